/*
 * Serializable data holder for one quiz with two Player sides plus a winner, a sponsor, two
 * participant lists and text fields that describe it. Apart from tips and rules, whose getters
 * turn null into an empty string, every accessor just reads or replaces a field. Object-valued
 * fields start as empty instances, so chained reads such as getPlayerA() do not return null unless
 * a setter has stored null.
 */
package com.teldania.golf.model.quiz;

import com.teldania.golf.model.User;

import java.io.Serializable;
import java.util.ArrayList;

public class Quiz implements Serializable {
	private static final long serialVersionUID = -4233078916693545830L;
	private int id;
	private String title;
	private String content;
	private int type;
	private String imageUrl;
	private String tips;
	private String pkDesc;
	private String scoringSystem;
	private String status;
	private String rules;
	private String pkName;
	/**
	 * Times, the countdown and both percentages are kept as strings exactly as set; nothing here
	 * parses or checks them.
	 */
	private String announceResultTime;
	private String endTime;
	private String percentage4PlayerA;
	private String percentage4PlayerB;
	private String countdown;
	/**
	 * isFollowed and supportType are stored as text rather than booleans, and this class gives
	 * them no fixed set of values.
	 */
	private String isFollowed;
	private String supportType;
	/**
	 * The bean accessors for this flag are isRun() and setRun(), so JavaBeans-style mappers see
	 * the property as run.
	 */
	private boolean isRun;
	private Player winner = new Player();
	/**
	 * users holds Players entries while user holds plain User objects; the two lists are
	 * independent and are never kept in step here.
	 */
	private ArrayList<Players> users = new ArrayList<Players>();
	private ArrayList<User> user = new ArrayList<User>();
	private User sponsor = new User();
	private Player playerA = new Player();
	private Player playerB = new Player();

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getTips() {
		// A null tips value is replaced with an empty string and stored, so this getter never
		// returns null.
		if (tips == null) {
			tips = "";
		}
		return tips;
	}

	public void setTips(String tips) {
		this.tips = tips;
	}

	public String getPkDesc() {
		return pkDesc;
	}

	public void setPkDesc(String pkDesc) {
		this.pkDesc = pkDesc;
	}

	public String getScoringSystem() {
		return scoringSystem;
	}

	public void setScoringSystem(String scoringSystem) {
		this.scoringSystem = scoringSystem;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getRules() {
		// Rules get the same empty-string default as tips, written back into the field on first
		// read.
		if (rules == null) {
			rules = "";
		}
		return rules;
	}

	public void setRules(String rules) {
		this.rules = rules;
	}

	public String getPkName() {
		return pkName;
	}

	public void setPkName(String pkName) {
		this.pkName = pkName;
	}

	/**
	 * Returns the stored Player itself, so edits made through it change this quiz.
	 */
	public Player getPlayerA() {
		return playerA;
	}

	public void setPlayerA(Player playerA) {
		this.playerA = playerA;
	}

	public Player getPlayerB() {
		return playerB;
	}

	public void setPlayerB(Player playerB) {
		this.playerB = playerB;
	}

	public String getAnnounceResultTime() {
		return announceResultTime;
	}

	public void setAnnounceResultTime(String announceResultTime) {
		this.announceResultTime = announceResultTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public User getSponsor() {
		return sponsor;
	}

	public void setSponsor(User sponsor) {
		this.sponsor = sponsor;
	}

	public String getPercentage4PlayerA() {
		return percentage4PlayerA;
	}

	public void setPercentage4PlayerA(String percentage4PlayerA) {
		this.percentage4PlayerA = percentage4PlayerA;
	}

	public String getPercentage4PlayerB() {
		return percentage4PlayerB;
	}

	public void setPercentage4PlayerB(String percentage4PlayerB) {
		this.percentage4PlayerB = percentage4PlayerB;
	}

	public String getCountdown() {
		return countdown;
	}

	public void setCountdown(String countdown) {
		this.countdown = countdown;
	}

	public String getIsFollowed() {
		return isFollowed;
	}

	public void setIsFollowed(String isFollowed) {
		this.isFollowed = isFollowed;
	}

	public ArrayList<Players> getUsers() {
		return users;
	}

	/**
	 * Stores the given list without copying; passing null makes getUsers return null.
	 */
	public void setUsers(ArrayList<Players> users) {
		this.users = users;
	}

	public ArrayList<User> getUser() {
		return user;
	}

	public void setUser(ArrayList<User> user) {
		this.user = user;
	}

	public boolean isRun() {
		return isRun;
	}

	public void setRun(boolean isRun) {
		this.isRun = isRun;
	}

	public String getSupportType() {
		return supportType;
	}

	public void setSupportType(String supportType) {
		this.supportType = supportType;
	}

	/**
	 * The winner starts as an empty Player, so this returns an object even before any result is
	 * set.
	 */
	public Player getWinner() {
		return winner;
	}

	public void setWinner(Player winner) {
		this.winner = winner;
	}

}
