/*
 * Holds one handicap match record between two users, plus row fields that the forms reuse. It is a
 * plain serializable holder whose accessors only store and return values. The round list and the
 * last round are separate fields, and the win counts and averages are kept as text, so nothing
 * here derives one value from another.
 */
package com.teldania.golf.model.handicap;

import com.teldania.golf.model.User;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A handicap match between user and relevanceUser: the rounds played, the last one, the wins
 * and the average scores. The add and edit forms also use it as a row (title, content, tips,
 * name, imageUrl, type).
 */
public class Handicap implements Serializable {
	private int id;
	private User user;
	private User relevanceUser;
	/**
	 * handicapDetails and lastHandicapDetail are set separately. Nothing checks that the last
	 * round is the final entry of the list, so a caller that changes one must update the other.
	 */
	private ArrayList<HandicapDetail> handicapDetails;
	private HandicapDetail lastHandicapDetail;
	/**
	 * The count and average fields are Strings, so a caller that needs a number must parse them
	 * itself (for example "3" to 3) and must handle null or non-numeric text.
	 */
	private String pkTimes;
	private String userWinTimes;
	private String relevanceUserWinTimes;
	private String currentUserAvgScore;
	private String relevanceUserAvgScore;
	/**
	 * title, content, tips, name and imageUrl are independent of the match fields and stay null
	 * unless set.
	 */
	private String title;
	private String content;
	private String tips;
	private String name;
	private String imageUrl;
	/**
	 * No codes are defined here for type, so any int is stored as given.
	 */
	private int type;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public User getUser() {
		return user;
	}

	public void setUser(User user) {
		this.user = user;
	}

	public User getRelevanceUser() {
		return relevanceUser;
	}

	public void setRelevanceUser(User relevanceUser) {
		this.relevanceUser = relevanceUser;
	}

	public ArrayList<HandicapDetail> getHandicapDetails() {
		return handicapDetails;
	}

	public void setHandicapDetails(ArrayList<HandicapDetail> handicapDetails) {
		this.handicapDetails = handicapDetails;
	}

	public HandicapDetail getLastHandicapDetail() {
		return lastHandicapDetail;
	}

	public void setLastHandicapDetail(HandicapDetail lastHandicapDetail) {
		this.lastHandicapDetail = lastHandicapDetail;
	}

	public String getPkTimes() {
		return pkTimes;
	}

	public void setPkTimes(String pkTimes) {
		this.pkTimes = pkTimes;
	}

	public String getUserWinTimes() {
		return userWinTimes;
	}

	public void setUserWinTimes(String userWinTimes) {
		this.userWinTimes = userWinTimes;
	}

	public String getRelevanceUserWinTimes() {
		return relevanceUserWinTimes;
	}

	public void setRelevanceUserWinTimes(String relevanceUserWinTimes) {
		this.relevanceUserWinTimes = relevanceUserWinTimes;
	}

	public String getCurrentUserAvgScore() {
		return currentUserAvgScore;
	}

	public void setCurrentUserAvgScore(String currentUserAvgScore) {
		this.currentUserAvgScore = currentUserAvgScore;
	}

	public String getRelevanceUserAvgScore() {
		return relevanceUserAvgScore;
	}

	public void setRelevanceUserAvgScore(String relevanceUserAvgScore) {
		this.relevanceUserAvgScore = relevanceUserAvgScore;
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

	public String getTips() {
		return tips;
	}

	public void setTips(String tips) {
		this.tips = tips;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}
}
