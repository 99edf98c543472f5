/*
 * Carries the latest and earliest round dates as two strings and moves them across a Parcel.
 * writeToParcel writes the maximum date before the minimum, and the Parcel constructor reads them
 * in that same order, so the two must change together. A null string survives the trip as null.
 * MyScore carries it as a nested parcelable.
 */
package com.teldania.golf.model.score;

import android.os.Parcel;
import android.os.Parcelable;

public class ScoreExtra implements Parcelable {

    private String maxRoundDate;
    private String minRoundDate;

    public String getMaxRoundDate() {
        return maxRoundDate;
    }

    public void setMaxRoundDate(String maxRoundDate) {
        this.maxRoundDate = maxRoundDate;
    }

    public String getMinRoundDate() {
        return minRoundDate;
    }

    public void setMinRoundDate(String minRoundDate) {
        this.minRoundDate = minRoundDate;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.maxRoundDate);
        dest.writeString(this.minRoundDate);
    }

    public ScoreExtra() {
    }

    protected ScoreExtra(Parcel in) {
        this.maxRoundDate = in.readString();
        this.minRoundDate = in.readString();
    }

    public static final Parcelable.Creator<ScoreExtra> CREATOR = new Parcelable.Creator<ScoreExtra>() {
        @Override
        public ScoreExtra createFromParcel(Parcel source) {
            return new ScoreExtra(source);
        }

        @Override
        public ScoreExtra[] newArray(int size) {
            return new ScoreExtra[size];
        }
    };
}
