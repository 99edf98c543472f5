/*
 * Holds one user's profile, social settings and chat state as a mutable bean used in three ways:
 * fields marked with ORMLite's DatabaseField become table columns keyed by id, while the others
 * live only in memory. Parcelable support copies every instance field except the chat message and
 * conversation through a Parcel for passing between Android components, and the class is also
 * Serializable. Several getters replace null with a default and store it back, so what reaches a
 * Parcel depends on whether such a getter ran first. Identity is the integer id, which both
 * hashCode and equals use.
 */
package com.teldania.golf.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.j256.ormlite.field.DatabaseField;
import com.teldania.golf.model.handicap.UserHandicap;
import com.teldania.golf.model.score.Achievement;
import com.teldania.golf.model.score.Golfer;
import com.teldania.golf.model.team.LoginTimes;

import java.io.Serializable;
import java.util.ArrayList;

public class User implements Serializable, Parcelable {
	/**
	 * Primary key of the ORMLite table and the only input to hashCode and to the match test in
	 * equals; setId(String) parses text into it.
	 */
	@DatabaseField(id = true) private int id;
	/**
	 * Read through getIndex, which turns null or empty into "1" and keeps that value in the field.
	 */
	@DatabaseField private String index;
	/**
	 * These two are not database columns; getHandicapInfo and getTimes both default them to the
	 * text "0".
	 */
	private String handicapInfo;
	private String times;
	@DatabaseField private String personalizedSign;
	@DatabaseField private String sortKey;
	@DatabaseField private String sortLetters;
	@DatabaseField private int age;
	private int order; 
	/**
	 * Starts as null; only setHuanxinGroupId maps a null argument to an empty string, so the field
	 * can still be null before that setter runs.
	 */
	@DatabaseField private String huanxinGroupId;
    private String phoneCode;
    private int isMsgCount;
    private boolean isSelect;
    private boolean isAdd;
    private boolean isNotif;
    private int isAll;
    @DatabaseField private boolean isInvitationMember;
    @DatabaseField private boolean isGroup;
    @DatabaseField private boolean isInvitation;
    @DatabaseField private boolean isQuitGroup;
    private String groupType ;
    private String joinType ;
    private String teamDuty ;
    private String userLevel;
    private String userHandicap;
    private boolean isScoreInput;
    private Circle feed;
    /**
     * Nested objects start as empty instances so their getters return non-null until a setter or
     * the Parcel constructor replaces them; equals calls getMainPicture() on the other user and
     * relies on that.
     */
    private LoginTimes lastLoginTimes = new LoginTimes();
    private UserHandicap handicap = new UserHandicap();
    private Achievement achievement = new Achievement();
    private ArrayList<Golfer> golfPlayers = new ArrayList<Golfer>();
    private String eventRemarkName;
	/**
	 * Conversation and msg live only in memory: neither is a database column nor part of the
	 * Parcel, so a copy rebuilt from a Parcel has both null.
	 */
	private EMConversation Conversation;
	private Picture mainPicture = new Picture(); 
	private LastActiveArea lastActiveArea = new LastActiveArea();
	private ArrayList<Picture> feedPictures = new ArrayList<Picture>();
	private Picture feedBgPicture = new Picture();
    private FriendInvitation friendInviteRequest = new FriendInvitation();
	@DatabaseField private int contactId;
	private String birthDate;  
	@DatabaseField private String gender;
	@DatabaseField private String email;
	@DatabaseField private int status;
	@DatabaseField private String mobile;
	@DatabaseField private String inviteLink;
	@DatabaseField private String inviteCode;
	@DatabaseField private String notSeeAchievementOfThisGuy;
	@DatabaseField private String thisGuyCantSeeMyAchievement;
	@DatabaseField private String notSeeFeedsOfThisGuy;
	@DatabaseField private String thisGuyCantSeeMyFeeds;
	@DatabaseField private String isFriends;
	@DatabaseField private String username;
	/**
	 * Stored as a column; getHuanxinpassword returns an empty string in place of null.
	 */
	@DatabaseField private String huanxinpassword;
	@DatabaseField private String imageUrl;
	@DatabaseField private String remarkName;
	@DatabaseField private String realName;
	@DatabaseField private String publicAccount;   //公众号账号
	@DatabaseField private int unreadMsgCount;   //未读消息条数
    private EMMessage msg;
	/**
	 * Nested users; the Parcel round trip rebuilds them through User.CREATOR, each with its own
	 * friends list.
	 */
	private ArrayList<User> friends = new ArrayList<User>();
	/**
	 * Pins the serialization version so Java deserialization does not depend on a computed default
	 * id.
	 */
	private static final long serialVersionUID = -2695647635811369626L;
	
