/*
 * Holds the data for one home screen view as a plain mutable bean: summary figures kept as text, a
 * set of display fields, three MyAct groups, a Circle, a Stats and a list of Advertisement.
 * Nothing is computed here. Each getter returns the stored reference and each setter replaces it
 * without copying, so changes made to a returned list or object show up in this Index.
 */
package com.teldania.golf.model;

import com.teldania.golf.model.score.Advertisement;

import java.util.ArrayList;

public class Index {

	/**
	 * The three summary figures are stored as strings exactly as supplied, so no rounding or
	 * number parsing happens here; any arithmetic on them needs a parse that also handles null.
	 */
	private String avgScore;// 平均杆
	private String avgPut;// 平均推杆
	private String gir;// GIR(上果岭率)
	private String hasAchievement;//是否存在成绩纳凡
	private String title;
	private int backgroundId;
	private int type;
	private boolean msgType;
	private String content;
	private int selectType;
	/**
	 * Unlike the other collections, this list starts out null, so getBitmapLists returns null
	 * until setBitmapLists is called.
	 */
	private ArrayList<String> bitmapLists;
	private String contentDate;
	private String contentAddress;
	private String imageName;
	private String dateTime;
	/**
	 * The object fields from here down start as fresh empty instances, so their getters return
	 * non-null values unless a setter has been passed null, and callers can read into them without
	 * a check.
	 */
	private MyAct sponsoredEvent = new MyAct();// 我发起的挑战
	private MyAct invitedEvent = new MyAct();// 我受邀的挑战
	private MyAct joinedEvent = new MyAct();// 我参加的挑战
	private Circle latestFeed = new Circle();// 最新辉煌
	private Stats stats = new Stats();
	private ArrayList<Advertisement> advertisements = new ArrayList<Advertisement>();


	public String getImageName() {
		return imageName;
	}

	public void setImageName(String imageName) {
		this.imageName = imageName;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public boolean isMsgType() {
		return msgType;
	}

	public void setMsgType(boolean msgType) {
		this.msgType = msgType;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getBackgroundId() {
		return backgroundId;
	}

	public void setBackgroundId(int backgroundId) {
		this.backgroundId = backgroundId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDateTime() {
		return dateTime;
	}

	public void setDateTime(String dateTime) {
		this.dateTime = dateTime;
	}

	public ArrayList<String> getBitmapLists() {
		return bitmapLists;
	}

	public void setBitmapLists(ArrayList<String> bitmapLists) {
		this.bitmapLists = bitmapLists;
	}

	public int getSelectType() {
		return selectType;
	}

	public void setSelectType(int selectType) {
		this.selectType = selectType;
	}

	public String getContentDate() {
		return contentDate;
	}

	public void setContentDate(String contentDate) {
		this.contentDate = contentDate;
	}

	public String getContentAddress() {
		return contentAddress;
	}

	public void setContentAddress(String contentAddress) {
		this.contentAddress = contentAddress;
	}

	public MyAct getSponsoredEvent() {
		return sponsoredEvent;
	}

	/**
	 * Replaces the whole group rather than merging into it; the previous MyAct is simply dropped.
	 */
	public void setSponsoredEvent(MyAct sponsoredEvent) {
		this.sponsoredEvent = sponsoredEvent;
	}

	public MyAct getInvitedEvent() {
		return invitedEvent;
	}

	public void setInvitedEvent(MyAct invitedEvent) {
		this.invitedEvent = invitedEvent;
	}

	public MyAct getJoinedEvent() {
		return joinedEvent;
	}

	public void setJoinedEvent(MyAct joinedEvent) {
		this.joinedEvent = joinedEvent;
	}

	public Circle getLatestFeed() {
		return latestFeed;
	}

	public void setLatestFeed(Circle latestFeed) {
		this.latestFeed = latestFeed;
	}

	public Stats getStats() {
		return stats;
	}

	public void setStats(Stats stats) {
		this.stats = stats;
	}

	public String getAvgScore() {
		return avgScore;
	}

	public void setAvgScore(String avgScore) {
		this.avgScore = avgScore;
	}

	public String getAvgPut() {
		return avgPut;
	}

	public void setAvgPut(String avgPut) {
		this.avgPut = avgPut;
	}

	public String getGir() {
		return gir;
	}

	public void setGir(String gir) {
		this.gir = gir;
	}

	public ArrayList<Advertisement> getAdvertisements() {
		return advertisements;
	}

	/**
	 * Stores the given list itself, so later changes the caller makes to it are visible through
	 * getAdvertisements.
	 */
	public void setAdvertisements(ArrayList<Advertisement> advertisements) {
		this.advertisements = advertisements;
	}

	public String getHasAchievement() {
		return hasAchievement;
	}

	public void setHasAchievement(String hasAchievement) {
		this.hasAchievement = hasAchievement;
	}
}
