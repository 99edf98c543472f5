package com.teldania.golf.model.score;

import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;

/**
 * A scorecard saved on the phone and not yet uploaded, stored in the card table per user. text
 * is the card as JSON (a Near or a Scores) and type is "add".
 */
public class Card implements Serializable {
	@DatabaseField(generatedId = true) private int id;
	@DatabaseField private String userId;
	@DatabaseField private String text;
	@DatabaseField private String type;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
}
