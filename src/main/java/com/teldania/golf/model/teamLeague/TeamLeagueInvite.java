/*
 * Holds one team league invite with its id, state, remark, an ignoredResaon, the invitee User and
 * a Player, and moves it across Android Parcels. The setters for the three object fields swap null
 * for a new empty object. writeToParcel and the Parcel constructor move the six fields in the same
 * order.
 */
package com.teldania.golf.model.teamLeague;

import android.os.Parcel;
import android.os.Parcelable;

import com.teldania.golf.model.User;
import com.teldania.golf.model.score.Player;
import com.teldania.golf.model.team.Resaons;

public class TeamLeagueInvite implements Parcelable {
    private String id;
    private String state;
    private String eventRemark;
    private Resaons ignoredResaon;
    private User invitee;
    private Player player;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public Resaons getIgnoredResaon() {
        return ignoredResaon;
    }

    public void setIgnoredResaon(Resaons ignoredResaon) {
        // Null becomes a new Resaons, just as setInvitee and setPlayer do for User and Player.
        // Fields not set through these setters start as null.
        this.ignoredResaon = ignoredResaon == null ? new Resaons() : ignoredResaon;
    }

    public User getInvitee() {
        return invitee;
    }

    public void setInvitee(User invitee) {
        this.invitee = invitee == null ? new User() : invitee;
    }

    public Player getPlayer() {
        return player;
    }

    public void setPlayer(Player player) {
        this.player = player == null ? new Player() : player;
    }

    public String getEventRemark() {
        return eventRemark;
    }

    public void setEventRemark(String eventRemark) {
        this.eventRemark = eventRemark;
    }

    public TeamLeagueInvite() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The three strings come first, then the three Parcelables. The Parcel constructor must keep
     * this order, and each readParcelable needs the class loader of the type written at that
     * position.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.state);
        dest.writeString(this.eventRemark);
        dest.writeParcelable(this.ignoredResaon, 0);
        dest.writeParcelable(this.invitee, 0);
        dest.writeParcelable(this.player, 0);
    }

    protected TeamLeagueInvite(Parcel in) {
        this.id = in.readString();
        this.state = in.readString();
        this.eventRemark = in.readString();
        // readParcelable returns null when null was written, so parceling an invite whose object
        // fields were never set gives back nulls, not empty objects.
        this.ignoredResaon =in.readParcelable(Resaons.class.getClassLoader());
        this.invitee = in.readParcelable(User.class.getClassLoader());
        this.player = in.readParcelable(Player.class.getClassLoader());
    }

    public static final Creator<TeamLeagueInvite> CREATOR = new Creator<TeamLeagueInvite>() {
        @Override
        public TeamLeagueInvite createFromParcel(Parcel source) {
            return new TeamLeagueInvite(source);
        }

        @Override
        public TeamLeagueInvite[] newArray(int size) {
            return new TeamLeagueInvite[size];
        }
    };
}
