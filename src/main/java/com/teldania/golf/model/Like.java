/*
 * Wraps the one user who liked a feed, and can be Java-serialized or passed as an Android Parcel.
 */
package com.teldania.golf.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * One like of a feed: the user who liked it.
 */
public class Like implements Serializable, Parcelable {
	private User user;

	public User getUser() {
		return user;
	}

	public void setUser(User user) {
		this.user = user;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Writes the user as a nested Parcelable, and the Parcel constructor reads it back with
		// User's class loader. A null user is written as null and read back as null.
		dest.writeParcelable(this.user, flags);
	}

	protected Like(Parcel in) {
		this.user = in.readParcelable(User.class.getClassLoader());
	}

	public Like() {
	}

	public static final Parcelable.Creator<Like> CREATOR = new Parcelable.Creator<Like>() {
		@Override
		public Like createFromParcel(Parcel source) {
			return new Like(source);
		}

		@Override
		public Like[] newArray(int size) {
			return new Like[size];
		}
	};
}
