/*
 * Serializable holder for one hole's data on a tee, read and written only through its getters and
 * setters.
 */
package com.teldania.golf.model.score;

import java.io.Serializable;

/**
 * One hole of a tee: the hole, its number, par and distance.
 */
public class TeeDetail implements Serializable {
	/**
	 * Starts as a new Hole, so getHole gives an object rather than null unless setHole(null) is
	 * called.
	 */
	private Hole hole = new Hole();
	private int holeIndex;
	private int par;
	/**
	 * Kept as text, unlike par, so any arithmetic on it needs parsing first.
	 */
	private String distance;

	public Hole getHole() {
		return hole;
	}

	public void setHole(Hole hole) {
		this.hole = hole;
	}

	public int getHoleIndex() {
		return holeIndex;
	}

	public void setHoleIndex(int holeIndex) {
		this.holeIndex = holeIndex;
	}

	public int getPar() {
		return par;
	}

	public void setPar(int par) {
		this.par = par;
	}

	public String getDistance() {
		return distance;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}
}
