/*
 * Holds one price as text and passes it by Java serialization or as a Parcel that carries that one
 * string. The cost is never parsed, so formatting and number checks are the caller's job.
 */
package com.teldania.golf.model.transfer;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * The golf-ball offer of the bag: the price of one ball.
 */
public class BallInfo implements Serializable, Parcelable {
    private String cost;

    public String getCost() {
        return cost;
    }

    public void setCost(String cost) {
        this.cost = cost;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.cost);
    }

    /**
     * This reads the one string that writeToParcel wrote; any new field must be written and read
     * in the same order.
     */
    protected BallInfo(Parcel in) {
        this.cost = in.readString();
    }

    public BallInfo() {
    }

    public static final Parcelable.Creator<BallInfo> CREATOR = new Parcelable.Creator<BallInfo>() {
        @Override
        public BallInfo createFromParcel(Parcel source) {
            return new BallInfo(source);
        }

        @Override
        public BallInfo[] newArray(int size) {
            return new BallInfo[size];
        }
    };
}
