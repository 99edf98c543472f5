/*
 * Serves both as an ORMLite row and as a Parcelable passed between screens. Only the six annotated
 * fields reach the table; the logo, owner and members live only in memory and in the parcel, so a
 * group loaded from the database carries the default empty Picture, User and member list.
 * writeToParcel and the Parcel constructor must list the fields in the same order, because the
 * parcel holds no field names.
 */
package com.teldania.golf.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A chat group, stored in the group table with its id as the key. Two groups are equal when
 * their huanxinGroupId is, so a conversation finds its group with a ChatGroup holding only that
 * id.
 */
public class ChatGroup implements Serializable, Parcelable {
	/**
	 * id is the table key, yet equality uses huanxinGroupId, so two rows with different ids and
	 * the same huanxinGroupId count as equal.
	 */
	@DatabaseField(id = true) private int id;
	@DatabaseField private String name;
	@DatabaseField private String huanxinGroupId;
	@DatabaseField private String imageUrl;
	@DatabaseField private String scenario;
	@DatabaseField private int maxUsers;
	private Picture groupLogo = new Picture();
	private User owner = new User();
	private ArrayList<User> members = new ArrayList<User>();

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getHuanxinGroupId() {
		return huanxinGroupId;
	}

	public void setHuanxinGroupId(String huanxinGroupId) {
		this.huanxinGroupId = huanxinGroupId;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getScenario() {
		return scenario;
	}

	public void setScenario(String scenario) {
		this.scenario = scenario;
	}

	public int getMaxUsers() {
		return maxUsers;
	}

	public void setMaxUsers(int maxUsers) {
		this.maxUsers = maxUsers;
	}

	public Picture getGroupLogo() {
		return groupLogo;
	}

	public void setGroupLogo(Picture groupLogo) {
		this.groupLogo = groupLogo;
	}

	public User getOwner() {
		return owner;
	}

	public void setOwner(User owner) {
		this.owner = owner;
	}

	public ArrayList<User> getMembers() {
		return members;
	}

	public void setMembers(ArrayList<User> members) {
		this.members = members;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (!(o instanceof ChatGroup)) return false;
		ChatGroup other = (ChatGroup) o;
		// Two groups whose huanxinGroupId is null are equal to each other; no other field takes
		// part.
		return huanxinGroupId == null ? other.huanxinGroupId == null : huanxinGroupId.equals(other.huanxinGroupId);
	}

	@Override
	public int hashCode() {
		// Matches equals: the hash uses only huanxinGroupId and is 0 when it is null, so groups
		// behave consistently as HashMap or HashSet keys.
		return huanxinGroupId == null ? 0 : huanxinGroupId.hashCode();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(this.id);
		dest.writeString(this.name);
		dest.writeString(this.huanxinGroupId);
		dest.writeString(this.imageUrl);
		dest.writeString(this.scenario);
		dest.writeInt(this.maxUsers);
		// Picture and User go in as nested Parcelables; the reading side passes their class
		// loaders to rebuild them.
		dest.writeParcelable(this.groupLogo, flags);
		dest.writeParcelable(this.owner, flags);
		dest.writeTypedList(this.members);
	}

	protected ChatGroup(Parcel in) {
		this.id = in.readInt();
		this.name = in.readString();
		this.huanxinGroupId = in.readString();
		this.imageUrl = in.readString();
		this.scenario = in.readString();
		this.maxUsers = in.readInt();
		// A logo or owner written as null reads back as null, replacing the default new Picture
		// and User.
		this.groupLogo = in.readParcelable(Picture.class.getClassLoader());
		this.owner = in.readParcelable(User.class.getClassLoader());
		// createTypedArrayList builds a new list with User.CREATOR, matching writeTypedList above.
		this.members = in.createTypedArrayList(User.CREATOR);
	}

	public ChatGroup() {
	}

	/**
	 * Parcelable needs this static CREATOR so an Intent or Bundle can rebuild a ChatGroup.
	 */
	public static final Parcelable.Creator<ChatGroup> CREATOR = new Parcelable.Creator<ChatGroup>() {
		@Override
		public ChatGroup createFromParcel(Parcel source) {
			return new ChatGroup(source);
		}

		@Override
		public ChatGroup[] newArray(int size) {
			return new ChatGroup[size];
		}
	};
}
