/*
 * Models a team league record that links teams, a contact, a chat group and a party, and that can
 * hold nested TeamLeague records of its own. The setters for the Team, User and TeamLeagueParty
 * fields and for the record list replace null with a new empty instance. Fields filled by the
 * Parcel constructor can still be null. writeToParcel and the Parcel constructor share one field
 * order that differs from the declaration order, and nested records go through the same CREATOR
 * recursively.
 */
package com.teldania.golf.model.teamLeague;

import android.os.Parcel;
import android.os.Parcelable;

import com.teldania.golf.model.ChatGroup;
import com.teldania.golf.model.User;
import com.teldania.golf.model.team.Team;

import java.util.ArrayList;

public class TeamLeague implements Parcelable {

    private String id;
    private String prettyUpdateTime;
    private String status;
    private Team sponsor;
    /**
     * Stored apart from teamLeagueRecords. Nothing in this class keeps it equal to the list's
     * size, and it is parceled separately.
     */
    private int teamLeagueRecordCount;
    /**
     * Holds nested TeamLeague objects, so a record can contain records to any depth, and parceling
     * walks that whole tree.
     */
    private ArrayList<TeamLeague> teamLeagueRecords;
    private User contact;

    private ChatGroup chatGroup;
    private String discussStatus;
    private String matchStatus;
    private Team participant;
    private TeamLeagueParty party;
    private String isMine;
    private String hasPermission;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPrettyUpdateTime() {
        return prettyUpdateTime;
    }

    public void setPrettyUpdateTime(String prettyUpdateTime) {
        this.prettyUpdateTime = prettyUpdateTime;
    }

    public String getIsMine() {
        return isMine;
    }

    public void setIsMine(String isMine) {
        this.isMine = isMine;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public Team getSponsor() {
        return sponsor;
    }

    public void setSponsor(Team sponsor) {
        // A null sponsor becomes an empty Team, so getSponsor is non-null after this setter runs.
        // Before any setter call, the field is still null.
        this.sponsor = sponsor == null ? new Team() : sponsor;
    }

    public int getTeamLeagueRecordCount() {
        return teamLeagueRecordCount;
    }

    public void setTeamLeagueRecordCount(int teamLeagueRecordCount) {
        this.teamLeagueRecordCount = teamLeagueRecordCount;
    }

    public ArrayList<TeamLeague> getTeamLeagueRecords() {
        return teamLeagueRecords;
    }

    public void setTeamLeagueRecords(ArrayList<TeamLeague> teamLeagueRecords) {
        // Null becomes an empty ArrayList. A non-null list is stored as the same reference, so
        // later changes the caller makes to it show up here.
        this.teamLeagueRecords = teamLeagueRecords == null ? new ArrayList<TeamLeague>() : teamLeagueRecords;
    }

    public User getContact() {
        return contact;
    }

    public void setContact(User contact) {
        this.contact = contact == null ? new User() : contact;
    }

    public String getDiscussStatus() {
        return discussStatus;
    }

    public void setDiscussStatus(String discussStatus) {
        this.discussStatus = discussStatus;
    }

    public String getMatchStatus() {
        return matchStatus;
    }

    public void setMatchStatus(String matchStatus) {
        this.matchStatus = matchStatus;
    }

    public Team getParticipant() {
        return participant;
    }

    public void setParticipant(Team participant) {
        this.participant = participant == null ? new Team(): participant;
    }

    public TeamLeagueParty getParty() {
        return party;
    }

    public void setParty(TeamLeagueParty party) {
        this.party = party == null ? new TeamLeagueParty() : party;
    }

    public String getHasPermission() {
        return hasPermission;
    }

    public void setHasPermission(String hasPermission) {
        this.hasPermission = hasPermission;
    }

    public ChatGroup getChatGroup() {
        return chatGroup;
    }

    /**
     * Unlike the other object setters, this one stores null as given.
     */
    public void setChatGroup(ChatGroup chatGroup) {
        this.chatGroup = chatGroup;
    }

    public TeamLeague() {
    }


    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * This field order, not the declaration order, is what the Parcel constructor follows; for
     * example, teamLeagueRecordCount is written near the end, after party. Each writeParcelable
     * call records the object's class so that readParcelable can rebuild it with the given class
     * loader.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.prettyUpdateTime);
        dest.writeString(this.status);
        dest.writeParcelable(this.sponsor, 0);
        dest.writeParcelable(this.contact, 0);
        dest.writeParcelable(this.chatGroup, 0);
        dest.writeString(this.discussStatus);
        dest.writeString(this.matchStatus);
        dest.writeString(this.isMine);
        // writeTypedList writes each record through TeamLeague.writeToParcel, and writes a null
        // list as a count of -1.
        dest.writeTypedList(this.teamLeagueRecords);
        dest.writeString(this.hasPermission);
        dest.writeParcelable(this.party, 0);
        dest.writeInt(this.teamLeagueRecordCount);
        dest.writeParcelable(this.participant, 0);
    }

    protected TeamLeague(Parcel in) {
        this.id = in.readString();
        this.prettyUpdateTime = in.readString();
        this.status = in.readString();
        this.sponsor = in.readParcelable(Team.class.getClassLoader());
        this.contact = in.readParcelable(User.class.getClassLoader());
        this.chatGroup = in.readParcelable(ChatGroup.class.getClassLoader());
        this.discussStatus = in.readString();
        this.matchStatus = in.readString();
        this.isMine = in.readString();
        // Rebuilds the nested records with this class's own CREATOR. A count of -1 gives back null
        // rather than an empty list, because the setter's default is not applied on this path.
        this.teamLeagueRecords = in.createTypedArrayList(TeamLeague.CREATOR);
        this.hasPermission = in.readString();
        this.party = in.readParcelable(TeamLeagueParty.class.getClassLoader());
        this.teamLeagueRecordCount = in.readInt();
        this.participant = in.readParcelable(Team.class.getClassLoader());
    }

    public static final Creator<TeamLeague> CREATOR = new Creator<TeamLeague>() {
        @Override
        public TeamLeague createFromParcel(Parcel source) {
            return new TeamLeague(source);
        }

        @Override
        public TeamLeague[] newArray(int size) {
            return new TeamLeague[size];
        }
    };
}
