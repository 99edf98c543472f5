/*
 * Holds one event and its related objects as mutable fields that can be Java-serialized or passed
 * as a Parcel. The course, sponsor, participant and picture lists, and chat group start as new,
 * empty objects. The setters accept null, though, so they are non-null only until something
 * replaces them. writeToParcel and the Parcel constructor share one field order. The course goes
 * through Java serialization because Near is only Serializable, while the sponsor, chat group and
 * the two lists use their Parcelable forms.
 */
package com.teldania.golf.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * An event ("yueqiu"): its course, time, pictures, sponsor and participants. The detail list
 * of TeamBallDetailActivity also uses it as a plain title/value row. The nested objects and
 * lists start non-null.
 */
public class MyAct implements Serializable, Parcelable {
	private int id;
	private String title;
	private String value;
	private String description;
	private String contactTel;
	private String startTime;
	private String shareLink;
	private String cancelled;
	private Near golfCourse = new Near();
	private User sponsor = new User();
	private ArrayList<User> participants = new ArrayList<User>();
	private ArrayList<Picture> pictures = new ArrayList<Picture>();
	private ChatGroup chatGroup = new ChatGroup();

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getContactTel() {
		return contactTel;
	}

	public void setContactTel(String contactTel) {
		this.contactTel = contactTel;
	}

	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public String getShareLink() {
		return shareLink;
	}

	public void setShareLink(String shareLink) {
		this.shareLink = shareLink;
	}

	public String getCancelled() {
		return cancelled;
	}

	public void setCancelled(String cancelled) {
		this.cancelled = cancelled;
	}

	public Near getGolfCourse() {
		return golfCourse;
	}

	public void setGolfCourse(Near golfCourse) {
		this.golfCourse = golfCourse;
	}

	public User getSponsor() {
		return sponsor;
	}

	public void setSponsor(User sponsor) {
		this.sponsor = sponsor;
	}

	public ArrayList<User> getParticipants() {
		return participants;
	}

	public void setParticipants(ArrayList<User> participants) {
		this.participants = participants;
	}

	public ArrayList<Picture> getPictures() {
		return pictures;
	}

	public void setPictures(ArrayList<Picture> pictures) {
		this.pictures = pictures;
	}

	public ChatGroup getChatGroup() {
		return chatGroup;
	}

	public void setChatGroup(ChatGroup chatGroup) {
		this.chatGroup = chatGroup;
	}

	/**
	 * Takes the id as text, as the league party and the push message give it.
	 */
	public void setId(String id) {
		// Integer.parseInt throws NumberFormatException for null, empty or non-numeric text, and
		// leaves id unchanged. For example, "42" sets id to 42.
		this.id = Integer.parseInt(id);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(this.id);
		dest.writeString(this.title);
		dest.writeString(this.value);
		dest.writeString(this.description);
		dest.writeString(this.contactTel);
		dest.writeString(this.startTime);
		dest.writeString(this.shareLink);
		dest.writeString(this.cancelled);
		// Near has no Parcelable form, so it is written with writeSerializable. Its whole object
		// graph is serialized with it, lists included, and Java serialization fails if any object
		// it reaches is not Serializable.
		dest.writeSerializable(this.golfCourse);
		dest.writeParcelable(this.sponsor, flags);
		// writeTypedList writes the size and then each element. A null list is written as a
		// marker, and createTypedArrayList then returns null.
		dest.writeTypedList(this.participants);
		dest.writeTypedList(this.pictures);
		dest.writeParcelable(this.chatGroup, flags);
	}

	protected MyAct(Parcel in) {
		this.id = in.readInt();
		this.title = in.readString();
		this.value = in.readString();
		this.description = in.readString();
		this.contactTel = in.readString();
		this.startTime = in.readString();
		this.shareLink = in.readString();
		this.cancelled = in.readString();
		// readSerializable returns a new Near built from the written bytes, not the instance that
		// was written.
		this.golfCourse = (Near) in.readSerializable();
		this.sponsor = in.readParcelable(User.class.getClassLoader());
		this.participants = in.createTypedArrayList(User.CREATOR);
		this.pictures = in.createTypedArrayList(Picture.CREATOR);
		this.chatGroup = in.readParcelable(ChatGroup.class.getClassLoader());
	}

	/**
	 * The no-arg constructor keeps the field initializers, so a new MyAct has empty lists and
	 * blank nested objects. The Parcel constructor overwrites them with whatever was written,
	 * which may be null.
	 */
	public MyAct() {
	}

	public static final Parcelable.Creator<MyAct> CREATOR = new Parcelable.Creator<MyAct>() {
		@Override
		public MyAct createFromParcel(Parcel source) {
			return new MyAct(source);
		}

		@Override
		public MyAct[] newArray(int size) {
			return new MyAct[size];
		}
	};
}
