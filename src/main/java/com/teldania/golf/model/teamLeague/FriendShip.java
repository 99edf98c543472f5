/*
 * Describes one item with an id, title and content, several integer values and a boolean, and
 * moves it across Android Parcels. The accessors are plain. writeToParcel and the Parcel
 * constructor move the ten fields in one matching order, and CREATOR calls that constructor.
 */
package com.teldania.golf.model.teamLeague;

import android.os.Parcel;
import android.os.Parcelable;

public class FriendShip implements Parcelable {

    private String id;
    private String title;
    /**
     * When the object is built with the no-argument constructor, the int fields start at 0 and the
     * boolean at false.
     */
    private int hint;
    private int type;
    private String content;
    private int signGan;
    private int signNetBar;
    private int teamGan;
    private int teamNetBar;
    private boolean isHeight;


    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * The boolean getter is named isHeight, while its setter is setIsHeight.
     */
    public boolean isHeight() {
        return isHeight;
    }

    public void setIsHeight(boolean isHeight) {
        this.isHeight = isHeight;
    }

    public int getSignGan() {
        return signGan;
    }

    public void setSignGan(int signGan) {
        this.signGan = signGan;
    }

    public int getSignNetBar() {
        return signNetBar;
    }

    public void setSignNetBar(int signNetBar) {
        this.signNetBar = signNetBar;
    }

    public int getTeamGan() {
        return teamGan;
    }

    public void setTeamGan(int teamGan) {
        this.teamGan = teamGan;
    }

    public int getTeamNetBar() {
        return teamNetBar;
    }

    public void setTeamNetBar(int teamNetBar) {
        this.teamNetBar = teamNetBar;
    }

    public int getHint() {
        return hint;
    }

    public void setHint(int hint) {
        this.hint = hint;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public FriendShip() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Mixes writeString, writeInt and writeByte, so the Parcel constructor must call the matching
     * read method at each step, in this same order. One mismatch misreads every later field.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.title);
        dest.writeInt(this.hint);
        dest.writeInt(this.type);
        dest.writeString(this.content);
        dest.writeInt(this.signGan);
        dest.writeInt(this.signNetBar);
        dest.writeInt(this.teamGan);
        dest.writeInt(this.teamNetBar);
        // isHeight travels as a single byte: 1 for true, 0 for false.
        dest.writeByte(this.isHeight ? (byte) 1 : (byte) 0);
    }

    protected FriendShip(Parcel in) {
        this.id = in.readString();
        this.title = in.readString();
        this.hint = in.readInt();
        this.type = in.readInt();
        this.content = in.readString();
        this.signGan = in.readInt();
        this.signNetBar = in.readInt();
        this.teamGan = in.readInt();
        this.teamNetBar = in.readInt();
        // Any nonzero byte reads as true, which matches the 1 written for true.
        this.isHeight = in.readByte() != 0;
    }

    /**
     * Lets the framework rebuild FriendShip objects and arrays from Parcels.
     */
    public static final Creator<FriendShip> CREATOR = new Creator<FriendShip>() {
        @Override
        public FriendShip createFromParcel(Parcel source) {
            return new FriendShip(source);
        }

        @Override
        public FriendShip[] newArray(int size) {
            return new FriendShip[size];
        }
    };
}
