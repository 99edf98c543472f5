/*
 * Serializable holder for a team's purse: its balance, its change log and the password flag, with
 * no logic beyond getters and setters.
 */
package com.teldania.golf.model.team.cash;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The team's purse: the balance as text, its latest changes and whether the team password is
 * set ("true"/"false").
 */
public class TeamCash implements Serializable {
	private int id;
	/**
	 * Held as text, so sums or comparisons need it parsed first.
	 */
	private String balance;
	/**
	 * Null until set, since no list is created by default.
	 */
	private ArrayList<BalanceChangeLogs> balanceChangeLogs;
	/**
	 * Compare it with equals("true"), since it is a string and not a boolean.
	 */
	private String settingTeamPass;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getBalance() {
		return balance;
	}

	public void setBalance(String balance) {
		this.balance = balance;
	}

	public ArrayList<BalanceChangeLogs> getBalanceChangeLogs() {
		return balanceChangeLogs;
	}

	public void setBalanceChangeLogs(ArrayList<BalanceChangeLogs> balanceChangeLogs) {
		this.balanceChangeLogs = balanceChangeLogs;
	}

	public String getSettingTeamPass() {
		return settingTeamPass;
	}

	public void setSettingTeamPass(String settingTeamPass) {
		this.settingTeamPass = settingTeamPass;
	}
}
