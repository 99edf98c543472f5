package com.teldania.golf.model;

import java.io.Serializable;

/**
 * A pending friend request between the viewer and a user; state is null when there is none.
 */
public class FriendInvitation implements Serializable {
	private String id;
	private String state;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}
}
