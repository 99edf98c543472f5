/*
 * Holds one comment's id, text, author name and two timestamps as mutable fields. The setters
 * store values unchanged, and both times stay as text, so any parsing or formatting is left to the
 * caller.
 */
package com.teldania.golf.model;

import java.io.Serializable;

/**
 * One comment row of the collect pages (filled locally).
 */
public class Content implements Serializable {
	/**
	 * Stays 0 until setContentId is called, because the field is a primitive int.
	 */
	private int contentId;
	private String content;
	private String userName;
	private String dateTime;
	private String discussTime;

	public int getContentId() {
		return contentId;
	}

	public void setContentId(int contentId) {
		this.contentId = contentId;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getDateTime() {
		return dateTime;
	}

	public void setDateTime(String dateTime) {
		this.dateTime = dateTime;
	}

	public String getDiscussTime() {
		return discussTime;
	}

	public void setDiscussTime(String discussTime) {
		this.discussTime = discussTime;
	}
}
