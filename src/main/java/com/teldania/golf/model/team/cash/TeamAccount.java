/*
 * Serializable holder joining a team's bank account with the withdrawal being made to it, with no
 * logic beyond getters and setters. Account fields and withdrawal fields sit in the same object,
 * so reusing one TeamAccount for another withdrawal keeps the old amount and remark until they are
 * set again.
 */
package com.teldania.golf.model.team.cash;

import java.io.Serializable;

/**
 * A bank account a team withdraws to, with the amount and remark of the withdrawal being made.
 */
public class TeamAccount implements Serializable {
	private int id;
	private String accountNo;
	private String bankName;
	/**
	 * Held as text; code doing arithmetic or comparing against the balance has to parse it first.
	 */
	private String amount;
	private String remark;
	/**
	 * Text kept as received; nothing here parses or checks it.
	 */
	private String withdrawExpectArriveTime;
	/**
	 * false by default, so a new account starts unselected.
	 */
	private boolean select;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getAccountNo() {
		return accountNo;
	}

	public void setAccountNo(String accountNo) {
		this.accountNo = accountNo;
	}

	public String getBankName() {
		return bankName;
	}

	public void setBankName(String bankName) {
		this.bankName = bankName;
	}

	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getWithdrawExpectArriveTime() {
		return withdrawExpectArriveTime;
	}

	public void setWithdrawExpectArriveTime(String withdrawExpectArriveTime) {
		this.withdrawExpectArriveTime = withdrawExpectArriveTime;
	}

	public boolean isSelect() {
		return select;
	}

	public void setSelect(boolean select) {
		this.select = select;
	}
}
