/*
 * Parcelable holder for one club entry: three int ids (id, clubId, teeId), three name strings, a
 * hole count, a selection flag and a list of SubClub groups. writeToParcel and the Parcel
 * constructor move these nine values in one shared sequence, which differs from the declaration
 * order. CREATOR rebuilds the nested groups through SubClub.CREATOR. setHolesGroups stores its
 * argument as given, so getHolesGroups can return null.
 */
package com.teldania.golf.model.course;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class Club implements Parcelable {
    private int id;
    private String name;
    private int clubId;
    private int teeId;
    private String name_tw;
    private String name_us;
    private int holesCount;//球洞数量
    private boolean isSelect;
    private ArrayList<SubClub> holesGroups;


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

    public int getClubId() {
        return clubId;
    }

    public void setClubId(int clubId) {
        this.clubId = clubId;
    }

    public int getTeeId() {
        return teeId;
    }

    public void setTeeId(int teeId) {
        this.teeId = teeId;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setIsSelect(boolean isSelect) {
        this.isSelect = isSelect;
    }

    public String getName_tw() {
        return name_tw;
    }

    public void setName_tw(String name_tw) {
        this.name_tw = name_tw;
    }

    public String getName_us() {
        return name_us;
    }

    public void setName_us(String name_us) {
        this.name_us = name_us;
    }

    public int getHolesCount() {
        return holesCount;
    }

    public void setHolesCount(int holesCount) {
        this.holesCount = holesCount;
    }

    public ArrayList<SubClub> getHolesGroups() {
        return holesGroups;
    }

    /**
     * Keeps null as given, unlike the list setters in SubClub and AllProve; a null list is also
     * parcelled as null and restored as null.
     */
    public void setHolesGroups(ArrayList<SubClub> holesGroups) {
        this.holesGroups = holesGroups;
    }

    public Club() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes id and clubId before name, not in declaration order; the Parcel constructor must read
     * this same sequence, or every later value is read into the wrong field.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeInt(this.clubId);
        dest.writeString(this.name);
        dest.writeString(this.name_tw);
        dest.writeString(this.name_us);
        dest.writeInt(this.holesCount);
        dest.writeInt(this.teeId);
        // Stored as one byte, 1 for true and 0 for false; the reader treats any non-zero byte as
        // true.
        dest.writeByte(isSelect ? (byte) 1 : (byte) 0);
        // Each SubClub is flattened through its own writeToParcel; a null list is recorded as a -1
        // count.
        dest.writeTypedList(this.holesGroups);
    }

    /**
     * Mirrors writeToParcel step for step and skips the setters, so values arrive exactly as
     * parcelled, nulls included.
     */
    protected Club(Parcel in) {
        this.id = in.readInt();
        this.clubId = in.readInt();
        this.name = in.readString();
        this.name_tw = in.readString();
        this.name_us = in.readString();
        this.holesCount = in.readInt();
        this.teeId = in.readInt();
        this.isSelect = in.readByte() != 0;
        this.holesGroups = in.createTypedArrayList(SubClub.CREATOR);
    }

    /**
     * The framework looks up this static field by name to unparcel a Club; newArray only allocates
     * an array whose slots are null.
     */
    public static final Parcelable.Creator<Club> CREATOR = new Parcelable.Creator<Club>() {
        @Override
        public Club createFromParcel(Parcel source) {
            return new Club(source);
        }

        @Override
        public Club[] newArray(int size) {
            return new Club[size];
        }
    };
}
