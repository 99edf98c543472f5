package com.teldania.golf.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.j256.ormlite.field.DatabaseField;

/**
 * The older code's picture: the same server picture (id, url_280_280, rawPicAccessUrl) as the
 * newer code's Picture, which it extends, so one can stand where the other is expected. It adds
 * the name shown under a local picture and whether that picture has been saved, and it can be
 * parcelled.
 */
public class Picture extends com.cybenia.teldania.common.model.Picture implements Parcelable {
	@DatabaseField private String imageName;
	@DatabaseField private boolean save;
	private String createTime;

	public String getImageName() {
		return imageName;
	}

	public void setImageName(String imageName) {
		this.imageName = imageName;
	}

	public boolean isSave() {
		return save;
	}

	public void setSave(boolean save) {
		this.save = save;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(getId());
		dest.writeString(getUrl_280_280());
		dest.writeString(getRawPicAccessUrl());
		dest.writeString(this.imageName);
		dest.writeByte(this.save ? (byte) 1 : (byte) 0);
		dest.writeString(this.createTime);
	}

	protected Picture(Parcel in) {
		setId(in.readInt());
		setUrl_280_280(in.readString());
		setRawPicAccessUrl(in.readString());
		this.imageName = in.readString();
		this.save = in.readByte() != 0;
		this.createTime = in.readString();
	}

	public Picture() {
	}

	public static final Parcelable.Creator<Picture> CREATOR = new Parcelable.Creator<Picture>() {
		@Override
		public Picture createFromParcel(Parcel source) {
			return new Picture(source);
		}

		@Override
		public Picture[] newArray(int size) {
			return new Picture[size];
		}
	};
}
