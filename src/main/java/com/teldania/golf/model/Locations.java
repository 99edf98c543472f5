/*
 * Holds a course's longitude and latitude as strings, stored as given without parsing or range
 * checks. It can be Java-serialized or passed as an Android Parcel.
 */
package com.teldania.golf.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * The map position of a course, as text.
 */
public class Locations implements Serializable, Parcelable {
	private String longitude;
	private String latitude;

	public String getLongitude() {
		return longitude;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	public String getLatitude() {
		return latitude;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Longitude is written first and latitude second. The Parcel constructor must read them in
		// this same order, or the two values would swap.
		dest.writeString(this.longitude);
		dest.writeString(this.latitude);
	}

	protected Locations(Parcel in) {
		this.longitude = in.readString();
		this.latitude = in.readString();
	}

	public Locations() {
	}

	public static final Parcelable.Creator<Locations> CREATOR = new Parcelable.Creator<Locations>() {
		@Override
		public Locations createFromParcel(Parcel source) {
			return new Locations(source);
		}

		@Override
		public Locations[] newArray(int size) {
			return new Locations[size];
		}
	};
}
