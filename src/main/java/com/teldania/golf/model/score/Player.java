package com.teldania.golf.model.score;

import android.os.Parcel;
import android.os.Parcelable;

import com.teldania.golf.model.GolfScore;
import com.teldania.golf.model.User;

import java.io.Serializable;

/**
 * The player of a scorecard row: a user of the app, or a guest known by the names typed in.
 */
public class Player implements Serializable, Parcelable {
	private String id;
	private User user;
	private String firstName;
	private String nickName;
	/**
	 * This player's entry for the hole being scored in the hole-by-hole pager; an empty entry
	 * (0 strokes) until the hole is scored.
	 */
	private GolfScore golfScore = new GolfScore();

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

	public String getFirstName() {
		return firstName;
	}

	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public GolfScore getGolfScore() {
		return golfScore;
	}

	public void setGolfScore(GolfScore golfScore) {
		this.golfScore = golfScore;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.id);
		dest.writeParcelable(this.user, flags);
		dest.writeString(this.firstName);
		dest.writeString(this.nickName);
		dest.writeParcelable(this.golfScore, flags);
	}

	protected Player(Parcel in) {
		this.id = in.readString();
		this.user = in.readParcelable(User.class.getClassLoader());
		this.firstName = in.readString();
		this.nickName = in.readString();
		this.golfScore = in.readParcelable(GolfScore.class.getClassLoader());
	}

	public Player() {
	}

	public static final Parcelable.Creator<Player> CREATOR = new Parcelable.Creator<Player>() {
		@Override
		public Player createFromParcel(Parcel source) {
			return new Player(source);
		}

		@Override
		public Player[] newArray(int size) {
			return new Player[size];
		}
	};
}
