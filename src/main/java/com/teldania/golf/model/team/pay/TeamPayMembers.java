package com.teldania.golf.model.team.pay;

import com.teldania.golf.model.team.TeamMembers;

import java.io.Serializable;

/**
 * A member's part of a charge: the member and the amount due.
 */
public class TeamPayMembers implements Serializable {
	private TeamMembers member;
	private String amount;

	public TeamMembers getMember() {
		return member;
	}

	public void setMember(TeamMembers member) {
		this.member = member;
	}

	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}
}
