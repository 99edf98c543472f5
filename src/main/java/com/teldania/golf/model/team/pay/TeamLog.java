/*
 * Serializable holder for one entry in a charge's payment log, linking the member whose status
 * changed with the user who made the change.
 */
package com.teldania.golf.model.team.pay;

import com.teldania.golf.model.User;
import com.teldania.golf.model.team.TeamMembers;

import java.io.Serializable;

/**
 * One change of a member's payment status in a charge, made by user.
 */
public class TeamLog implements Serializable {
	/**
	 * The member the change applies to, which can be a different person from user.
	 */
	private TeamMembers teamMember;
	private User user;
	/**
	 * Held as text as received; nothing here checks it against a fixed set of values.
	 */
	private String chargeStatus;
	private String createTime;
	private String remark;

	public TeamMembers getTeamMember() {
		return teamMember;
	}

	public void setTeamMember(TeamMembers teamMember) {
		this.teamMember = teamMember;
	}

	public User getUser() {
		return user;
	}

	public void setUser(User user) {
		this.user = user;
	}

	public String getChargeStatus() {
		return chargeStatus;
	}

	public void setChargeStatus(String chargeStatus) {
		this.chargeStatus = chargeStatus;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}
}
