/*
 * Holds one news message as a serializable value object. It has its own id, the id of the entity
 * it concerns, a type and a read status as strings, its text, an optional title picture, a picture
 * list and a shared link, and the creation time as text. The accessors only store and return
 * values.
 */
package com.teldania.golf.model.logmsg;

import com.teldania.golf.model.Link;
import com.teldania.golf.model.Picture;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One message of the news list. newsType names what entityId refers to (PUBLICFEED, TEAM_QUIT,
 * EVENT_INVITATION_ADD ...); newsStatus is "UNREAD" or "READ".
 */
public class PushMsg implements Serializable {
	private int id;
	/**
	 * entityId carries no type of its own, so it has to be read together with newsType.
	 */
	private int entityId;
	private String newsType;
	private String newsTitle;
	/**
	 * newsStatus is a free String: nothing here limits it to the two values, and a fresh object
	 * holds null.
	 */
	private String newsStatus;
	private String description;
	private Picture titlePicture;
	private ArrayList<Picture> pictures;
	private Link sharedLink;
	/**
	 * createTime is kept as text, and nothing here parses it.
	 */
	private String createTime;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getEntityId() {
		return entityId;
	}

	public void setEntityId(int entityId) {
		this.entityId = entityId;
	}

	public String getNewsType() {
		return newsType;
	}

	public void setNewsType(String newsType) {
		this.newsType = newsType;
	}

	public String getNewsTitle() {
		return newsTitle;
	}

	public void setNewsTitle(String newsTitle) {
		this.newsTitle = newsTitle;
	}

	public String getNewsStatus() {
		return newsStatus;
	}

	public void setNewsStatus(String newsStatus) {
		this.newsStatus = newsStatus;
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

	public ArrayList<Picture> getPictures() {
		return pictures;
	}

	public void setPictures(ArrayList<Picture> pictures) {
		this.pictures = pictures;
	}

	public Link getSharedLink() {
		return sharedLink;
	}

	public void setSharedLink(Link sharedLink) {
		this.sharedLink = sharedLink;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}
}
