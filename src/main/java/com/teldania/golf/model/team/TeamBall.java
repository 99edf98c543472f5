/*
 * Event model that extends MyAct with team, user and rule data plus many status flags held as
 * strings such as "0" and "1". It travels between Android components as a Parcelable.
 * writeToParcel first lets MyAct write its part and then appends its own fields, and the Parcel
 * constructor reads them back in that same sequence after super(in). Nested Team, User and
 * ScoreRule go through the parcel as Parcelables, while both RuleType fields go through Java
 * serialization. The default constructor fills only team and golfPartyRule, so the other object
 * fields start null.
 */
package com.teldania.golf.model.team;

import android.os.Parcel;
import android.os.Parcelable;

import com.teldania.golf.model.MyAct;
import com.teldania.golf.model.User;
import com.teldania.golf.model.teamLeague.ScoreRule;

import java.io.Serializable;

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
	/**
	 * Created empty by the default constructor, unlike ruleType, so it is non-null until a setter
	 * or a parcel supplies null.
	 */
	private RuleType golfPartyRule;

	private String endSingupTime;
	private String endTime;
	private String eventType;
	private String feeDetail;
	private String timeDetail;
	private String imageUrl; // 本地选的活动图片路径
	private String teamId;
	private String teamLeagueId;
	private User user;
	/**
	 * Starts null after the default constructor. It is parcelled separately from golfPartyRule
	 * even though both fields share the RuleType type.
	 */
	private RuleType ruleType;
	private ScoreRule netScoreRule;

    /**
     * Non-null defaults for team and golfPartyRule let callers read nested values straight after
     * construction; user, ruleType and netScoreRule are left null.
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

	public String getEndSingupTime() {
		return endSingupTime;
	}

	public void setEndSingupTime(String endSingupTime) {
		this.endSingupTime = endSingupTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public String getEventType() {
		return eventType;
	}

	public void setEventType(String eventType) {
		this.eventType = eventType;
	}

	public String getFeeDetail() {
		return feeDetail;
	}

	public void setFeeDetail(String feeDetail) {
		this.feeDetail = feeDetail;
	}

	public String getTimeDetail() {
		return timeDetail;
	}

	public void setTimeDetail(String timeDetail) {
		this.timeDetail = timeDetail;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getTeamId() {
		return teamId;
	}

	public void setTeamId(String teamId) {
		this.teamId = teamId;
	}

	public String getTeamLeagueId() {
		return teamLeagueId;
	}

	public void setTeamLeagueId(String teamLeagueId) {
		this.teamLeagueId = teamLeagueId;
	}

	public User getUser() {
		return user;
	}

	public void setUser(User user) {
		this.user = user;
	}

	public RuleType getRuleType() {
		return ruleType;
	}

	public void setRuleType(RuleType ruleType) {
		this.ruleType = ruleType;
	}

	public ScoreRule getNetScoreRule() {
		return netScoreRule;
	}

	public void setNetScoreRule(ScoreRule netScoreRule) {
		this.netScoreRule = netScoreRule;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The parent's fields must be written first, because the parcel constructor calls
		// super(in) before it reads anything declared here.
		super.writeToParcel(dest, flags);
		dest.writeString(this.manageable);
		dest.writeString(this.userEventRelation);
		dest.writeString(this.teamEventRelation);
		dest.writeString(this.isJoined);
		dest.writeString(this.eventStatus);
		dest.writeString(this.isAdmin);
		dest.writeString(this.eventPermissions);
		dest.writeString(this.isGroupIng);
		// writeParcelable stores a null marker when the field is null, so readParcelable on the
		// other side gives back null rather than failing.
		dest.writeParcelable(this.team, flags);
		// RuleType goes through Java serialization, so it must stay Serializable, and the matching
		// read casts the result of readSerializable.
		dest.writeSerializable(this.golfPartyRule);
		dest.writeString(this.endSingupTime);
		dest.writeString(this.endTime);
		dest.writeString(this.eventType);
		dest.writeString(this.feeDetail);
		dest.writeString(this.timeDetail);
		dest.writeString(this.imageUrl);
		dest.writeString(this.teamId);
		dest.writeString(this.teamLeagueId);
		dest.writeParcelable(this.user, flags);
		dest.writeSerializable(this.ruleType);
		dest.writeParcelable(this.netScoreRule, flags);
	}

	/**
	 * Each read must mirror one write in writeToParcel, in the same order and with the same kind
	 * of call. A missing or reordered line shifts every later field, so the rest are read from the
	 * wrong position.
	 */
	protected TeamBall(Parcel in) {
		super(in);
		this.manageable = in.readString();
		this.userEventRelation = in.readString();
		this.teamEventRelation = in.readString();
		this.isJoined = in.readString();
		this.eventStatus = in.readString();
		this.isAdmin = in.readString();
		this.eventPermissions = in.readString();
		this.isGroupIng = in.readString();
		// The class loader lets the nested type be resolved while the parcel is unmarshalled.
		this.team = in.readParcelable(Team.class.getClassLoader());
		this.golfPartyRule = (RuleType) in.readSerializable();
		this.endSingupTime = in.readString();
		this.endTime = in.readString();
		this.eventType = in.readString();
		this.feeDetail = in.readString();
		this.timeDetail = in.readString();
		this.imageUrl = in.readString();
		this.teamId = in.readString();
		this.teamLeagueId = in.readString();
		this.user = in.readParcelable(User.class.getClassLoader());
		this.ruleType = (RuleType) in.readSerializable();
		// This read must stay last because its write is last. A new field belongs at the end of
		// both methods so the earlier positions stay aligned.
		this.netScoreRule = in.readParcelable(ScoreRule.class.getClassLoader());
	}

	/**
	 * Rebuilds a TeamBall, not a plain MyAct, from a parcel.
	 */
	public static final Parcelable.Creator<TeamBall> CREATOR = new Parcelable.Creator<TeamBall>() {
		@Override
		public TeamBall createFromParcel(Parcel source) {
			return new TeamBall(source);
		}

		@Override
		public TeamBall[] newArray(int size) {
			return new TeamBall[size];
		}
	};
}
