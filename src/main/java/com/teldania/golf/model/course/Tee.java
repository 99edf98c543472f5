/*
 * Carries one course tee and its list of hole details between Android components. writeToParcel
 * flattens the id, the name, the colour and the TeeDetail list in that order, and the Parcel
 * constructor reads them back in the same order, rebuilding the list through TeeDetail.CREATOR.
 */
package com.teldania.golf.model.course;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A tee (teeing ground) of a sub-course: its name, colour name and the holes' specs.
 */
public class Tee implements Serializable, Parcelable {
    private int id;
    private String groundName;
    private String color;
    private ArrayList<TeeDetail> holeSpecList;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getGroundName() {
        return groundName;
    }

    public void setGroundName(String groundName) {
        this.groundName = groundName;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public ArrayList<TeeDetail> getHoleSpecList() {
        return holeSpecList;
    }

    public void setHoleSpecList(ArrayList<TeeDetail> holeSpecList) {
        this.holeSpecList = holeSpecList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.groundName);
        dest.writeString(this.color);
        // writeTypedList calls each TeeDetail's own writeToParcel, so the read side must use
        // createTypedArrayList with the matching CREATOR; a null list comes back null.
        dest.writeTypedList(this.holeSpecList);
    }

    protected Tee(Parcel in) {
        this.id = in.readInt();
        this.groundName = in.readString();
        this.color = in.readString();
        this.holeSpecList = in.createTypedArrayList(TeeDetail.CREATOR);
    }

    public Tee() {
    }

    /**
     * Android looks up this public static CREATOR by name when it unparcels a Tee, including the
     * course Tee held in Golfer's teeingGround.
     */
    public static final Parcelable.Creator<Tee> CREATOR = new Parcelable.Creator<Tee>() {
        @Override
        public Tee createFromParcel(Parcel source) {
            return new Tee(source);
        }

        @Override
        public Tee[] newArray(int size) {
            return new Tee[size];
        }
    };
}
