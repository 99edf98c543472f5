/*
 * Serializable and Parcelable record of a feed comment, carried inside Circle's comment list; the
 * parcel holds user, content and time in that order, and the Parcel constructor reads them back in
 * the same order.
 */
package com.teldania.golf.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * One comment of a feed.
 */
public class Comments implements Serializable, Parcelable {
	/**
	 * No default User is created, so user is null until set or read from a parcel.
	 */
	private User user;
	private String content;
	private String prettyUpdateTime;

	public User getUser() {
		return user;
	}

	public void setUser(User user) {
		this.user = user;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getPrettyUpdateTime() {
		return prettyUpdateTime;
	}

	public void setPrettyUpdateTime(String prettyUpdateTime) {
		this.prettyUpdateTime = prettyUpdateTime;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeParcelable(this.user, flags);
		dest.writeString(this.content);
		dest.writeString(this.prettyUpdateTime);
	}

	protected Comments(Parcel in) {
		this.user = in.readParcelable(User.class.getClassLoader());
		this.content = in.readString();
		this.prettyUpdateTime = in.readString();
	}

	public Comments() {
	}

	/**
	 * Circle's Parcel constructor uses this CREATOR to rebuild its comment list.
	 */
	public static final Parcelable.Creator<Comments> CREATOR = new Parcelable.Creator<Comments>() {
		@Override
		public Comments createFromParcel(Parcel source) {
			return new Comments(source);
		}

		@Override
		public Comments[] newArray(int size) {
			return new Comments[size];
		}
	};
}
