/*
 * Serializable description of one course: its id and name, its list of Tee entries, and separate
 * clubId and teeId numbers. Its accessors only read or replace fields.
 */
package com.teldania.golf.model.score;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 球场
 * 
 */
public class Club implements Serializable {
	private static final long serialVersionUID = -4233078916693545830L;
	private int id;
	private String name;
	/**
	 * Starts as an empty list rather than null, and the setter keeps the caller's list without
	 * copying it.
	 */
	private ArrayList<Tee> teeingGrounds = new ArrayList<Tee>();
	private int clubId;
    private int teeId;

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

	public ArrayList<Tee> getTeeingGrounds() {
		return teeingGrounds;
	}

	public void setTeeingGrounds(ArrayList<Tee> teeingGrounds) {
		this.teeingGrounds = teeingGrounds;
	}

	public int getClubId() {
		return clubId;
	}

	public void setClubId(int clubId) {
		this.clubId = clubId;
	}

	public int getTeeId() {
		return teeId;
	}

	public void setTeeId(int teeId) {
		this.teeId = teeId;
	}

}
