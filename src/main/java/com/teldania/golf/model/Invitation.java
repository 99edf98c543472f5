/*
 * Holds one friend request as mutable fields: a numeric id, the other user, the signal and state
 * as plain strings, a message and an invited flag. The setters accept any string, so values
 * outside the listed ones are stored as given, and matching them is left to callers.
 */
package com.teldania.golf.model;

import java.io.Serializable;

/**
 * A friend request: the other user, its signal ("FRIEND_INVITATION_RECEIVE" when received), its
 * state ("UN_HANDLED", "ACCEPTED", "IGNORED") and message.
 */
public class Invitation implements Serializable {
	private int id;
	private User targetUser;
	private String signal;
	private String state;
	private String message;
	private boolean invited;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public User getTargetUser() {
		return targetUser;
	}

	public void setTargetUser(User targetUser) {
		this.targetUser = targetUser;
	}

	public String getSignal() {
		return signal;
	}

	public void setSignal(String signal) {
		this.signal = signal;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public boolean isInvited() {
		return invited;
	}

	public void setInvited(boolean invited) {
		this.invited = invited;
	}
}
