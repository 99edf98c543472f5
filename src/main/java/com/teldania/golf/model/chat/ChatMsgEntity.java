/*
 * Maps one chat message to a database row through ORMLite: every instance field carries
 * @DatabaseField, so ORMLite reads and writes it as a column. The getters and setters only pass
 * values through, with no checks or conversion.
 */
package com.teldania.golf.model.chat;

import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;

/**
 * One chat message as stored in the chat table: its text or image, the two users and whether
 * it was received (msgType).
 */
public class ChatMsgEntity implements Serializable {
	/**
	 * Because of generatedId, ORMLite fills id when the row is created, so an object built in code
	 * keeps 0 until it is inserted.
	 */
	@DatabaseField(generatedId = true) private int id;
	@DatabaseField private String content;
	/**
	 * date and timestamp are stored as plain text, and nothing here parses or orders them.
	 */
	@DatabaseField private String date;
	@DatabaseField private String timestamp;
	@DatabaseField private String img;
	@DatabaseField private boolean msgType;
	@DatabaseField private int fromUserId;
	@DatabaseField private int toUserId;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(String timestamp) {
		this.timestamp = timestamp;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public boolean isMsgType() {
		return msgType;
	}

	public void setMsgType(boolean msgType) {
		this.msgType = msgType;
	}

	public int getFromUserId() {
		return fromUserId;
	}

	public void setFromUserId(int fromUserId) {
		this.fromUserId = fromUserId;
	}

	public int getToUserId() {
		return toUserId;
	}

	public void setToUserId(int toUserId) {
		this.toUserId = toUserId;
	}
}
