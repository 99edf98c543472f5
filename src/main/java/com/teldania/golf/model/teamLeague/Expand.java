/*
 * Carries ten string attributes of a team league entry and moves them across Android Parcels. The
 * accessors pass values through unchanged, including null. writeToParcel and the Parcel
 * constructor move the fields in one shared order, and CREATOR calls that constructor.
 */
package com.teldania.golf.model.teamLeague;

import android.os.Parcel;
import android.os.Parcelable;

public class Expand implements Parcelable {

    /**
     * Every field is a String, so even the is- and has- values come back as text, and each is null
     * until it is set or read from a parcel.
     */
    private String gross;
    private String netScore;
    private String isMaster;
    private String status;
    private String destId;
    private String sharkLink;
    private String messageCount;
    private String hasAuthentication;
    private String teamLeagueId;
    private String isTeamLeague;

    public String getGross() {
        return gross;
    }

    public void setGross(String gross) {
        this.gross = gross;
    }

    public String getNetScore() {
        return netScore;
    }

    public void setNetScore(String netScore) {
        this.netScore = netScore;
    }

    /**
     * Returns the same field as getIsMaster; both methods read isMaster without conversion.
     */
    public String isMaster() {
        return isMaster;
    }

    public void setIsMaster(String isMaster) {
        this.isMaster = isMaster;
    }

    public String getIsMaster() {
        return isMaster;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getDestId() {
        return destId;
    }

    public void setDestId(String destId) {
        this.destId = destId;
    }

    public String getSharkLink() {
        return sharkLink;
    }

    public void setSharkLink(String sharkLink) {
        this.sharkLink = sharkLink;
    }

    public String getMessageCount() {
        return messageCount;
    }

    public void setMessageCount(String messageCount) {
        this.messageCount = messageCount;
    }

    public String getHasAuthentication() {
        return hasAuthentication;
    }

    public void setHasAuthentication(String hasAuthentication) {
        this.hasAuthentication = hasAuthentication;
    }

    public String getTeamLeagueId() {
        return teamLeagueId;
    }

    public void setTeamLeagueId(String teamLeagueId) {
        this.teamLeagueId = teamLeagueId;
    }

    public String getIsTeamLeague() {
        return isTeamLeague;
    }

    public void setIsTeamLeague(String isTeamLeague) {
        this.isTeamLeague = isTeamLeague;
    }

    public Expand() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the ten fields in declaration order, and the Parcel constructor reads them in the
     * same order. A change to one sequence needs the same change to the other, or later values
     * land in the wrong fields.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.gross);
        dest.writeString(this.netScore);
        dest.writeString(this.isMaster);
        dest.writeString(this.status);
        dest.writeString(this.destId);
        dest.writeString(this.sharkLink);
        dest.writeString(this.messageCount);
        dest.writeString(this.hasAuthentication);
        dest.writeString(this.teamLeagueId);
        dest.writeString(this.isTeamLeague);
    }

    /**
     * A null string written to the parcel reads back as null, so an unparceled object matches the
     * written one field by field.
     */
    protected Expand(Parcel in) {
        this.gross = in.readString();
        this.netScore = in.readString();
        this.isMaster = in.readString();
        this.status = in.readString();
        this.destId = in.readString();
        this.sharkLink = in.readString();
        this.messageCount = in.readString();
        this.hasAuthentication = in.readString();
        this.teamLeagueId = in.readString();
        this.isTeamLeague = in.readString();
    }

    /**
     * Used by the framework to rebuild Expand objects and arrays from Parcels.
     */
    public static final Creator<Expand> CREATOR = new Creator<Expand>() {
        @Override
        public Expand createFromParcel(Parcel source) {
            return new Expand(source);
        }

        @Override
        public Expand[] newArray(int size) {
            return new Expand[size];
        }
    };
}
