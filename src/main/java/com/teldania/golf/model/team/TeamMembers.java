/*
 * Serializable holder for one team member entry, with no logic beyond getters and setters. Its
 * fields are independent: nothing here derives one value from another or checks that the duty is
 * one of the listed values.
 */
package com.teldania.golf.model.team;

import com.teldania.golf.model.User;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One member of a team: the user, the duty ("BUILDER", "ADMIN", "MEMBER"), the titles and the
 * amount to pay in a charge.
 */
public class TeamMembers implements Serializable {
	private int id;
	private User member;
	/**
	 * Text held apart from member; nothing here keeps the two in step, so setting one leaves the
	 * other as it was.
	 */
	private String userId;
	private String teamDuty;
	/**
	 * Held as text, so any sum over members needs each amount parsed first.
	 */
	private String amount;
	/**
	 * Null until set, since no list is created by default.
	 */
	private ArrayList<TeamTitles> titles;
	/**
	 * Stored, not worked out from titles; changing titles leaves maxTitle as it was until
	 * setMaxTitle is called.
	 */
	private TeamTitles maxTitle;
	/**
	 * false by default, so a new member starts unselected.
	 */
	private boolean select;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public User getMember() {
		return member;
	}

	public void setMember(User member) {
		this.member = member;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getTeamDuty() {
		return teamDuty;
	}

	public void setTeamDuty(String teamDuty) {
		this.teamDuty = teamDuty;
	}

	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public ArrayList<TeamTitles> getTitles() {
		return titles;
	}

	public void setTitles(ArrayList<TeamTitles> titles) {
		this.titles = titles;
	}

	public TeamTitles getMaxTitle() {
		return maxTitle;
	}

	public void setMaxTitle(TeamTitles maxTitle) {
		this.maxTitle = maxTitle;
	}

	public boolean isSelect() {
		return select;
	}

	public void setSelect(boolean select) {
		this.select = select;
	}
}
