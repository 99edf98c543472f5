/*
 * Holds one recorded round as a Serializable bean: totals and text fields, a Near course, a Stats,
 * course layout lists, per-hole GolfScore entries and a share Link. Getters return the stored
 * references, and setters replace them without copying. Serializing a Scores writes every
 * non-transient field, so each referenced object must itself be Serializable, or writing throws
 * NotSerializableException.
 */
package com.teldania.golf.model;

import com.teldania.golf.model.score.Club;
import com.teldania.golf.model.score.Golfer;
import com.teldania.golf.model.score.TeeDetail;

import java.io.Serializable;
import java.util.ArrayList;

public class Scores implements Serializable {

	/**
	 * A fixed id keeps previously serialized instances readable after compatible field changes;
	 * changing it makes older streams fail to deserialize with InvalidClassException.
	 */
	private static final long serialVersionUID = -1L;

	private int id;
	/**
	 * The int totals default to 0 when never set, which cannot be told apart from a real value of
	 * 0.
	 */
	private int gross;
	private String club;
	private String tee;
	private int handicap;
	private Near course = new Near();
	private Stats stats = new Stats();
	/**
	 * Dates are kept as the strings supplied, with no parsing or format check, so any ordering or
	 * comparison has to parse them first.
	 */
	private String roundDate;
	private String lastActiveDate;
	private String termScore;
	private String uploadType;
	private String handicapScoring;
	/** 记分方式 */
	private String scoringSystem;
	/**
	 * Lists start empty rather than null, so callers can iterate or add without a null check
	 * unless a setter has stored null.
	 */
	private ArrayList<Club> subCourses = new ArrayList<Club>();
    private ArrayList<Golfer> achievementGolfPlayers = new ArrayList<Golfer>();
	private ArrayList<TeeDetail> holeSpecList = new ArrayList<TeeDetail>();
	private ArrayList<GolfScore> scoreboard = new ArrayList<GolfScore>();
	private Link shareLink = new Link();


	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getGross() {
		return gross;
	}

	public void setGross(int gross) {
		this.gross = gross;
	}

	public String getClub() {
		return club;
	}

	public void setClub(String club) {
		this.club = club;
	}

	public String getTee() {
		return tee;
	}

	public void setTee(String tee) {
		this.tee = tee;
	}

	public String getRoundDate() {
		return roundDate;
	}

	public void setRoundDate(String roundDate) {
		this.roundDate = roundDate;
	}

	public int getHandicap() {
		return handicap;
	}

	public void setHandicap(int handicap) {
		this.handicap = handicap;
	}

	public Near getCourse() {
		return course;
	}

	public void setCourse(Near course) {
		this.course = course;
	}

	public Stats getStats() {
		return stats;
	}

	public void setStats(Stats stats) {
		this.stats = stats;
	}

	public String getLastActiveDate() {
		return lastActiveDate;
	}

	public void setLastActiveDate(String lastActiveDate) {
		this.lastActiveDate = lastActiveDate;
	}

	public String getTermScore() {
		return termScore;
	}

	public void setTermScore(String termScore) {
		this.termScore = termScore;
	}

	public String getUploadType() {
		return uploadType;
	}

	public void setUploadType(String uploadType) {
		this.uploadType = uploadType;
	}

	public String getScoringSystem() {
		return scoringSystem;
	}

	public void setScoringSystem(String scoringSystem) {
		this.scoringSystem = scoringSystem;
	}

	public ArrayList<Golfer> getAchievementGolfPlayers() {
		return achievementGolfPlayers;
	}

	public void setAchievementGolfPlayers(ArrayList<Golfer> achievementGolfPlayers) {
		this.achievementGolfPlayers = achievementGolfPlayers;
	}

	public ArrayList<TeeDetail> getHoleSpecList() {
		return holeSpecList;
	}

	public void setHoleSpecList(ArrayList<TeeDetail> holeSpecList) {
		this.holeSpecList = holeSpecList;
	}

	public String getHandicapScoring() {
		return handicapScoring;
	}

	public void setHandicapScoring(String handicapScoring) {
		this.handicapScoring = handicapScoring;
	}

	public ArrayList<GolfScore> getScoreboard() {
		return scoreboard;
	}

	/**
	 * Replaces the whole scoreboard list and stores the passed list as is, so the caller still
	 * shares it.
	 */
	public void setScoreboard(ArrayList<GolfScore> scoreboard) {
		this.scoreboard = scoreboard;
	}

	public ArrayList<Club> getSubCourses() {
		return subCourses;
	}

	public void setSubCourses(ArrayList<Club> subCourses) {
		this.subCourses = subCourses;
	}

	public Link getShareLink() {
		return shareLink;
	}

	public void setShareLink(Link shareLink) {
		this.shareLink = shareLink;
	}

}
