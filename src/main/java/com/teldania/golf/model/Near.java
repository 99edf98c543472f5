/*
 * Holds one course's server fields together with the in-progress choices of a score card. All of
 * them are mutable fields with plain getters and setters and no logic. The class is only
 * Java-serializable, so it travels between screens, or inside a Parcel as MyAct does, through
 * serialization. Serialization fails at runtime if any object it references is not Serializable,
 * including the sub-course, picture, golfer, tee, image-row, location and user objects. Selections
 * are stored as bare ints and a Tee, and nothing here checks them against subCourses or against
 * each other.
 */
package com.teldania.golf.model;

import com.teldania.golf.model.score.Club;
import com.teldania.golf.model.score.Golfer;
import com.teldania.golf.model.score.Tee;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A golf course of the older screens (/golfcourse/nearby, /golfcourse/{id}). Besides the
 * server's fields it keeps the choices of a score being entered: the sub-courses picked
 * (selectOne, selectTwo), the tee (selectTee, teePos), the players, the date (openDate) and
 * whether the card is shared. The lists and the location start non-null.
 */
public class Near implements Serializable {
	private int id;
	private String courseName;
	private String address;
	private String tel;
	private String description;
	private String content;
	private String type;
	private String specs;
	private String distance;
	private String openDate;
	private String dateTime;
	private String introduContent;
	/**
	 * Hole count of each sub-course. It is 0 until set, because the field is a primitive int.
	 */
	private int holesCountPerSubCourse;
	/**
	 * Starts as an empty list, but setSubCourses can replace it with null.
	 */
	private ArrayList<Club> subCourses = new ArrayList<Club>();
	private ArrayList<Picture> pictures = new ArrayList<Picture>();
	/**
	 * Unlike most of the other lists, this one has no initializer, so it is null until setImgLists
	 * is called.
	 */
	private ArrayList<ImgAndContent> imgLists;
	/**
	 * Starts as an empty Locations whose longitude and latitude are both null.
	 */
	private Locations location = new Locations();
	/**
	 * Each of the five ratings is a float that stays 0.0 until it is set.
	 */
	private float rate_facility;
	private float rate_green;
	private float rate_food;
	private float rate_service;
	private float rate_track;
	private ArrayList<Golfer> golfers = new ArrayList<Golfer>();
	/**
	 * The event id is kept as text here, while MyAct stores its id as an int.
	 */
	private String actId;
	private String scoreType;
	private String handicapScoring;
	/**
	 * selectOne and selectTwo both default to 0, which cannot be told apart from an explicit
	 * choice of 0. Nothing here bounds them by the size of subCourses.
	 */
	private int selectOne;
	private int selectTwo;
	/**
	 * Stored apart from selectTee, and nothing here links the two, so setting one does not change
	 * the other.
	 */
	private int teePos;
	private Tee selectTee;
	/**
	 * false until set.
	 */
	private boolean share;
	private String scoringSystem;
	/**
	 * Has no initializer, so it is null until setUsers is called. By contrast, golfers starts as
	 * an empty list.
	 */
	private ArrayList<User> users;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getCourseName() {
		return courseName;
	}

	public void setCourseName(String courseName) {
		this.courseName = courseName;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getTel() {
		return tel;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getSpecs() {
		return specs;
	}

	public void setSpecs(String specs) {
		this.specs = specs;
	}

	public String getDistance() {
		return distance;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}

	public String getOpenDate() {
		return openDate;
	}

	public void setOpenDate(String openDate) {
		this.openDate = openDate;
	}

	public String getDateTime() {
		return dateTime;
	}

	public void setDateTime(String dateTime) {
		this.dateTime = dateTime;
	}

	public String getIntroduContent() {
		return introduContent;
	}

	public void setIntroduContent(String introduContent) {
		this.introduContent = introduContent;
	}

	public int getHolesCountPerSubCourse() {
		return holesCountPerSubCourse;
	}

	public void setHolesCountPerSubCourse(int holesCountPerSubCourse) {
		this.holesCountPerSubCourse = holesCountPerSubCourse;
	}

	public ArrayList<Club> getSubCourses() {
		return subCourses;
	}

	public void setSubCourses(ArrayList<Club> subCourses) {
		this.subCourses = subCourses;
	}

	public ArrayList<Picture> getPictures() {
		return pictures;
	}

	public void setPictures(ArrayList<Picture> pictures) {
		this.pictures = pictures;
	}

	public ArrayList<ImgAndContent> getImgLists() {
		return imgLists;
	}

	public void setImgLists(ArrayList<ImgAndContent> imgLists) {
		this.imgLists = imgLists;
	}

	public Locations getLocation() {
		return location;
	}

	public void setLocation(Locations location) {
		this.location = location;
	}

	public float getRate_facility() {
		return rate_facility;
	}

	public void setRate_facility(float rate_facility) {
		this.rate_facility = rate_facility;
	}

	public float getRate_green() {
		return rate_green;
	}

	public void setRate_green(float rate_green) {
		this.rate_green = rate_green;
	}

	public float getRate_food() {
		return rate_food;
	}

	public void setRate_food(float rate_food) {
		this.rate_food = rate_food;
	}

	public float getRate_service() {
		return rate_service;
	}

	public void setRate_service(float rate_service) {
		this.rate_service = rate_service;
	}

	public float getRate_track() {
		return rate_track;
	}

	public void setRate_track(float rate_track) {
		this.rate_track = rate_track;
	}

	public ArrayList<Golfer> getGolfers() {
		return golfers;
	}

	public void setGolfers(ArrayList<Golfer> golfers) {
		this.golfers = golfers;
	}

	public String getActId() {
		return actId;
	}

	public void setActId(String actId) {
		this.actId = actId;
	}

	public String getScoreType() {
		return scoreType;
	}

	public void setScoreType(String scoreType) {
		this.scoreType = scoreType;
	}

	public String getHandicapScoring() {
		return handicapScoring;
	}

	public void setHandicapScoring(String handicapScoring) {
		this.handicapScoring = handicapScoring;
	}

	public int getSelectOne() {
		return selectOne;
	}

	public void setSelectOne(int selectOne) {
		this.selectOne = selectOne;
	}

	public int getSelectTwo() {
		return selectTwo;
	}

	public void setSelectTwo(int selectTwo) {
		this.selectTwo = selectTwo;
	}

	public int getTeePos() {
		return teePos;
	}

	public void setTeePos(int teePos) {
		this.teePos = teePos;
	}

	/**
	 * Returns null until setSelectTee is called, because the field has no initializer.
	 */
	public Tee getSelectTee() {
		return selectTee;
	}

	public void setSelectTee(Tee selectTee) {
		this.selectTee = selectTee;
	}

	public boolean isShare() {
		return share;
	}

	public void setShare(boolean share) {
		this.share = share;
	}

	public String getScoringSystem() {
		return scoringSystem;
	}

	public void setScoringSystem(String scoringSystem) {
		this.scoringSystem = scoringSystem;
	}

	public ArrayList<User> getUsers() {
		return users;
	}

	public void setUsers(ArrayList<User> users) {
		this.users = users;
	}
}
