/*
 * Carries one team's data between screens, both as a Serializable object and as a Parcelable.
 * writeToParcel and the protected Parcel constructor must read and write the same fields in the
 * same order, because the parcel carries no field names, only values one after another. Nested
 * objects go in by two routes: Picture, User and ChatGroup as Parcelables, while Area and the
 * lists use Java serialization. CREATOR is the entry Android uses to rebuild a Team from a parcel,
 * and it hands the work to that constructor.
 */
package com.teldania.golf.model.team;

import android.os.Parcel;
import android.os.Parcelable;

import com.teldania.golf.model.ChatGroup;
import com.teldania.golf.model.Picture;
import com.teldania.golf.model.User;
import com.teldania.golf.model.area.Area;
import com.teldania.golf.model.teamLeague.GolfPartyUsers;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A team: its name, logo, area, members and the viewer's duty in it ("BUILDER", "ADMIN" ...),
 * and in a league its party users and permission. Several screens also use it as a plain row
 * (title, value, tips, imageUrl, select).
 */
public class Team implements Serializable, Parcelable {
	private int id;
	private String teamName;
	private String teamDesc;
	/**
	 * teamLogo, teamMembers and teamGroup start as fresh objects, so a new Team returns non-null
	 * values for them; the other object fields start as null.
	 */
	private Picture teamLogo = new Picture();
	/**
	 * Written with writeSerializable, so Area has to be Serializable for this class to compile.
	 */
	private Area teamArea;
	private String createDate;
	private int countMember;
	private String countTeamAlbum;
	private String duty;
	private String status;
	private User teamBuilder;
	private ArrayList<TeamMembers> teamMembers = new ArrayList<TeamMembers>();
	private ChatGroup teamGroup = new ChatGroup();
	private int leagueType;
	private String loginerHasPermission;
	private int golfPartyUserCount;
	/**
	 * golfPartyUsers and allAppliedUserIds have no default, so their getters return null until a
	 * setter or the parcel fills them.
	 */
	private ArrayList<GolfPartyUsers> golfPartyUsers;
	private ArrayList<Integer> allAppliedUserIds;
	private String imageUrl;
	private String title;
	private String value;
	private String tips;
	private boolean select;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getTeamName() {
		return teamName;
	}

	public void setTeamName(String teamName) {
		this.teamName = teamName;
	}

	public String getTeamDesc() {
		return teamDesc;
	}

	public void setTeamDesc(String teamDesc) {
		this.teamDesc = teamDesc;
	}

	public Picture getTeamLogo() {
		return teamLogo;
	}

	public void setTeamLogo(Picture teamLogo) {
		this.teamLogo = teamLogo;
	}

	public Area getTeamArea() {
		return teamArea;
	}

	public void setTeamArea(Area teamArea) {
		this.teamArea = teamArea;
	}

