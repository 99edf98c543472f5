/*
 * Holds one review: five float ratings, comment text, an update time string and the User who wrote
 * it. This class is not Serializable, and its accessors only read or replace fields.
 */
package com.teldania.golf.model.score;

import com.teldania.golf.model.User;

public class NearComment {
	private int id;
	/**
	 * Ratings default to 0.0f. No range or rounding is applied, so any float the caller sets is
	 * kept as is.
	 */
	private float rate_facility;
	private float rate_food;
	private float rate_track;
	private float rate_green;
	private float rate_service;
	private String comment;
	private String prettyUpdateTime;
	/**
	 * user starts as an empty User, so getUser() is non-null until setUser(null) is called.
	 */
	private User user = new User();

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public float getRate_facility() {
		return rate_facility;
	}

	public void setRate_facility(float rate_facility) {
		this.rate_facility = rate_facility;
	}

	public float getRate_food() {
		return rate_food;
	}

	public void setRate_food(float rate_food) {
		this.rate_food = rate_food;
	}

	public float getRate_track() {
		return rate_track;
	}

	public void setRate_track(float rate_track) {
		this.rate_track = rate_track;
	}

	public float getRate_green() {
		return rate_green;
	}

	public void setRate_green(float rate_green) {
		this.rate_green = rate_green;
	}

	public float getRate_service() {
		return rate_service;
	}

	public void setRate_service(float rate_service) {
		this.rate_service = rate_service;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public User getUser() {
		return user;
	}

	public void setUser(User user) {
		this.user = user;
	}

	public String getPrettyUpdateTime() {
		return prettyUpdateTime;
	}

	public void setPrettyUpdateTime(String prettyUpdateTime) {
		this.prettyUpdateTime = prettyUpdateTime;
	}

}
