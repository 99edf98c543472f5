/*
 * Serializable bundle for one hole: par, handicap, index and id, a distance string, plus lists of
 * Score entries, Golfer players and plain strings. All three lists start empty, so getters return
 * a list until a setter passes null, and setters keep the caller's list itself. The isEnd flag is
 * only set and read by callers; the class never changes it.
 */
package com.teldania.golf.model.score;

import com.teldania.golf.model.Score;

import java.io.Serializable;
import java.util.ArrayList;

public class GolferScore implements Serializable{
    private static final long serialVersionUID = -4233078916693545830L;
    private ArrayList<Score> lists = new ArrayList<Score>();
    private ArrayList<Golfer> achievementGolfPlayers = new ArrayList<Golfer>();
    /**
     * Distance is kept as text; no unit or parsing is applied here.
     */
    private String distance;
    private int handicap;
    private int par;
    /**
     * holeIndex and holeId are separate values, and nothing here keeps them consistent with each
     * other.
     */
    private int holeIndex;
    private int holeId;
    private boolean isEnd;//判断是否前进
    private ArrayList<String> dataLists = new ArrayList<String>();

	public ArrayList<Score> getLists() {
		return lists;
	}
	public void setLists(ArrayList<Score> lists) {
		this.lists = lists;
	}
	public ArrayList<String> getDataLists() {
		return dataLists;
	}
	public void setDataLists(ArrayList<String> dataLists) {
		this.dataLists = dataLists;
	}
	/**
	 * The boolean accessors are isEnd and setEnd, so bean-style mappers see the property as end.
	 */
	public boolean isEnd() {
		return isEnd;
	}
	public void setEnd(boolean isEnd) {
		this.isEnd = isEnd;
	}
	public ArrayList<Golfer> getAchievementGolfPlayers() {
		return achievementGolfPlayers;
	}
	public void setAchievementGolfPlayers(
			ArrayList<Golfer> achievementGolfPlayers) {
		this.achievementGolfPlayers = achievementGolfPlayers;
	}
	public String getDistance() {
		return distance;
	}
	public void setDistance(String distance) {
		this.distance = distance;
	}
	public int getHandicap() {
		return handicap;
	}
	public void setHandicap(int handicap) {
		this.handicap = handicap;
	}
	public int getPar() {
		return par;
	}
	public void setPar(int par) {
		this.par = par;
	}
	public int getHoleIndex() {
		return holeIndex;
	}
	public void setHoleIndex(int holeIndex) {
		this.holeIndex = holeIndex;
	}
	public int getHoleId() {
		return holeId;
	}
	public void setHoleId(int holeId) {
		this.holeId = holeId;
	}
    
}
