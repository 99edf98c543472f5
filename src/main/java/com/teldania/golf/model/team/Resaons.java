/*
 * Serializable and Parcelable value holding two strings and an int id. writeToParcel and the
 * Parcel constructor must handle the fields in the same order, ignoreType, ignoredResaon, then id,
 * because a parcel is read back by position and not by name.
 */
package com.teldania.golf.model.team;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class Resaons implements Serializable, Parcelable {
	private static final long serialVersionUID = -2695647635811369626L;
	private String ignoreType;
	private String ignoredResaon;
	private int id;

	public String getIgnoreType() {
		return ignoreType;
	}


	public void setIgnoreType(String ignoreType) {
		this.ignoreType = ignoreType;
	}


	public String getIgnoredResaon() {
		return ignoredResaon;
	}


	public void setIgnoredResaon(String ignoredResaon) {
		this.ignoredResaon = ignoredResaon;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.ignoreType);
		dest.writeString(this.ignoredResaon);
		dest.writeInt(this.id);
	}

	/**
	 * Reads the fields in exactly the order writeToParcel wrote them, so a new field has to be
	 * added at the same place in both methods.
	 */
	protected Resaons(Parcel in) {
		this.ignoreType = in.readString();
		this.ignoredResaon = in.readString();
		this.id = in.readInt();
	}

	public Resaons() {
	}

	/**
	 * Lets Android rebuild instances from a parcel through the protected constructor above.
	 */
	public static final Parcelable.Creator<Resaons> CREATOR = new Parcelable.Creator<Resaons>() {
		@Override
		public Resaons createFromParcel(Parcel source) {
			return new Resaons(source);
		}

		@Override
		public Resaons[] newArray(int size) {
			return new Resaons[size];
		}
	};
}
