/*
 * Serves both as an ORMLite row and as a Parcelable. The phone number is the table key, so two
 * contacts with the same number share one row key. Only the nine annotated fields are stored;
 * member and invitation exist only in memory and in the parcel, so a contact read from the table
 * has the default empty User and invitation false. writeToParcel and the Parcel constructor keep
 * the same field order.
 */
package com.teldania.golf.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;

/**
 * One entry of the phone contact list, stored in the "contact" table with the phone number as
 * its key. id is the row's state for sorting: 1 accepted the invitation, 2 member, 3 invited,
 * 4 neither. The flags are the text "true" or "false".
 */
public class Contact implements Serializable, Parcelable {
	@DatabaseField(id = true) private String phoneNumber;
	/**
	 * A plain int column, not the table key despite its name; the key is phoneNumber.
	 */
	@DatabaseField protected int id;
	@DatabaseField private int userId;
	@DatabaseField private String name;
	@DatabaseField private String imageUrl;
	@DatabaseField private String index;
	/**
	 * The three flags are Strings, so a check such as "true".equals(isMember) treats null and any
	 * other text as false.
	 */
	@DatabaseField private String isMember;
	@DatabaseField private String invited;
	@DatabaseField private String acceptedInvitation;
	private User member = new User();
	/**
	 * Unlike the string flags, invitation is a real boolean and is not stored in the table.
	 */
	private boolean invitation;

	public String getPhoneNumber() {
		return phoneNumber;
	}

	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getIndex() {
		return index;
	}

	public void setIndex(String index) {
		this.index = index;
	}

	public String getIsMember() {
		return isMember;
	}

	public void setIsMember(String isMember) {
		this.isMember = isMember;
	}

	public String getInvited() {
		return invited;
	}

	public void setInvited(String invited) {
		this.invited = invited;
	}

	public String getAcceptedInvitation() {
		return acceptedInvitation;
	}

	public void setAcceptedInvitation(String acceptedInvitation) {
		this.acceptedInvitation = acceptedInvitation;
	}

	public User getMember() {
		return member;
	}

	public void setMember(User member) {
		this.member = member;
	}

	public boolean isInvitation() {
		return invitation;
	}

	public void setInvitation(boolean invitation) {
		this.invitation = invitation;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.phoneNumber);
		dest.writeInt(this.id);
		dest.writeInt(this.userId);
		dest.writeString(this.name);
		dest.writeString(this.imageUrl);
		dest.writeString(this.index);
		dest.writeString(this.isMember);
		dest.writeString(this.invited);
		dest.writeString(this.acceptedInvitation);
		dest.writeParcelable(this.member, flags);
		// The boolean is written as one byte, 1 for true and 0 for false; reading treats any
		// non-zero byte as true.
		dest.writeByte(this.invitation ? (byte) 1 : (byte) 0);
	}

	protected Contact(Parcel in) {
		this.phoneNumber = in.readString();
		this.id = in.readInt();
		this.userId = in.readInt();
		this.name = in.readString();
		this.imageUrl = in.readString();
		this.index = in.readString();
		this.isMember = in.readString();
		this.invited = in.readString();
		this.acceptedInvitation = in.readString();
		// A member written as null reads back as null, replacing the default new User.
		this.member = in.readParcelable(User.class.getClassLoader());
		this.invitation = in.readByte() != 0;
	}

	public Contact() {
	}

	public static final Parcelable.Creator<Contact> CREATOR = new Parcelable.Creator<Contact>() {
		@Override
		public Contact createFromParcel(Parcel source) {
			return new Contact(source);
		}

		@Override
		public Contact[] newArray(int size) {
			return new Contact[size];
		}
	};
}
