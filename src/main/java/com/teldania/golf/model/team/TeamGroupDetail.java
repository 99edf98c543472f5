/*
 * Serializable snapshot of an event's grouping. It holds the groups, the users not yet grouped,
 * two lists of unavailable people, a participant count and share links. Its getters return the
 * stored lists themselves, so a caller that changes a returned list changes this object. The
 * constructor creates three of the four lists empty, and unavailableUsers starts null.
 */
package com.teldania.golf.model.team;

import com.teldania.golf.model.User;

import java.io.Serializable;
import java.util.ArrayList;

public class TeamGroupDetail implements Serializable {
	private static final long serialVersionUID = -2695647635811369626L;

	private String eventPermissions;// 创建者或创建人隐藏掉按钮 0 创建者 1 非创建者
	private String shareLink;// 所有分组链接
	private int participantsCount;           // 总人数
	private ArrayList<TeamGroup> golfPartyGroups;
	private ArrayList<TeamGroupUser> unGroupUsers;
	private ArrayList<User> unAvailableParticipants;
	private String groupShareLink;
	private ArrayList<TeamGroupUser> unavailableUsers;

	/**
	 * The empty lists let callers iterate golfPartyGroups, unGroupUsers and
	 * unAvailableParticipants without null checks until a setter replaces them.
	 * getUnavailableUsers still returns null until it is set.
	 */
	public TeamGroupDetail() {
		golfPartyGroups = new ArrayList<TeamGroup>();
		unGroupUsers = new ArrayList<TeamGroupUser>();
		unAvailableParticipants = new ArrayList<User>();

	}

	public ArrayList<TeamGroup> getGolfPartyGroups() {
		return golfPartyGroups;
	}

	public void setGolfPartyGroups(ArrayList<TeamGroup> golfPartyGroups) {
		this.golfPartyGroups = golfPartyGroups;
	}

	public int getParticipantsCount() {
		return participantsCount;
	}

	/**
	 * Stored as given; nothing checks it against the sizes of the lists.
	 */
	public void setParticipantsCount(int participantsCount) {
		this.participantsCount = participantsCount;
	}

	public String getEventPermissions() {
		return eventPermissions;
	}

	public void setEventPermissions(String eventPermissions) {
		this.eventPermissions = eventPermissions;
	}

	public String getShareLink() {
		return shareLink;
	}

	public void setShareLink(String shareLink) {
		this.shareLink = shareLink;
	}

	public ArrayList<TeamGroupUser> getUnGroupUsers() {
		return unGroupUsers;
	}

	public void setUnGroupUsers(ArrayList<TeamGroupUser> unGroupUsers) {
		this.unGroupUsers = unGroupUsers;
	}

	public String getGroupShareLink() {
		return groupShareLink;
	}

	public void setGroupShareLink(String groupShareLink) {
		this.groupShareLink = groupShareLink;
	}

	public ArrayList<User> getUnAvailableParticipants() {
		return unAvailableParticipants;
	}

	public void setUnAvailableParticipants(ArrayList<User> unAvailableParticipants) {
		this.unAvailableParticipants = unAvailableParticipants;
	}

	public ArrayList<TeamGroupUser> getUnavailableUsers() {
		return unavailableUsers;
	}

	public void setUnavailableUsers(ArrayList<TeamGroupUser> unavailableUsers) {
		this.unavailableUsers = unavailableUsers;
	}

}
