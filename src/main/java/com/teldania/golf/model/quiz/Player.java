/*
 * Holds one side of a PK as a serializable value: its id, name and logo, a list of Players entries
 * for the people on it, and a list of User supporters. Player is the side and Players is a single
 * entry on it, so the two classes should not be confused.
 */
package com.teldania.golf.model.quiz;

import com.teldania.golf.model.Picture;
import com.teldania.golf.model.User;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One side of a PK: its name and logo, the players on it and the users who support it.
 */
public class Player implements Serializable {
	private int id;
	private String playerName;
	private Picture playerLogo;
	private ArrayList<Players> players;
	private ArrayList<User> supporters;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getPlayerName() {
		return playerName;
	}

	public void setPlayerName(String playerName) {
		this.playerName = playerName;
	}

	public Picture getPlayerLogo() {
		return playerLogo;
	}

	public void setPlayerLogo(Picture playerLogo) {
		this.playerLogo = playerLogo;
	}

	public ArrayList<Players> getPlayers() {
		return players;
	}

	public void setPlayers(ArrayList<Players> players) {
		this.players = players;
	}

	public ArrayList<User> getSupporters() {
		return supporters;
	}

	public void setSupporters(ArrayList<User> supporters) {
		this.supporters = supporters;
	}
}