	public String getEventRemarkName() {
		return eventRemarkName;
	}

	public void setEventRemarkName(String eventRemarkName) {
		this.eventRemarkName = eventRemarkName;
	}

	public String getJoinType() {
		return joinType;
	}

	public void setJoinType(String joinType) {
		this.joinType = joinType;
	}

	public boolean isAdd() {
		return isAdd;
	}

	public void setAdd(boolean isAdd) {
		this.isAdd = isAdd;
	}

	public int getOrder() {
		return order;
	}

	public void setOrder(int order) {
		this.order = order;
	}

	public int getAge() {
		return age;
	}

	public void setAge(int age) {
		this.age = age;
	}


	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getUsername() {
		return username;
	}
	public void setUsername(String username) {
		this.username = username;
	}
	public Picture getMainPicture() {
		return mainPicture;
	}
	public void setMainPicture(Picture mainPicture) {
		this.mainPicture = mainPicture;
	}

	public String getBirthDate() {
		// Replaces null with an empty string and keeps it, so later reads and Parcel writes see ""
		// instead of null.
		if (birthDate == null)
            birthDate = "";
		return birthDate;
	}
	public void setBirthDate(String birthDate) {
		this.birthDate = birthDate;
	}
	public String getGender() {
		// Treats both null and the literal text "null" as missing and stores an empty string in
		// their place.
		if (gender == null || gender.equals("null")){
			gender ="";
		}
		return gender;
	}
	public void setGender(String gender) {
		this.gender = gender;
	}
	public String getIndex() {
		// A user whose index arrived as "" reports "1" here and, from then on, also writes "1" to
		// a Parcel.
		if (index == null || index.equals("")){
			index ="1";
		}
		return index;
	}
	
	public String getPhoneCode() {
		return phoneCode;
	}

	public void setPhoneCode(String phoneCode) {
		this.phoneCode = phoneCode;
	}

	public void setIndex(String index) {
		this.index = index;
	}
	
	public String getInviteLink() {
		return inviteLink;
	}

	public void setInviteLink(String inviteLink) {
		this.inviteLink = inviteLink;
	}

	public String getPersonalizedSign() {
		// Same null and "null" handling as getGender.
		if (personalizedSign == null || personalizedSign.equals("null")){
			personalizedSign ="";
		}
		return personalizedSign;
	}
	public void setPersonalizedSign(String personalizedSign) {
		this.personalizedSign = personalizedSign;
	}
	public String getSortKey() {
		return sortKey;
	}
	public void setSortKey(String sortKey) {
		this.sortKey = sortKey;
	}
	public String getSortLetters() {
		return sortLetters;
	}
	public void setSortLetters(String sortLetters) {
		this.sortLetters = sortLetters;
	}
	public int getContactId() {
		return contactId;
	}
	public void setContactId(int contactId) {
		this.contactId = contactId;
	}
	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	public ArrayList<User> getFriends() {
		return friends;
	}
	public void setFriends(ArrayList<User> friends) {
		this.friends = friends;
	}
	public String getMobile() {
		return mobile;
	}
	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
	public int getIsAll() {
		return isAll;
	}
	public void setIsAll(int isAll) {
		this.isAll = isAll;
	}
	public String getHuanxinpassword() {
		if (huanxinpassword == null){
			huanxinpassword = "";
		}
		return huanxinpassword;
	}
	public void setHuanxinpassword(String huanxinpassword) {
		this.huanxinpassword = huanxinpassword;
	}
	
	public String getHuanxinGroupId() {
		return huanxinGroupId;
	}

	public void setHuanxinGroupId(String huanxinGroupId) {
		// Maps null to an empty string, so this setter never stores null.
		this.huanxinGroupId = huanxinGroupId == null ? "" : huanxinGroupId;
	}

