package com.teldania.golf.model.score;

import android.os.Parcel;
import android.os.Parcelable;

import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;

/**
 * A scorecard saved on the phone and not yet uploaded, stored in the card table per user. text
 * is the card as JSON (a Near or a Scores) and type is "add". The score tab hands it to the card
 * screen as a Parcelable.
 */
public class Card implements Serializable, Parcelable {
	@DatabaseField(generatedId = true) private int id;
	@DatabaseField private String userId;
	@DatabaseField private String text;
	@DatabaseField private String type;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public Card() {
	}

	protected Card(Parcel in) {
		this.id = in.readInt();
		this.userId = in.readString();
		this.text = in.readString();
		this.type = in.readString();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(this.id);
		dest.writeString(this.userId);
		dest.writeString(this.text);
		dest.writeString(this.type);
	}

	public static final Parcelable.Creator<Card> CREATOR = new Parcelable.Creator<Card>() {
		@Override
		public Card createFromParcel(Parcel source) {
			return new Card(source);
		}

		@Override
		public Card[] newArray(int size) {
			return new Card[size];
		}
	};
}
