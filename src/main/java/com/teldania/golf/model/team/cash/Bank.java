/*
 * Serializable holder for one bank, pairing an int id with its name and code as text, with no
 * logic beyond getters and setters.
 */
package com.teldania.golf.model.team.cash;

import java.io.Serializable;

/**
 * A bank of the withdrawal form.
 */
public class Bank implements Serializable {
	private int id;
	private String bankName;
	/**
	 * Text rather than a number, so any leading zeros are kept as given.
	 */
	private String bankCode;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getBankName() {
		return bankName;
	}

	public void setBankName(String bankName) {
		this.bankName = bankName;
	}

	public String getBankCode() {
		return bankCode;
	}

	public void setBankCode(String bankCode) {
		this.bankCode = bankCode;
	}
}
