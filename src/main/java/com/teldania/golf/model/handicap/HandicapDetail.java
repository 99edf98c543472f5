/*
 * Serializable record of one handicap entry: an id, the course as a Near object, two text counts
 * and a date. The getters for the counts and the date never return null.
 */
package com.teldania.golf.model.handicap;

import com.teldania.golf.model.Near;

import java.io.Serializable;

public class HandicapDetail implements Serializable {
	private static final long serialVersionUID = -2695647635811369626L;
	private int id;
	private Near golfCourse = new Near();
	private String poles;
	private String holes;
	private String roundDate;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public Near getGolfCourse() {
		return golfCourse;
	}

	public void setGolfCourse(Near golfCourse) {
		this.golfCourse = golfCourse;
	}

	public String getPoles() {
		// A missing count reads as "0", and the default is written back into the field, so later
		// reads return the same string.
		if (poles == null) {
			poles = "0";
		}
		return poles;
	}

	public void setPoles(String poles) {
		this.poles = poles;
	}

	public String getHoles() {
		if (holes == null) {
			holes = "0";
		}
		return holes;
	}

	public void setHoles(String holes) {
		this.holes = holes;
	}

	public String getRoundDate() {
		// Unlike the counts, a missing date defaults to an empty string rather than "0".
		if (roundDate == null) {
			roundDate = "";
		}
		return roundDate;
	}

	public void setRoundDate(String roundDate) {
		this.roundDate = roundDate;
	}

}
