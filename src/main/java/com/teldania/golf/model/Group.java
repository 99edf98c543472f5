package com.teldania.golf.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A friend group with its members (none until loaded); refresh marks a group whose members have been loaded.
 */
public class Group implements Serializable {
	private int id;
	private String title;
	private int count;
	private ArrayList<User> friends = new ArrayList<User>();
	private boolean refresh;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public ArrayList<User> getFriends() {
		return friends;
	}

	public void setFriends(ArrayList<User> friends) {
		this.friends = friends;
	}

	public boolean isRefresh() {
		return refresh;
	}

	public void setRefresh(boolean refresh) {
		this.refresh = refresh;
	}
}