	public LastActiveArea getLastActiveArea() {
		return lastActiveArea;
	}

	public void setLastActiveArea(LastActiveArea lastActiveArea) {
		this.lastActiveArea = lastActiveArea;
	}

	public ArrayList<Picture> getFeedPictures() {
		return feedPictures;
	}

	public void setFeedPictures(ArrayList<Picture> feedPictures) {
		this.feedPictures = feedPictures;
	}

	public boolean isQuitGroup() {
		return isQuitGroup;
	}

	public void setQuitGroup(boolean isQuitGroup) {
		this.isQuitGroup = isQuitGroup;
	}

	public int getIsMsgCount() {
		return isMsgCount;
	}

	public void setIsMsgCount(int isMsgCount) {
		this.isMsgCount = isMsgCount;
	}
	
	public boolean isSelect() {
		return isSelect;
	}

	public void setSelect(boolean isSelect) {
		this.isSelect = isSelect;
	}

	public boolean isInvitation() {
		return isInvitation;
	}

	public void setInvitation(boolean isInvitation) {
		this.isInvitation = isInvitation;
	}

	public boolean isGroup() {
		return isGroup;
	}

	public void setGroup(boolean isGroup) {
		this.isGroup = isGroup;
	}

	public Picture getFeedBgPicture() {
		return feedBgPicture;
	}

	public void setFeedBgPicture(Picture feedBgPicture) {
		this.feedBgPicture = feedBgPicture;
	}

	public Achievement getAchievement() {
		return achievement;
	}

	public void setAchievement(Achievement achievement) {
		this.achievement = achievement;
	}

	public String getInviteCode() {
		return inviteCode;
	}

	public void setInviteCode(String inviteCode) {
		this.inviteCode = inviteCode;
	}

	public String getThisGuyCantSeeMyAchievement() {
		return thisGuyCantSeeMyAchievement;
	}

	public void setThisGuyCantSeeMyAchievement(String thisGuyCantSeeMyAchievement) {
		this.thisGuyCantSeeMyAchievement = thisGuyCantSeeMyAchievement;
	}

	public boolean isNotif() {
		return isNotif;
	}

	public void setNotif(boolean isNotif) {
		this.isNotif = isNotif;
	}

	public String getNotSeeAchievementOfThisGuy() {
		return notSeeAchievementOfThisGuy;
	}

	public void setNotSeeAchievementOfThisGuy(String notSeeAchievementOfThisGuy) {
		this.notSeeAchievementOfThisGuy = notSeeAchievementOfThisGuy;
	}

	public String getThisGuyCantSeeMyFeeds() {
		return thisGuyCantSeeMyFeeds;
	}

	public void setThisGuyCantSeeMyFeeds(String thisGuyCantSeeMyFeeds) {
		this.thisGuyCantSeeMyFeeds = thisGuyCantSeeMyFeeds;
	}

	public String getNotSeeFeedsOfThisGuy() {
		return notSeeFeedsOfThisGuy;
	}

	public void setNotSeeFeedsOfThisGuy(String notSeeFeedsOfThisGuy) {
		this.notSeeFeedsOfThisGuy = notSeeFeedsOfThisGuy;
	}

	public EMMessage getMsg() {
		return msg;
	}

	public void setMsg(EMMessage msg) {
		this.msg = msg;
	}

	public boolean isInvitationMember() {
		return isInvitationMember;
	}

	public void setInvitationMember(boolean isInvitationMember) {
		this.isInvitationMember = isInvitationMember;
	}

