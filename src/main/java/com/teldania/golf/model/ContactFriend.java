/*
 * Carries a name and a phone number through plain getters and setters that store whatever they are
 * given, null included, without any checks.
 */
package com.teldania.golf.model;

import java.io.Serializable;

/**
 * One phone-book entry as uploaded to /friends/contacts/upload.
 */
public class ContactFriend implements Serializable {
	private String name;
	private String phoneNumber;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPhoneNumber() {
		return phoneNumber;
	}

	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}
}
