/*
 * Carries one hole's details through a Parcel. The Hole goes through Java serialization, the two
 * ints are written as plain ints and the flag as one byte, and the Parcel constructor reads them
 * back in exactly that order. Tee relies on this when it parcels its list through
 * TeeDetail.CREATOR.
 */
package com.teldania.golf.model.course;

import android.os.Parcel;
import android.os.Parcelable;

import com.teldania.golf.model.score.Hole;

import java.io.Serializable;

/**
 * One hole of a tee: the hole, its number and par, and whether it is selected on the card.
 */
public class TeeDetail implements Serializable, Parcelable {
    private Hole hole;
    private int holeIndex;
    private int par;
    private boolean isSelect;

    public Hole getHole() {
        return hole;
    }

    public void setHole(Hole hole) {
        this.hole = hole;
    }

    public int getHoleIndex() {
        return holeIndex;
    }

    public void setHoleIndex(int holeIndex) {
        this.holeIndex = holeIndex;
    }

    public int getPar() {
        return par;
    }

    public void setPar(int par) {
        this.par = par;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setIsSelect(boolean isSelect) {
        this.isSelect = isSelect;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeSerializable needs the Hole object to be serializable at runtime; a null hole is
        // written and read back as null.
        dest.writeSerializable(this.hole);
        dest.writeInt(this.holeIndex);
        dest.writeInt(this.par);
        // The flag is stored as byte 1 or 0, and any nonzero byte reads back as true.
        dest.writeByte(this.isSelect ? (byte) 1 : (byte) 0);
    }

    protected TeeDetail(Parcel in) {
        this.hole = (Hole) in.readSerializable();
        this.holeIndex = in.readInt();
        this.par = in.readInt();
        this.isSelect = in.readByte() != 0;
    }

    public TeeDetail() {
    }

    public static final Parcelable.Creator<TeeDetail> CREATOR = new Parcelable.Creator<TeeDetail>() {
        @Override
        public TeeDetail createFromParcel(Parcel source) {
            return new TeeDetail(source);
        }

        @Override
        public TeeDetail[] newArray(int size) {
            return new TeeDetail[size];
        }
    };
}