	public String getEmail() {
		if (email == null){
			email="";
		}
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getRealName() {
		if (realName == null){
			realName="";
		}
		return realName;
	}

	public String getTimes() {
		// Defaults to the text "0", not to an empty string as the name getters do.
		if (times == null)
            times = "0";
		return times;
	}
	public void setTimes(String times) {
		this.times = times;
	}

	public String getHandicapInfo() {
		if (handicapInfo == null)
            handicapInfo = "0";
		return handicapInfo;
	}

	public void setHandicapInfo(String handicapInfo) {
		this.handicapInfo = handicapInfo;
	}
	
	public UserHandicap getHandicap() {
		return handicap;
	}

	public void setHandicap(UserHandicap handicap) {
		this.handicap = handicap;
	}

	public String getRemarkName() {
		return remarkName;
	}

	public void setRemarkName(String remarkName) {
		this.remarkName = remarkName;
	}

	public EMConversation getConversation() {
		return Conversation;
	}

	public void setConversation(EMConversation conversation) {
		Conversation = conversation;
	}

	public void setRealName(String realName) {
		this.realName = realName;
	}

	public String getPublicAccount() {
		return publicAccount;
	}

	public int getUnreadMsgCount() {
		return unreadMsgCount;
	}

	public void setUnreadMsgCount(int unreadMsgCount) {
		this.unreadMsgCount = unreadMsgCount;
	}

	public void setPublicAccount(String publicAccount) {
		this.publicAccount = publicAccount;
	}

	public FriendInvitation getFriendInviteRequest() {
		return friendInviteRequest;
	}

	public void setFriendInviteRequest(FriendInvitation friendInviteRequest) {
		this.friendInviteRequest = friendInviteRequest;
	}

	public String getImageUrl() {
		// equals falls back to this getter, so a user with no image URL yields "" there rather
		// than null.
		if (imageUrl == null)
            imageUrl = "";
		return imageUrl;
	}

	public LoginTimes getLastLoginTimes() {
		return lastLoginTimes;
	}

	public void setLastLoginTimes(LoginTimes lastLoginTimes) {
		this.lastLoginTimes = lastLoginTimes;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getIsFriends() {
		return isFriends;
	}

	public void setIsFriends(String isFriends) {
		this.isFriends = isFriends;
	}

	public String getTeamDuty() {
		return teamDuty;
	}

	public void setTeamDuty(String teamDuty) {
		this.teamDuty = teamDuty;
	}
	

	public ArrayList<Golfer> getGolfPlayers() {
		return golfPlayers;
	}

	public void setGolfPlayers(ArrayList<Golfer> golfPlayers) {
		this.golfPlayers = golfPlayers;
	}

	public String getGroupType() {
		return groupType;
	}

	public void setGroupType(String groupType) {
		this.groupType = groupType;
	}

	/**
	 * Takes the id as text, for example from a list row id, and stores it as a number.
	 */
	public void setId(String id) {
		// Integer.parseInt accepts only an optional sign and decimal digits: "42" gives 42, while
		// null, "", " 42" or a value beyond the int range throws NumberFormatException.
		this.id = Integer.parseInt(id);
	}

	public String getUserLevel() {
		return userLevel;
	}

	public void setUserLevel(String userLevel) {
		this.userLevel = userLevel;
	}

	public String getUserHandicap() {
		return userHandicap;
	}

	public void setUserHandicap(String userHandicap) {
		this.userHandicap = userHandicap;
	}

	public boolean isScoreInput() {
		return isScoreInput;
	}

	public void setIsScoreInput(boolean isScoreInput) {
		this.isScoreInput = isScoreInput;
	}

	/**
	 * The user's latest feed, as /friends/profile returns it.
	 */
	public Circle getFeed() {
		return feed;
	}

	public void setFeed(Circle feed) {
		this.feed = feed;
	}


	@Override
	public int hashCode() {
		// Returns the id itself, so two users with the same id share a hash code, as equals
		// requires.
		return id;
	}

	/** Equal when the ids match; in that case both users are marked as invited and this one takes over the other's profile fields. */
	@Override
	public boolean equals(Object obj) {
		boolean equal = false;
		if(obj == null)
		{
			return equal;
		}
		// Requires the exact same class, so an instance of a subclass never equals a plain User.
		if(getClass() != obj.getClass())
		{
			return equal;
		}
		User u = (User)obj;
		// Only matching ids reach the copy below; for any other id neither object changes and
		// false is returned.
		if(this.id == u.id)
		{	
			// Both sides are flagged: in list.contains(user), ArrayList calls
			// user.equals(element), so the matched list element is marked as invited and user
			// takes that element's fields.
			u.setInvitation(true);
			this.setInvitation(true);
			
			// remarkName, inviteCode, username, gender and personalizedSign are copied as raw
			// fields, so nulls carry over; index goes through getIndex, so a null or empty index
			// on the other user becomes "1" on both.
			this.setRemarkName(u.remarkName);
			this.setInviteCode(u.inviteCode);
			this.setUsername(u.username);
			this.setGender(u.gender);
			this.setIsFriends(u.getIsFriends());
			this.setIndex(u.getIndex());
			this.setPersonalizedSign(u.personalizedSign);
            // Prefers the other user's main picture raw URL when it is non-null and non-empty;
            // otherwise takes that user's imageUrl through its getter.
            if(u.getMainPicture().getRawPicAccessUrl()!=null && !u.getMainPicture().getRawPicAccessUrl().equals("")){
                this.setImageUrl(u.getMainPicture().getRawPicAccessUrl());
            }else {
                this.setImageUrl(u.getImageUrl());
            }
			equal = true;
		}
		return equal;
	}

	@Override
	public int describeContents() {
		// Zero means the parcel carries no file descriptors.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The order of writes here is the Parcel layout: the Parcel constructor must read every
		// field in exactly this order and type, so adding or moving a field means changing both
		// methods together.
		dest.writeInt(this.id);
		dest.writeString(this.index);
		dest.writeString(this.handicapInfo);
		dest.writeString(this.times);
		dest.writeString(this.personalizedSign);
		dest.writeString(this.sortKey);
		dest.writeString(this.sortLetters);
		dest.writeInt(this.age);
		dest.writeInt(this.order);
		dest.writeString(this.huanxinGroupId);
		dest.writeString(this.phoneCode);
		dest.writeInt(this.isMsgCount);
		// Booleans travel as one byte, 1 for true and 0 for false, and are read back as byte != 0.
		dest.writeByte(this.isSelect ? (byte) 1 : (byte) 0);
		dest.writeByte(this.isAdd ? (byte) 1 : (byte) 0);
		dest.writeByte(this.isNotif ? (byte) 1 : (byte) 0);
		dest.writeInt(this.isAll);
		dest.writeByte(this.isInvitationMember ? (byte) 1 : (byte) 0);
		dest.writeByte(this.isGroup ? (byte) 1 : (byte) 0);
		dest.writeByte(this.isInvitation ? (byte) 1 : (byte) 0);
		dest.writeByte(this.isQuitGroup ? (byte) 1 : (byte) 0);
		dest.writeString(this.groupType);
		dest.writeString(this.joinType);
		dest.writeString(this.teamDuty);
		dest.writeString(this.userLevel);
		dest.writeString(this.userHandicap);
		dest.writeByte(this.isScoreInput ? (byte) 1 : (byte) 0);
		// Circle, Achievement and Picture go through the Parcelable path, while LoginTimes,
		// UserHandicap, LastActiveArea and FriendInvitation go through Java serialization, which
		// is why those four must be Serializable.
		dest.writeParcelable(this.feed, flags);
		dest.writeSerializable(this.lastLoginTimes);
		dest.writeSerializable(this.handicap);
		dest.writeParcelable(this.achievement, flags);
		// writeTypedList records the list size and then each element; createTypedArrayList with
		// the element CREATOR reads it back, and a null list comes back as null.
		dest.writeTypedList(this.golfPlayers);
		dest.writeString(this.eventRemarkName);
		dest.writeParcelable(this.mainPicture, flags);
		dest.writeSerializable(this.lastActiveArea);
		dest.writeTypedList(this.feedPictures);
		dest.writeParcelable(this.feedBgPicture, flags);
		dest.writeSerializable(this.friendInviteRequest);
		dest.writeInt(this.contactId);
		dest.writeString(this.birthDate);
		dest.writeString(this.gender);
		dest.writeString(this.email);
		dest.writeInt(this.status);
		dest.writeString(this.mobile);
		dest.writeString(this.inviteLink);
		dest.writeString(this.inviteCode);
		dest.writeString(this.notSeeAchievementOfThisGuy);
		dest.writeString(this.thisGuyCantSeeMyAchievement);
		dest.writeString(this.notSeeFeedsOfThisGuy);
		dest.writeString(this.thisGuyCantSeeMyFeeds);
		dest.writeString(this.isFriends);
		dest.writeString(this.username);
		dest.writeString(this.huanxinpassword);
		dest.writeString(this.imageUrl);
		dest.writeString(this.remarkName);
		dest.writeString(this.realName);
		dest.writeString(this.publicAccount);
		dest.writeInt(this.unreadMsgCount);
		// Written last; each friend is written recursively with this same layout.
		dest.writeTypedList(this.friends);
	}

	/**
	 * Mirrors writeToParcel field for field; getter defaults are not applied here, so an index
	 * written as null comes back as null until getIndex runs.
	 */
	protected User(Parcel in) {
		this.id = in.readInt();
		this.index = in.readString();
		this.handicapInfo = in.readString();
		this.times = in.readString();
		this.personalizedSign = in.readString();
		this.sortKey = in.readString();
		this.sortLetters = in.readString();
		this.age = in.readInt();
		this.order = in.readInt();
		this.huanxinGroupId = in.readString();
		this.phoneCode = in.readString();
		this.isMsgCount = in.readInt();
		this.isSelect = in.readByte() != 0;
		this.isAdd = in.readByte() != 0;
		this.isNotif = in.readByte() != 0;
		this.isAll = in.readInt();
		this.isInvitationMember = in.readByte() != 0;
		this.isGroup = in.readByte() != 0;
		this.isInvitation = in.readByte() != 0;
		this.isQuitGroup = in.readByte() != 0;
		this.groupType = in.readString();
		this.joinType = in.readString();
		this.teamDuty = in.readString();
		this.userLevel = in.readString();
		this.userHandicap = in.readString();
		this.isScoreInput = in.readByte() != 0;
		// The class loader lets the Parcel find and instantiate the nested Parcelable type.
		this.feed = in.readParcelable(Circle.class.getClassLoader());
		// These casts assume the same types were written at these positions; any change in order
		// on one side would misread data or throw ClassCastException.
		this.lastLoginTimes = (LoginTimes) in.readSerializable();
		this.handicap = (UserHandicap) in.readSerializable();
		this.achievement = in.readParcelable(Achievement.class.getClassLoader());
		this.golfPlayers = in.createTypedArrayList(Golfer.CREATOR);
		this.eventRemarkName = in.readString();
		this.mainPicture = in.readParcelable(Picture.class.getClassLoader());
		this.lastActiveArea = (LastActiveArea) in.readSerializable();
		this.feedPictures = in.createTypedArrayList(Picture.CREATOR);
		this.feedBgPicture = in.readParcelable(Picture.class.getClassLoader());
		this.friendInviteRequest = (FriendInvitation) in.readSerializable();
		this.contactId = in.readInt();
		this.birthDate = in.readString();
		this.gender = in.readString();
		this.email = in.readString();
		this.status = in.readInt();
		this.mobile = in.readString();
		this.inviteLink = in.readString();
		this.inviteCode = in.readString();
		this.notSeeAchievementOfThisGuy = in.readString();
		this.thisGuyCantSeeMyAchievement = in.readString();
		this.notSeeFeedsOfThisGuy = in.readString();
		this.thisGuyCantSeeMyFeeds = in.readString();
		this.isFriends = in.readString();
		this.username = in.readString();
		this.huanxinpassword = in.readString();
		this.imageUrl = in.readString();
		this.remarkName = in.readString();
		this.realName = in.readString();
		this.publicAccount = in.readString();
		this.unreadMsgCount = in.readInt();
		// Reads nested users through this class's own CREATOR, matching the recursive write.
		this.friends = in.createTypedArrayList(User.CREATOR);
	}

	/**
	 * No-argument constructor, which ORMLite needs to build objects from table rows; the field
	 * initializers still give non-null nested objects.
	 */
	public User() {
	}

	/**
	 * Used by the Android framework to rebuild User instances and arrays from a Parcel.
	 */
	public static final Parcelable.Creator<User> CREATOR = new Parcelable.Creator<User>() {
		@Override
		public User createFromParcel(Parcel source) {
			return new User(source);
		}

		@Override
		public User[] newArray(int size) {
			// Returns an array of nulls of the requested size for the framework to fill.
			return new User[size];
		}
	};
}