	public String getCreateDate() {
		return createDate;
	}

	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}

	public int getCountMember() {
		return countMember;
	}

	public void setCountMember(int countMember) {
		this.countMember = countMember;
	}

	public String getCountTeamAlbum() {
		return countTeamAlbum;
	}

	public void setCountTeamAlbum(String countTeamAlbum) {
		this.countTeamAlbum = countTeamAlbum;
	}

	public String getDuty() {
		return duty;
	}

	public void setDuty(String duty) {
		this.duty = duty;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public User getTeamBuilder() {
		return teamBuilder;
	}

	public void setTeamBuilder(User teamBuilder) {
		this.teamBuilder = teamBuilder;
	}

	public ArrayList<TeamMembers> getTeamMembers() {
		return teamMembers;
	}

	public void setTeamMembers(ArrayList<TeamMembers> teamMembers) {
		this.teamMembers = teamMembers;
	}

	public ChatGroup getTeamGroup() {
		return teamGroup;
	}

	public void setTeamGroup(ChatGroup teamGroup) {
		this.teamGroup = teamGroup;
	}

	public int getLeagueType() {
		return leagueType;
	}

	public void setLeagueType(int leagueType) {
		this.leagueType = leagueType;
	}

	public String getLoginerHasPermission() {
		return loginerHasPermission;
	}

	public void setLoginerHasPermission(String loginerHasPermission) {
		this.loginerHasPermission = loginerHasPermission;
	}

	public int getGolfPartyUserCount() {
		return golfPartyUserCount;
	}

	public void setGolfPartyUserCount(int golfPartyUserCount) {
		this.golfPartyUserCount = golfPartyUserCount;
	}

	public ArrayList<GolfPartyUsers> getGolfPartyUsers() {
		return golfPartyUsers;
	}

	public void setGolfPartyUsers(ArrayList<GolfPartyUsers> golfPartyUsers) {
		this.golfPartyUsers = golfPartyUsers;
	}

	public ArrayList<Integer> getAllAppliedUserIds() {
		return allAppliedUserIds;
	}

	public void setAllAppliedUserIds(ArrayList<Integer> allAppliedUserIds) {
		this.allAppliedUserIds = allAppliedUserIds;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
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

	public String getTips() {
		return tips;
	}

	public void setTips(String tips) {
		this.tips = tips;
	}

	public boolean isSelect() {
		return select;
	}

	public void setSelect(boolean select) {
		this.select = select;
	}

	/**
	 * Returning 0 declares that the parcel holds no file descriptors.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * The order of writes here is the parcel format: each field added or moved must be changed at
	 * the same position in Team(Parcel), or every later value is read into the wrong field.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(this.id);
		dest.writeString(this.teamName);
		dest.writeString(this.teamDesc);
		dest.writeParcelable(this.teamLogo, flags);
		// Java serialization writes the whole object graph, so every object reachable from this
		// field and from the lists below must be Serializable, or writing fails at run time.
		dest.writeSerializable(this.teamArea);
		dest.writeString(this.createDate);
		dest.writeInt(this.countMember);
		dest.writeString(this.countTeamAlbum);
		dest.writeString(this.duty);
		dest.writeString(this.status);
		dest.writeParcelable(this.teamBuilder, flags);
		dest.writeSerializable(this.teamMembers);
		dest.writeParcelable(this.teamGroup, flags);
		dest.writeInt(this.leagueType);
		dest.writeString(this.loginerHasPermission);
		dest.writeInt(this.golfPartyUserCount);
		dest.writeSerializable(this.golfPartyUsers);
		dest.writeSerializable(this.allAppliedUserIds);
		dest.writeString(this.imageUrl);
		dest.writeString(this.title);
		dest.writeString(this.value);
		dest.writeString(this.tips);
		// The boolean goes in as a byte, 1 for true and 0 for false.
		dest.writeByte(this.select ? (byte) 1 : (byte) 0);
	}

	/**
	 * Reads fields back in exactly the order writeToParcel wrote them; a field read out of turn
	 * takes the next field's bytes.
	 */
	protected Team(Parcel in) {
		this.id = in.readInt();
		this.teamName = in.readString();
		this.teamDesc = in.readString();
		// Passing the class's own loader lets the parcel find and instantiate that class when it
		// rebuilds the object.
		this.teamLogo = in.readParcelable(Picture.class.getClassLoader());
		this.teamArea = (Area) in.readSerializable();
		this.createDate = in.readString();
		this.countMember = in.readInt();
		this.countTeamAlbum = in.readString();
		this.duty = in.readString();
		this.status = in.readString();
		this.teamBuilder = in.readParcelable(User.class.getClassLoader());
		// Unchecked cast: readSerializable returns Object, and the result is an ArrayList only
		// because writeToParcel wrote one here.
		this.teamMembers = (ArrayList<TeamMembers>) in.readSerializable();
		this.teamGroup = in.readParcelable(ChatGroup.class.getClassLoader());
		this.leagueType = in.readInt();
		this.loginerHasPermission = in.readString();
		this.golfPartyUserCount = in.readInt();
		this.golfPartyUsers = (ArrayList<GolfPartyUsers>) in.readSerializable();
		this.allAppliedUserIds = (ArrayList<Integer>) in.readSerializable();
		this.imageUrl = in.readString();
		this.title = in.readString();
		this.value = in.readString();
		this.tips = in.readString();
		// Any non-zero byte reads back as true, so 1 gives true and 0 gives false.
		this.select = in.readByte() != 0;
	}

	/**
	 * Leaves every field at its declared default, for code that builds a Team and fills it through
	 * setters.
	 */
	public Team() {
	}

	/**
	 * Android looks up this public static field by name to rebuild Team objects from a parcel, so
	 * it must keep this name and stay public and static.
	 */
	public static final Parcelable.Creator<Team> CREATOR = new Parcelable.Creator<Team>() {
		@Override
		public Team createFromParcel(Parcel source) {
			return new Team(source);
		}

		@Override
		public Team[] newArray(int size) {
			return new Team[size];
		}
	};
}
