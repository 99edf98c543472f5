/*
 * Holds one prize setting and can cross component boundaries two ways: by Java serialization or as
 * a Parcel. writeToParcel writes type, then number. The Parcel constructor reads them back in that
 * same order, so a new field must be written and read at the same place in both.
 */
package com.teldania.golf.model.teamLeague;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * One prize of a league party: its type ("TEAM_TOTAL", "TEAM_NETSCORE", "MEMBER_TOTAL",
 * "MEMBER_NETSCORE") and how many places win it.
 */
public class PrizeConfigs implements Serializable, Parcelable {
    private String type;
    private int number;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    @Override
    public int describeContents() {
        // 0 declares that the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.type);
        dest.writeInt(this.number);
    }

    /**
     * A null type survives the round trip as null, because Parcel's writeString and readString
     * carry null.
     */
    protected PrizeConfigs(Parcel in) {
        this.type = in.readString();
        this.number = in.readInt();
    }

    public PrizeConfigs() {
    }

    /**
     * Android looks up CREATOR by name to rebuild the object from a Parcel, so it must stay public
     * static final.
     */
    public static final Parcelable.Creator<PrizeConfigs> CREATOR = new Parcelable.Creator<PrizeConfigs>() {
        @Override
        public PrizeConfigs createFromParcel(Parcel source) {
            return new PrizeConfigs(source);
        }

        @Override
        public PrizeConfigs[] newArray(int size) {
            return new PrizeConfigs[size];
        }
    };
}
