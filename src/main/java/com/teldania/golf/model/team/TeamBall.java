package com.teldania.golf.model.team;

import com.teldania.golf.model.MyAct;

import java.io.Serializable;

/**
 * Extends MyAct with the viewer's relation to the event. Every flag is a string code, so compare
 * with equals on the text, not ==.
 */
public class TeamBall extends MyAct implements Serializable {
	private static final long serialVersionUID = -2695647635811369626L;
	private String manageable; // 是否显示 编辑和 关闭活动的按钮, 0 不显示, 1 显示
	private String userEventRelation;

	private String teamEventRelation; // 自己是线下独立活动的负责人和普通人 label
	private String isJoined;
	private String eventStatus;
	private String isAdmin;
	private String eventPermissions;// 创建者或创建人隐藏掉按钮 0 创建者 1 非创建者

	private String isGroupIng; // 是否正在分组 1 是 0 否
	private Team team;
	private RuleType golfPartyRule;

    /**
     * Rule and team are created up front so their getters return an object until a setter replaces
     * it, possibly with null.
     */
    public TeamBall() {
        super();
        golfPartyRule = new RuleType();
        team = new Team();
    }


	public String getUserEventRelation() {
		return userEventRelation;
	}


	public void setUserEventRelation(String userEventRelation) {
		this.userEventRelation = userEventRelation;
	}


	public String getEventStatus() {
		return eventStatus;
	}


	public void setEventStatus(String eventStatus) {
		this.eventStatus = eventStatus;
	}


	public RuleType getGolfPartyRule() {
		return golfPartyRule;
	}

	public void setGolfPartyRule(RuleType golfPartyRule) {
		this.golfPartyRule = golfPartyRule;
	}

	public String getIsGroupIng() {
		return isGroupIng;
	}

	public void setIsGroupIng(String isGroupIng) {
		this.isGroupIng = isGroupIng;
	}

	public String getEventPermissions() {
		return eventPermissions;
	}

	public void setEventPermissions(String eventPermissions) {
		this.eventPermissions = eventPermissions;
	}

	public String getManageable() {
		return manageable;
	}

	public void setManageable(String manageable) {
		this.manageable = manageable;
	}

	public String getIsJoined() {
		return isJoined;
	}

	public void setIsJoined(String isJoined) {
		this.isJoined = isJoined;
	}

	public String getTeamEventRelation() {
		return teamEventRelation;
	}

	public void setTeamEventRelation(String teamEventRelation) {
		this.teamEventRelation = teamEventRelation;
	}

	public Team getTeam() {
		return team;
	}

	public void setTeam(Team team) {
		this.team = team;
	}

	public String getIsAdmin() {
		return isAdmin;
	}

	public void setIsAdmin(String isAdmin) {
		this.isAdmin = isAdmin;
	}

}
