package com.teldania.golf.model.team;

import com.teldania.golf.model.Picture;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The pictures of an album taken on one date, as the album page groups them.
 */
public class TeamDate implements Serializable {
	private String teamDate;
	private ArrayList<Picture> pictures = new ArrayList<Picture>();

	public String getTeamDate() {
		return teamDate;
	}

	public void setTeamDate(String teamDate) {
		this.teamDate = teamDate;
	}

	public ArrayList<Picture> getPictures() {
		return pictures;
	}

	public void setPictures(ArrayList<Picture> pictures) {
		this.pictures = pictures;
	}
}
