package com.teldania.golf.model;

import java.io.Serializable;

/**
 * The area where the user was last active.
 */
public class LastActiveArea implements Serializable {
	private int id;
	private String name;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
