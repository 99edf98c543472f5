/*
 * Carries one feed as both Serializable and Parcelable, so it can travel in an Intent either way.
 * writeToParcel and the Parcel constructor handle the eleven fields in one fixed order, nesting
 * User, Link, Picture, Comments and Like as Parcelables. There is no equals or hashCode, so two
 * Circle objects with the same id are still different objects in lists and maps.
 */
package com.teldania.golf.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One feed of the friends' circle: the author, text, pictures or shared link, the comments and
 * the likes. likeContent and likeSplitContent hold the likers' names as the feed pages build them.
 * The lists start empty.
 */
public class Circle implements Serializable, Parcelable {
	private String id;
	private User user;
	private String content;
	private ArrayList<Picture> pictures = new ArrayList<Picture>();
	/**
	 * Null when the feed shares no link; writeParcelable writes the null and it reads back as
	 * null.
	 */
	private Link sharedLink;
	private ArrayList<Comments> comments = new ArrayList<Comments>();
	private ArrayList<Like> likeList = new ArrayList<Like>();
	/**
	 * Set apart from likeList, so it can differ from the number of entries in that list.
	 */
	private int likesCount;
	/**
	 * Time as text already formatted; nothing here parses it.
	 */
	private String prettyUpdateTime;
	private String likeContent;
	private String likeSplitContent;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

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

	public ArrayList<Picture> getPictures() {
		return pictures;
	}

	public void setPictures(ArrayList<Picture> pictures) {
		this.pictures = pictures;
	}

	public Link getSharedLink() {
		return sharedLink;
	}

	public void setSharedLink(Link sharedLink) {
		this.sharedLink = sharedLink;
	}

	public ArrayList<Comments> getComments() {
		return comments;
	}

	public void setComments(ArrayList<Comments> comments) {
		this.comments = comments;
	}

	public ArrayList<Like> getLikeList() {
		return likeList;
	}

	public void setLikeList(ArrayList<Like> likeList) {
		this.likeList = likeList;
	}

	public int getLikesCount() {
		return likesCount;
	}

	public void setLikesCount(int likesCount) {
		this.likesCount = likesCount;
	}

	public String getPrettyUpdateTime() {
		return prettyUpdateTime;
	}

	public void setPrettyUpdateTime(String prettyUpdateTime) {
		this.prettyUpdateTime = prettyUpdateTime;
	}

	public String getLikeContent() {
		return likeContent;
	}

	public void setLikeContent(String likeContent) {
		this.likeContent = likeContent;
	}

	public String getLikeSplitContent() {
		return likeSplitContent;
	}

	public void setLikeSplitContent(String likeSplitContent) {
		this.likeSplitContent = likeSplitContent;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.id);
		dest.writeParcelable(this.user, flags);
		dest.writeString(this.content);
		// writeTypedList needs Picture, Comments and Like to be Parcelable, and the reading side
		// rebuilds each list with that type's CREATOR in the same order.
		dest.writeTypedList(this.pictures);
		dest.writeParcelable(this.sharedLink, flags);
		dest.writeTypedList(this.comments);
		dest.writeTypedList(this.likeList);
		dest.writeInt(this.likesCount);
		dest.writeString(this.prettyUpdateTime);
		dest.writeString(this.likeContent);
		dest.writeString(this.likeSplitContent);
	}

	protected Circle(Parcel in) {
		this.id = in.readString();
		this.user = in.readParcelable(User.class.getClassLoader());
		this.content = in.readString();
		// Each typed list is rebuilt as a new list; a list written as null reads back as null
		// rather than empty, so the empty default does not survive that case.
		this.pictures = in.createTypedArrayList(Picture.CREATOR);
		this.sharedLink = in.readParcelable(Link.class.getClassLoader());
		this.comments = in.createTypedArrayList(Comments.CREATOR);
		this.likeList = in.createTypedArrayList(Like.CREATOR);
		this.likesCount = in.readInt();
		this.prettyUpdateTime = in.readString();
		this.likeContent = in.readString();
		// The two like strings are read last because they were written last; a new field must go
		// in at the same spot in both methods.
		this.likeSplitContent = in.readString();
	}

	public Circle() {
	}

	public static final Parcelable.Creator<Circle> CREATOR = new Parcelable.Creator<Circle>() {
		@Override
		public Circle createFromParcel(Parcel source) {
			return new Circle(source);
		}

		@Override
		public Circle[] newArray(int size) {
			return new Circle[size];
		}
	};
}
