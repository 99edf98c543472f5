package com.teldania.golf.model.team.cash;

import com.teldania.golf.model.User;

import java.io.Serializable;

/**
 * One change of a team's balance: who made it, the amount as signed text and the remark.
 */
public class BalanceChangeLogs implements Serializable {
	private User user;
	private String changeCost;
	private String createTime;
	private String remark;

	public User getUser() {
		return user;
	}

	public void setUser(User user) {
		this.user = user;
	}

	public String getChangeCost() {
		return changeCost;
	}

	public void setChangeCost(String changeCost) {
		this.changeCost = changeCost;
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
