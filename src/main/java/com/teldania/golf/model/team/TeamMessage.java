/*
 * Holds one team hall message as plain fields with getters and setters. Unlike most team models it
 * does not implement Serializable, so it cannot be written with Java serialization or placed in an
 * Intent as a Serializable extra.
 */
package com.teldania.golf.model.team;

import com.teldania.golf.model.Picture;
import com.teldania.golf.model.teamLeague.Expand;

/**
 * A message of the team hall, such as a request to join; expands.status tells how it was handled.
 */
public class TeamMessage {
	/**
	 * An int that stays 0 until set.
	 */
	private int entityId;
	private String newsTitle;
	private String description;
	private Picture titlePicture;
	/**
	 * Null until set, so code reading its status must check for null first.
	 */
	private Expand expands;

	public int getEntityId() {
		return entityId;
	}

	public void setEntityId(int entityId) {
		this.entityId = entityId;
	}

	public String getNewsTitle() {
		return newsTitle;
	}

	public void setNewsTitle(String newsTitle) {
		this.newsTitle = newsTitle;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public Picture getTitlePicture() {
		return titlePicture;
	}

	public void setTitlePicture(Picture titlePicture) {
		this.titlePicture = titlePicture;
	}

	public Expand getExpands() {
		return expands;
	}

	public void setExpands(Expand expands) {
		this.expands = expands;
	}
}
