/*
 * Serializable data holder for a tee and its holes, with no logic beyond getters and setters, each
 * of which simply reads or replaces one field. holeSpecList starts as an empty list, so a freshly
 * built Tee gives a list to iterate rather than null unless a caller passes null to the setter.
 */
package com.teldania.golf.model.score;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A tee (teeing ground) of a sub-course with its holes. The score forms also use it as a row:
 * a title (string resource), a value and a typed text.
 */
public class Tee implements Serializable {
	private int id;
	private String groundName;
	private String color;
	private int totalDistance;
	private ArrayList<TeeDetail> holeSpecList = new ArrayList<TeeDetail>();
	/**
	 * title is an int, not text, so code that shows it has to resolve it as a resource id; it
	 * stays 0 when never set.
	 */
	private int title;
	private String value;
	private String text;
	private String content;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getGroundName() {
		return groundName;
	}

	public void setGroundName(String groundName) {
		this.groundName = groundName;
	}

	public String getColor() {
		return color;
	}

	public void setColor(String color) {
		this.color = color;
	}

	public int getTotalDistance() {
		return totalDistance;
	}

	public void setTotalDistance(int totalDistance) {
		this.totalDistance = totalDistance;
	}

	public ArrayList<TeeDetail> getHoleSpecList() {
		return holeSpecList;
	}

	/**
	 * Stores the caller's list itself rather than a copy, so later changes to that list show
	 * through getHoleSpecList.
	 */
	public void setHoleSpecList(ArrayList<TeeDetail> holeSpecList) {
		this.holeSpecList = holeSpecList;
	}

	public int getTitle() {
		return title;
	}

	public void setTitle(int title) {
		this.title = title;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
