/*
 * A parcelable data holder for a team league: its id, course, teams, the signed-in user's teams
 * and presence, net score rule, share link, prize settings, start, sign-up close and end times,
 * description, title, flags, pictures, applicant ids and chat group. Instances are filled through
 * the setters. They are passed between Android components by writing them to a Parcel and
 * rebuilding them through CREATOR and the Parcel constructor, which must read the fields in
 * exactly the order writeToParcel writes them. Setters for object and list fields swap a null
 * argument for an empty instance. String setters store nulls as given.
 */
package com.teldania.golf.model.teamLeague;

import android.os.Parcel;
import android.os.Parcelable;

import com.teldania.golf.model.ChatGroup;
import com.teldania.golf.model.Picture;
import com.teldania.golf.model.course.Course;
import com.teldania.golf.model.team.Team;

import java.util.ArrayList;
import java.util.List;

public class TeamLeagueParty implements Parcelable {
    private String id;//联赛id
    private Course golfCourse;//联赛球场
    /**
     * The league's teams. setLeagueTeams never stores null, but a freshly constructed or
     * unparcelled instance can still hold null here.
     */
    private ArrayList<Team> leagueTeams;
    private String loginerPresence;
    /**
     * The signed-in user's teams, kept apart from leagueTeams. Null input to the setter becomes an
     * empty list.
     */
    private ArrayList<Team> loginerTeams;
    private ScoreRule netScoreRule;
    private String shareLink;//分享链接
    private ArrayList<PrizeConfigs> prizeConfigs;//奖品设置
    private String startTime;//开始时间
    private String endSingupTime;//截至报名时间
    private String endTime;//联赛结束时间
    private String description;//描述
    private String title;
    /**
     * Flags are kept as strings exactly as supplied, and nothing here parses them into booleans.
     */
    private String isGroupIng;
    private String isAdmin;
    private ArrayList<Picture> pictures;
    /**
     * Integer user ids. They are parcelled with writeList/readList rather than as a typed list,
     * because Integer is not Parcelable.
     */
    private ArrayList<Integer> allAppliedUserIds;
    private ChatGroup chatGroup;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public Course getGolfCourse() {
        return golfCourse;
    }

    public void setGolfCourse(Course golfCourse) {
        // Null becomes a new empty Course, so callers that set through here can dereference the
        // getter result without a check.
        this.golfCourse = golfCourse == null ? new Course() : golfCourse;
    }

    public ArrayList<Team> getLeagueTeams() {
        return leagueTeams;
    }

    public void setLeagueTeams(ArrayList<Team> leagueTeams) {
        // Stores the caller's list itself, not a copy, so later changes the caller makes to that
        // list show up in this object.
        this.leagueTeams = leagueTeams == null ? new ArrayList<Team>() : leagueTeams;
    }

    public String getLoginerPresence() {
        return loginerPresence;
    }

    public void setLoginerPresence(String loginerPresence) {
        this.loginerPresence = loginerPresence;
    }

    public ArrayList<Team> getLoginerTeams() {
        return loginerTeams;
    }

    public void setLoginerTeams(ArrayList<Team> loginerTeams) {
        this.loginerTeams = loginerTeams == null ? new ArrayList<Team>() : loginerTeams;
    }

    public ScoreRule getNetScoreRule() {
        return netScoreRule;
    }

    public void setNetScoreRule(ScoreRule netScoreRule) {
        this.netScoreRule = netScoreRule == null ? new ScoreRule() : netScoreRule;
    }

    public String getShareLink() {
        return shareLink;
    }

    public void setShareLink(String shareLink) {
        this.shareLink = shareLink;
    }

    public ArrayList<PrizeConfigs> getPrizeConfigs() {
        return prizeConfigs;
    }

    public void setPrizeConfigs(ArrayList<PrizeConfigs> prizeConfigs) {
        this.prizeConfigs = prizeConfigs == null ? new ArrayList<PrizeConfigs>() : prizeConfigs;
    }


    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public ArrayList<Picture> getPictures() {
        return pictures;
    }

    public void setPictures(ArrayList<Picture> pictures) {
        this.pictures = pictures == null ? new ArrayList<Picture>() : pictures;
    }

