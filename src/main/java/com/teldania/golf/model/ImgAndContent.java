/*
 * Holds one list row's icon, labels, sort order and badge flag, and can travel either by Java
 * serialization or as an Android Parcel. writeToParcel and the Parcel constructor must handle the
 * six fields in the same order and with matching types. CREATOR is what the platform uses to
 * rebuild instances from a Parcel.
 */
package com.teldania.golf.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * A row of the menu, setting and picture lists: an icon (resource or url), a name, a value and
 * a "new" badge.
 */
public class ImgAndContent implements Serializable, Parcelable {
	private int imageId;
	private String imageName;
	private String textName;
	private String content;
	private int order;
	private boolean isNew;

	public int getImageId() {
		return imageId;
	}

	public void setImageId(int imageId) {
		this.imageId = imageId;
	}

	public String getImageName() {
		return imageName;
	}

	public void setImageName(String imageName) {
		this.imageName = imageName;
	}

	public String getTextName() {
		return textName;
	}

	public void setTextName(String textName) {
		this.textName = textName;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public int getOrder() {
		return order;
	}

	public void setOrder(int order) {
		this.order = order;
	}

	public boolean isNew() {
		return isNew;
	}

	public void setNew(boolean isNew) {
		this.isNew = isNew;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(this.imageId);
		dest.writeString(this.imageName);
		dest.writeString(this.textName);
		dest.writeString(this.content);
		dest.writeInt(this.order);
		// The boolean is written as a single byte: 1 for true and 0 for false.
		dest.writeByte(this.isNew ? (byte) 1 : (byte) 0);
	}

	protected ImgAndContent(Parcel in) {
		this.imageId = in.readInt();
		this.imageName = in.readString();
		this.textName = in.readString();
		this.content = in.readString();
		this.order = in.readInt();
		// Any nonzero byte reads back as true, so a written 1 restores isNew as true.
		this.isNew = in.readByte() != 0;
	}

	/**
	 * The no-arg constructor leaves every field at its default: 0, null or false.
	 */
	public ImgAndContent() {
	}

	public static final Parcelable.Creator<ImgAndContent> CREATOR = new Parcelable.Creator<ImgAndContent>() {
		@Override
		public ImgAndContent createFromParcel(Parcel source) {
			return new ImgAndContent(source);
		}

		@Override
		public ImgAndContent[] newArray(int size) {
			return new ImgAndContent[size];
		}
	};
}
