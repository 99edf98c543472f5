package com.teldania.golf.model.team;

import com.teldania.golf.model.User;

import java.io.Serializable;

/**
 * A participant placed in a group: the user, the remark name for the event and the position.
 */
public class TeamGroupUser implements Serializable {
	private int id;
	private int number;
	private String remarkName;
	private User participant;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getNumber() {
		return number;
	}

	public void setNumber(int number) {
		this.number = number;
	}

	public String getRemarkName() {
		return remarkName;
	}

	public void setRemarkName(String remarkName) {
		this.remarkName = remarkName;
	}

	public User getParticipant() {
		return participant;
	}

	public void setParticipant(User participant) {
		this.participant = participant;
	}
}
