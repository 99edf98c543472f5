/*
 * Adds no fields to User and only gives it its own serialization version.
 */
package com.teldania.golf.model.chat;

import com.teldania.golf.model.User;

import java.io.Serializable;

/**
 * 联系人
 * 
 */
public class ChatFriend extends User implements Serializable {

	private static final long serialVersionUID = -4233078916693545830L;
	
}
