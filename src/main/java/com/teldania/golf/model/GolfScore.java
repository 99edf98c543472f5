package com.teldania.golf.model;

import com.teldania.golf.model.score.TeeDetail;

import java.io.Serializable;

/**
 * This class is Serializable, so TeeDetail must be Serializable too for a GolfScore to be written.
 */
public class GolfScore implements Serializable{
	private static final long serialVersionUID = -4233078916693545830L;
	private int id;
	private int score;
	private int handicap;
	private int holeIndex;
	private int putts;
	private int gir;
	private int accumulativeHandicap;
	private int holdId;
	private String term;
	/**
	 * holeSpec starts non-null, so getHoleSpec returns null only after setHoleSpec(null).
	 */
	private TeeDetail holeSpec = new TeeDetail();

	public int getScore() {
		return score;
	}

	public void setScore(int score) {
		this.score = score;
	}
  
	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getHandicap() {
		return handicap;
	}

	public void setHandicap(int handicap) {
		this.handicap = handicap;
	}

	public int getHoleIndex() {
		return holeIndex;
	}

	public void setHoleIndex(int holeIndex) {
		this.holeIndex = holeIndex;
	}

	public String getTerm() {
		return term;
	}

	public void setTerm(String term) {
		this.term = term;
	}

	public int getPutts() {
		return putts;
	}

	public void setPutts(int putts) {
		this.putts = putts;
	}

	public TeeDetail getHoleSpec() {
		return holeSpec;
	}

	public void setHoleSpec(TeeDetail holeSpec) {
		this.holeSpec = holeSpec;
	}

	public int getGir() {
		return gir;
	}

	public void setGir(int gir) {
		this.gir = gir;
	}

	public int getAccumulativeHandicap() {
		return accumulativeHandicap;
	}

	public void setAccumulativeHandicap(int accumulativeHandicap) {
		this.accumulativeHandicap = accumulativeHandicap;
	}

	public int getHoldId() {
		return holdId;
	}

	public void setHoldId(int holdId) {
		this.holdId = holdId;
	}
}
