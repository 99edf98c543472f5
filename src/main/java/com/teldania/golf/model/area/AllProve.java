/*
 * Record with an id, index, name and areaId that is both an OrmLite row and an Android Parcelable.
 * Only the four @DatabaseField fields are persisted, with id as the primary key, so count,
 * subAreas and isSelect exist only in memory and in parcels. writeToParcel and the Parcel
 * constructor move all seven fields in one fixed order. CREATOR lets the framework rebuild
 * instances, and the nested AllCity list is rebuilt through AllCity.CREATOR.
 */
package com.teldania.golf.model.area;

import android.os.Parcel;
import android.os.Parcelable;

import com.j256.ormlite.field.DatabaseField;

import java.util.ArrayList;

public class AllProve implements Parcelable{
    @DatabaseField(id = true)
    private String id;
    @DatabaseField
    private String index;
    @DatabaseField
    private String name;
    @DatabaseField
    private String areaId;

    /**
     * Not annotated, so OrmLite neither stores nor loads it; an instance read from the database
     * keeps the default 0 here.
     */
    private int count;
    private ArrayList<AllCity> subAreas;
    private boolean isSelect;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getIndex() {
        return index;
    }

    public void setIndex(String index) {
        this.index = index;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public ArrayList<AllCity> getSubAreas() {
        return subAreas;
    }

    /**
     * Replaces null with an empty list, so getSubAreas is non-null once this has run; before the
     * first call, or after unparcelling a null list, the field is still null.
     */
    public void setSubAreas(ArrayList<AllCity> subAreas) {
        this.subAreas = subAreas == null ? new ArrayList<AllCity>() : subAreas;
    }

    public String getAreaId() {
        return areaId;
    }

    public void setAreaId(String areaId) {
        this.areaId = areaId;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setIsSelect(boolean isSelect) {
        this.isSelect = isSelect;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    /**
     * OrmLite needs a no-argument constructor to create rows before it fills the annotated fields.
     */
    public AllProve() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.index);
        dest.writeString(this.name);
        dest.writeString(this.areaId);
        dest.writeInt(this.count);
        // The flag travels as one byte, 1 or 0, and the reader treats any non-zero byte as true.
        dest.writeByte(isSelect ? (byte) 1 : (byte) 0);
        // A null list is written as a -1 count, and createTypedArrayList then returns null rather
        // than an empty list.
        dest.writeTypedList(this.subAreas);
    }

    /**
     * Reads in exactly the order writeToParcel writes; moving, adding or dropping one read shifts
     * every later field.
     */
    protected AllProve(Parcel in) {
        this.id = in.readString();
        this.index = in.readString();
        this.name = in.readString();
        this.areaId = in.readString();
        this.count = in.readInt();
        this.isSelect = in.readByte() != 0;
        this.subAreas = in.createTypedArrayList(AllCity.CREATOR);
    }

    public static final Parcelable.Creator<AllProve> CREATOR = new Parcelable.Creator<AllProve>() {
        @Override
        public AllProve createFromParcel(Parcel source) {
            return new AllProve(source);
        }

        @Override
        public AllProve[] newArray(int size) {
            return new AllProve[size];
        }
    };
}
