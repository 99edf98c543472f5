package com.teldania.golf.model.quiz;

import com.teldania.golf.model.Picture;

import java.io.Serializable;

/**
 * One player of a PK side: a name and logo, and the user id when the player is a user.
 */
public class Players implements Serializable {
	private String name;
	private String userId;
	private Picture playerLogo;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public Picture getPlayerLogo() {
		return playerLogo;
	}

	public void setPlayerLogo(Picture playerLogo) {
		this.playerLogo = playerLogo;
	}
}
