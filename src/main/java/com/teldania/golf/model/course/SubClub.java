/*
 * Parcelable group with a clubId, a title, a hole type, error and selection flags, and a list of
 * Tee entries. Equality and hashing use clubId alone, so lists and hash-based sets treat any two
 * groups with the same clubId as one group. writeToParcel and the Parcel constructor move the six
 * fields in one shared order and nest the tees through Tee.CREATOR.
 */
package com.teldania.golf.model.course;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class SubClub implements Parcelable {
    private int clubId;
    private String groupTitle;
    private String holeType;
    private boolean isError;
    private boolean isSelect;
    private ArrayList<Tee> teeingGrounds;

    public ArrayList<Tee> getTeeingGrounds() {
        return teeingGrounds;
    }

    public void setTeeingGrounds(ArrayList<Tee> teeingGrounds) {
        // Null becomes an empty list, so getTeeingGrounds is non-null once this setter has run.
        this.teeingGrounds = teeingGrounds == null ? new ArrayList<Tee>() : teeingGrounds;
    }

    public String getGroupTitle() {
        return groupTitle;
    }

    public void setGroupTitle(String groupTitle) {
        this.groupTitle = groupTitle;
    }

    public String getHoleType() {
        return holeType;
    }

    public void setHoleType(String holeType) {
        this.holeType = holeType;
    }

    public int getClubId() {
        return clubId;
    }

    public void setClubId(int clubId) {
        this.clubId = clubId;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setIsSelect(boolean isSelect) {
        this.isSelect = isSelect;
    }

    public boolean isError() {
        return isError;
    }

    public void setIsError(boolean isError) {
        this.isError = isError;
    }

    @Override
    public int hashCode() {
        // Returns clubId directly, which keeps hashing consistent with equals; for example, two
        // groups with clubId 7 both hash to 7 and land in the same bucket.
        return clubId;
    }

    @Override
    public boolean equals(Object obj) {
        boolean b = false;
        // The getClass() comparison means an instance of a subclass never equals a plain SubClub,
        // even with the same clubId.
        if (obj != null && getClass() == obj.getClass()) {
            SubClub subClub = (SubClub) obj;
            // Title, hole type, tees and flags are ignored: two groups with clubId 3 but different
            // titles compare equal, so contains, indexOf or remove may match either one.
            if (clubId == subClub.clubId)
                b = true;
        }
        return b;
    }

    public SubClub() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.clubId);
        dest.writeString(this.groupTitle);
        dest.writeString(this.holeType);
        // The tees are written before the two flags, and the reader follows the same sequence; a
        // null tee list is restored as null.
        dest.writeTypedList(this.teeingGrounds);
        dest.writeByte(isError ? (byte) 1 : (byte) 0);
        dest.writeByte(isSelect ? (byte) 1 : (byte) 0);
    }

    /**
     * Reads in writeToParcel's order and skips setTeeingGrounds, so the list's null-to-empty rule
     * does not apply to unparcelled objects.
     */
    protected SubClub(Parcel in) {
        this.clubId = in.readInt();
        this.groupTitle = in.readString();
        this.holeType = in.readString();
        this.teeingGrounds = in.createTypedArrayList(Tee.CREATOR);
        this.isError = in.readByte() != 0;
        this.isSelect = in.readByte() != 0;
    }

    public static final Parcelable.Creator<SubClub> CREATOR = new Parcelable.Creator<SubClub>() {
        @Override
        public SubClub createFromParcel(Parcel source) {
            return new SubClub(source);
        }

        @Override
        public SubClub[] newArray(int size) {
            return new SubClub[size];
        }
    };
}
