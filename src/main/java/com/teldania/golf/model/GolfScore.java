/*
 * Score record for one hole, holding counts such as score, putts, GIR, bunker and penalty, plus
 * the related Hole and TeeDetail. It can travel both as Serializable and as Parcelable.
 * writeToParcel and the Parcel constructor must list the fields in the same order, and CREATOR
 * rebuilds instances from a Parcel. The no-argument constructor leaves hole null and starts
 * holeSpec as an empty TeeDetail.
 */
package com.teldania.golf.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.teldania.golf.model.score.Hole;
import com.teldania.golf.model.score.TeeDetail;

import java.io.Serializable;

public class GolfScore implements Serializable, Parcelable{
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
	private int bunker;
	private int penalty;
	private String fairwayHit;
	private Hole hole;
	/**
	 * Starts non-null, so getHoleSpec returns an object until a setter or parcel read puts null
	 * here.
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

	public int getBunker() {
		return bunker;
	}

	public void setBunker(int bunker) {
		this.bunker = bunker;
	}

	public int getPenalty() {
		return penalty;
	}

	public void setPenalty(int penalty) {
		this.penalty = penalty;
	}

	public String getFairwayHit() {
		return fairwayHit;
	}

	public void setFairwayHit(String fairwayHit) {
		this.fairwayHit = fairwayHit;
	}

	public Hole getHole() {
		return hole;
	}

	public void setHole(Hole hole) {
		this.hole = hole;
	}

	@Override
	public int describeContents() {
		// No file descriptors are written, so 0 is the only flag needed.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// A Parcel stores values without names, so this write order is the format. Adding,
		// removing or reordering a field here without the same change in the constructor shifts
		// every later value.
		dest.writeInt(this.id);
		dest.writeInt(this.score);
		dest.writeInt(this.handicap);
		dest.writeInt(this.holeIndex);
		dest.writeInt(this.putts);
		dest.writeInt(this.gir);
		dest.writeInt(this.accumulativeHandicap);
		dest.writeInt(this.holdId);
		dest.writeString(this.term);
		dest.writeInt(this.bunker);
		dest.writeInt(this.penalty);
		dest.writeString(this.fairwayHit);
		// The Hole and TeeDetail objects are written with Java serialization inside the parcel,
		// not as Parcelables.
		dest.writeSerializable(this.hole);
		dest.writeSerializable(this.holeSpec);
	}

	/**
	 * Reads the values back in exactly the order writeToParcel wrote them. term and fairwayHit may
	 * come back null if they were null when written.
	 */
	protected GolfScore(Parcel in) {
		this.id = in.readInt();
		this.score = in.readInt();
		this.handicap = in.readInt();
		this.holeIndex = in.readInt();
		this.putts = in.readInt();
		this.gir = in.readInt();
		this.accumulativeHandicap = in.readInt();
		this.holdId = in.readInt();
		this.term = in.readString();
		this.bunker = in.readInt();
		this.penalty = in.readInt();
		this.fairwayHit = in.readString();
		this.hole = (Hole) in.readSerializable();
		this.holeSpec = (TeeDetail) in.readSerializable();
	}

	public GolfScore() {
	}

	/**
	 * Android finds this through the public static field named CREATOR to unmarshal GolfScore from
	 * intents and bundles.
	 */
	public static final Parcelable.Creator<GolfScore> CREATOR = new Parcelable.Creator<GolfScore>() {
		@Override
		public GolfScore createFromParcel(Parcel source) {
			return new GolfScore(source);
		}

		@Override
		public GolfScore[] newArray(int size) {
			// Returns an array of nulls for the framework to fill.
			return new GolfScore[size];
		}
	};
}
