package com.teldania.golf.model.team;

import com.teldania.golf.model.User;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One group of an event's grouping: its players in order. type "add" marks the row that adds a
 * new group.
 */
public class TeamGroup implements Serializable {
	private int order;
	private String type;
	private ArrayList<User> users;
	private ArrayList<TeamGroupUser> golfPartyUsers;

	public int getOrder() {
		return order;
	}

	public void setOrder(int order) {
		this.order = order;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public ArrayList<User> getUsers() {
		return users;
	}

	public void setUsers(ArrayList<User> users) {
		this.users = users;
	}

	public ArrayList<TeamGroupUser> getGolfPartyUsers() {
		return golfPartyUsers;
	}

	public void setGolfPartyUsers(ArrayList<TeamGroupUser> golfPartyUsers) {
		this.golfPartyUsers = golfPartyUsers;
	}
}
