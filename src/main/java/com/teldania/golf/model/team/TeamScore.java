/*
 * Serializable score line for one team member. The gross score, net score, handicap and count are
 * all stored as strings, so callers parse them before doing any arithmetic.
 */
package com.teldania.golf.model.team;

import java.io.Serializable;

public class TeamScore implements Serializable {
	private static final long serialVersionUID = -2695647635811369626L;
    private int id;
	private String netBar;  // 净杆数
	private String score;	// 杆数
	private String handicap; // 差点
	private String times; // 次数

	private TeamMembers teamMember;

	/**
	 * Creates an empty TeamMembers, so getTeamMember is non-null until a setter passes null; the
	 * string values start null and id starts at 0.
	 */
	public TeamScore() {
		super();
		teamMember = new TeamMembers();
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getScore() {
		return score;
	}

	public void setScore(String score) {
		this.score = score;
	}

	public String getNetBar() {
		return netBar;
	}

	public void setNetBar(String netBar) {
		this.netBar = netBar;
	}

	public String getHandicap() {
		return handicap;
	}

	public void setHandicap(String handicap) {
		this.handicap = handicap;
	}

	public TeamMembers getTeamMember() {
		return teamMember;
	}

	public void setTeamMember(TeamMembers teamMember) {
		this.teamMember = teamMember;
	}

	public String getTimes() {
		return times;
	}

	public void setTimes(String times) {
		this.times = times;
	}
}
