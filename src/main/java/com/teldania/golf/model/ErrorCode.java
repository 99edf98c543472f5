package com.teldania.golf.model;

import java.io.Serializable;

/**
 * The failure handed to a listener's onError: the response code and its text.
 */
public class ErrorCode implements Serializable {
	private int errorCode;
	private String errorDesc;

	public int getErrorCode() {
		return errorCode;
	}

	public void setErrorCode(int errorCode) {
		this.errorCode = errorCode;
	}

	public String getErrorDesc() {
		return errorDesc;
	}

	public void setErrorDesc(String errorDesc) {
		this.errorDesc = errorDesc;
	}
}
