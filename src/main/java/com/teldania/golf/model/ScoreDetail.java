/*
 * Carries a round's course layout and players: an id, a Near course and lists of Club, Golfer and
 * TeeDetail. It mirrors those fields of Scores but is not Serializable and holds no score totals.
 */
package com.teldania.golf.model;

import com.teldania.golf.model.score.Club;
import com.teldania.golf.model.score.Golfer;
import com.teldania.golf.model.score.TeeDetail;

import java.util.ArrayList;

public class ScoreDetail {

	/**
	 * Defaults to 0 until set; the object fields start as empty instances, so their getters return
	 * non-null values unless null is set.
	 */
	private int id;
	private Near course = new Near();
	private ArrayList<Club> subCourses = new ArrayList<Club>();
	private ArrayList<Golfer> achievementGolfPlayers = new ArrayList<Golfer>();
	private ArrayList<TeeDetail> holeSpecList = new ArrayList<TeeDetail>();

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public Near getCourse() {
		return course;
	}

	public void setCourse(Near course) {
		this.course = course;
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

	public ArrayList<Club> getSubCourses() {
		return subCourses;
	}

	public void setSubCourses(ArrayList<Club> subCourses) {
		this.subCourses = subCourses;
	}

}