    public String getEndSingupTime() {
        return endSingupTime;
    }

    public void setEndSingupTime(String endSingupTime) {
        this.endSingupTime = endSingupTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public ChatGroup getChatGroup() {
        return chatGroup;
    }

    public void setChatGroup(ChatGroup chatGroup) {
        this.chatGroup = chatGroup == null ? new ChatGroup() : chatGroup;
    }

    public String getIsGroupIng() {
        return isGroupIng;
    }

    public void setIsGroupIng(String isGroupIng) {
        this.isGroupIng = isGroupIng;
    }

    public ArrayList<Integer> getAllAppliedUserIds() {
        return allAppliedUserIds;
    }

    public void setAllAppliedUserIds(ArrayList<Integer> allAppliedUserIds) {
        this.allAppliedUserIds = allAppliedUserIds == null ? new ArrayList<Integer>() : allAppliedUserIds;
    }

    public String getIsAdmin() {
        return isAdmin;
    }

    public void setIsAdmin(String isAdmin) {
        this.isAdmin = isAdmin;
    }

    /**
     * Leaves every field null. The null-to-empty replacement happens only in the setters.
     */
    public TeamLeagueParty() {
    }


    @Override
    public int describeContents() {
        // Returns 0 because no field carries a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here is the wire format. Adding, removing or reordering a field means
        // changing the Parcel constructor identically, or every later field will be read from the
        // wrong position.
        dest.writeString(this.id);
        dest.writeParcelable(this.golfCourse, 0);
        // writeTypedList writes a -1 marker for a null list, and createTypedArrayList turns that
        // back into null on the reading side.
        dest.writeTypedList(leagueTeams);
        dest.writeString(this.loginerPresence);
        dest.writeTypedList(loginerTeams);
        dest.writeParcelable(this.netScoreRule, 0);
        dest.writeString(this.shareLink);
        dest.writeTypedList(prizeConfigs);
        dest.writeString(this.startTime);
        dest.writeString(this.endSingupTime);
        dest.writeString(this.endTime);
        dest.writeString(this.description);
        dest.writeString(this.title);
        dest.writeString(this.isGroupIng);
        dest.writeString(this.isAdmin);
        dest.writeTypedList(pictures);
        // Written untyped with writeList, so readList in the constructor must be the matching
        // call.
        dest.writeList(this.allAppliedUserIds);
        dest.writeParcelable(this.chatGroup, 0);
    }

    /**
     * Assigns fields directly, bypassing the setters, so nulls written into the parcel come back
     * as nulls rather than empty objects.
     */
    protected TeamLeagueParty(Parcel in) {
        this.id = in.readString();
        this.golfCourse = in.readParcelable(Course.class.getClassLoader());
        this.leagueTeams = in.createTypedArrayList(Team.CREATOR);
        this.loginerPresence = in.readString();
        this.loginerTeams = in.createTypedArrayList(Team.CREATOR);
        this.netScoreRule = in.readParcelable(ScoreRule.class.getClassLoader());
        this.shareLink = in.readString();
        this.prizeConfigs = in.createTypedArrayList(PrizeConfigs.CREATOR);
        this.startTime = in.readString();
        this.endSingupTime = in.readString();
        this.endTime = in.readString();
        this.description = in.readString();
        this.title = in.readString();
        this.isGroupIng = in.readString();
        this.isAdmin = in.readString();
        this.pictures = in.createTypedArrayList(Picture.CREATOR);
        // readList appends into an existing list, so the list has to be created before the read.
        this.allAppliedUserIds = new ArrayList<Integer>();
        in.readList(this.allAppliedUserIds, List.class.getClassLoader());
        this.chatGroup = in.readParcelable(ChatGroup.class.getClassLoader());
    }

    /**
     * Creator the Android framework uses to rebuild instances, and arrays of them, from a Parcel.
     */
    public static final Creator<TeamLeagueParty> CREATOR = new Creator<TeamLeagueParty>() {
        public TeamLeagueParty createFromParcel(Parcel source) {
            return new TeamLeagueParty(source);
        }

        public TeamLeagueParty[] newArray(int size) {
            return new TeamLeagueParty[size];
        }
    };
}
