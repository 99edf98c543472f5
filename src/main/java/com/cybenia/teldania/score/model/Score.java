/*
 * Data holder for one score card: course, owning user, chosen hole group, one row per player and
 * the round time. Its accessors do no checks; the local list reads the course name, the round time
 * and each player's hole strokes to build a row.
 */
package com.cybenia.teldania.score.model;

import com.cybenia.teldania.common.model.BaseModel;
import com.cybenia.teldania.common.model.Course;
import com.cybenia.teldania.common.model.User;

import java.util.Date;
import java.util.List;

public class Score extends BaseModel {

	private int id;				//成绩卡id
	private Course course;		//所属球场
	private User user;			//所属user
	private CourseGroundGroup courseGroundGroup;	//球洞组
	/**
	 * Each ScorePlayer also keeps a reference back to its Score, so both sides have to be set to
	 * link a card and its rows.
	 */
	private List<ScorePlayer> scorePlayers;
	/**
	 * The local list shows this as yyyy-MM-dd HH:mm.
	 */
	private Date roundTime;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public List<ScorePlayer> getScorePlayers() {
		return scorePlayers;
	}

	public void setScorePlayers(List<ScorePlayer> scorePlayers) {
		this.scorePlayers = scorePlayers;
	}

	public Course getCourse() {
		return course;
	}

	public void setCourse(Course course) {
		this.course = course;
	}

	public CourseGroundGroup getCourseGroundGroup() {
		return courseGroundGroup;
	}

	public void setCourseGroundGroup(CourseGroundGroup courseGroundGroup) {
		this.courseGroundGroup = courseGroundGroup;
	}

	public Date getRoundTime() {
		return roundTime;
	}

	public void setRoundTime(Date roundTime) {
		this.roundTime = roundTime;
	}

	public User getUser() {
		return user;
	}

	public void setUser(User user) {
		this.user = user;
	}

}
