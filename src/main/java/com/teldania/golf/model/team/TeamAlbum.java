/*
 * Serializable holder for one team album, holding its id, its name and its picture list, with no
 * logic beyond getters and setters.
 */
package com.teldania.golf.model.team;

import com.teldania.golf.model.Picture;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One album of a team with its pictures.
 */
public class TeamAlbum implements Serializable {
	private int id;
	private String albumName;
	/**
	 * Has no default and stays null until setPictures is called, unlike TeamDate's list, which
	 * starts out empty.
	 */
	private ArrayList<Picture> pictures;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getAlbumName() {
		return albumName;
	}

	public void setAlbumName(String albumName) {
		this.albumName = albumName;
	}

	public ArrayList<Picture> getPictures() {
		return pictures;
	}

	public void setPictures(ArrayList<Picture> pictures) {
		this.pictures = pictures;
	}
}
