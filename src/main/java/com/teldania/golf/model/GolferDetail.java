package com.teldania.golf.model;

import com.teldania.golf.model.score.Golfer;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One group of a golfer's page: type 0 is the latest feed (circle), otherwise the score cards
 * (golfPlayers), under a title.
 */
public class GolferDetail implements Serializable {
	private int type;
	private String title;
	private Circle circle;
	private ArrayList<Golfer> golfPlayers;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public Circle getCircle() {
		return circle;
	}

	public void setCircle(Circle circle) {
		this.circle = circle;
	}

	public ArrayList<Golfer> getGolfPlayers() {
		return golfPlayers;
	}

	public void setGolfPlayers(ArrayList<Golfer> golfPlayers) {
		this.golfPlayers = golfPlayers;
	}

	/**
	 * Sets the latest feed, the same value getCircle returns.
	 */
	public void setFeed(Circle feed) {
		this.circle = feed;
	}
}
