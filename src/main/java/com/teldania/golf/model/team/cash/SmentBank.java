/*
 * Serializable holder for one bank branch found by a search, with no logic beyond getters and
 * setters.
 */
package com.teldania.golf.model.team.cash;

import java.io.Serializable;

/**
 * A bank branch found by keyword: its full name, short bank name and code.
 */
public class SmentBank implements Serializable {
	private int id;
	/**
	 * The full branch name, kept apart from the short bank name below; nothing here derives one
	 * from the other.
	 */
	private String bankAllName;
	private String simpleBankName;
	/**
	 * Text, like Bank's bankCode, so leading zeros are kept as given.
	 */
	private String bankCode;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getBankAllName() {
		return bankAllName;
	}

	public void setBankAllName(String bankAllName) {
		this.bankAllName = bankAllName;
	}

	public String getSimpleBankName() {
		return simpleBankName;
	}

	public void setSimpleBankName(String simpleBankName) {
		this.simpleBankName = simpleBankName;
	}

	public String getBankCode() {
		return bankCode;
	}

	public void setBankCode(String bankCode) {
		this.bankCode = bankCode;
	}
}
