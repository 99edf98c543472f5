/*
 * Holds the net-score rule type and passes it by Java serialization or as a Parcel that carries
 * that one string; no method checks that the value is one of the known types.
 */
package com.teldania.golf.model.teamLeague;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * The net-score rule of a league party; type is "H36" or "NEWNEWPEORIA".
 */
public class ScoreRule implements Serializable, Parcelable {
    private String type;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.type);
    }

    /**
     * This must read exactly what writeToParcel wrote, which is currently the single type string.
     */
    protected ScoreRule(Parcel in) {
        this.type = in.readString();
    }

    public ScoreRule() {
    }

    /**
     * Android finds CREATOR by name when it rebuilds the object, so it must stay public static
     * final.
     */
    public static final Parcelable.Creator<ScoreRule> CREATOR = new Parcelable.Creator<ScoreRule>() {
        @Override
        public ScoreRule createFromParcel(Parcel source) {
            return new ScoreRule(source);
        }

        @Override
        public ScoreRule[] newArray(int size) {
            return new ScoreRule[size];
        }
    };
}
