package com.teldania.golf.model;

import java.io.Serializable;

/**
 * A country or region of the picker lists, with its telephone code and index letter.
 */
public class City implements Serializable {
	private int id;
	private String name;
	private String phoneCode;
	private String index;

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

	public String getPhoneCode() {
		return phoneCode;
	}

	public void setPhoneCode(String phoneCode) {
		this.phoneCode = phoneCode;
	}

	public String getIndex() {
		return index;
	}

	public void setIndex(String index) {
		this.index = index;
	}
}
