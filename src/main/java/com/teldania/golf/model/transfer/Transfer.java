/*
 * Serializable and Parcelable wallet snapshot holding an id, a pay-password flag, a balance string
 * and a BallInfo. getBalance turns a missing balance into "0" and stores it, but writeToParcel
 * writes the raw field, so a parcel built before any getBalance call can carry null. The parcel
 * constructor reads the fields in the same order that writeToParcel writes them.
 */
package com.teldania.golf.model.transfer;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class Transfer implements Serializable, Parcelable{
    private static final long serialVersionUID = -2695647635811369626L;
    private int id;
    private String isSettingPayPassword;
    private String balance; //高尔夫币
    private BallInfo golfBallInfo;

    /**
     * Gives golfBallInfo an empty default, so its getter is non-null until a setter or a parcel
     * supplies null.
     */
    public Transfer() {
        super();
        golfBallInfo = new BallInfo();
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getIsSettingPayPassword() {
        return isSettingPayPassword;
    }

    public void setIsSettingPayPassword(String isSettingPayPassword) {
        this.isSettingPayPassword = isSettingPayPassword;
    }

    /**
     * If balance is null or "", the first call sets the field to "0" and returns it; a value such
     * as "12.5" comes back unchanged. A string made only of spaces is not treated as empty.
     */
    public String getBalance() {
        if(balance == null|| balance.equals(""))
            balance = "0";
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public BallInfo getGolfBallInfo() {
        return golfBallInfo;
    }

    public void setGolfBallInfo(BallInfo golfBallInfo) {
        this.golfBallInfo = golfBallInfo;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.isSettingPayPassword);
        dest.writeString(this.balance);
        dest.writeParcelable(this.golfBallInfo, flags);
    }

    protected Transfer(Parcel in) {
        this.id = in.readInt();
        this.isSettingPayPassword = in.readString();
        this.balance = in.readString();
        this.golfBallInfo = in.readParcelable(BallInfo.class.getClassLoader());
    }

    public static final Parcelable.Creator<Transfer> CREATOR = new Parcelable.Creator<Transfer>() {
        @Override
        public Transfer createFromParcel(Parcel source) {
            return new Transfer(source);
        }

        @Override
        public Transfer[] newArray(int size) {
            return new Transfer[size];
        }
    };
}
