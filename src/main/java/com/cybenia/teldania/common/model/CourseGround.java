/*
 * Models one course ground: its id, name, hole count and type, group title, and its tee grounds.
 * Equality and hashing look only at groupTitle, so grounds with the same title collapse to one
 * entry in a set or map key, even when their ids and tees differ.
 */
package com.cybenia.teldania.common.model;

import java.util.List;

public class CourseGround extends BaseModel {
    private int id;
    private String name;
    private int holesCount;
    private String holeType;
    private String groupTitle;

    /**
     * Each TeeGround can point back to its CourseGround, so the two types reference each other.
     */
    private List<TeeGround> teeingGrounds;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getHolesCount() {
        return holesCount;
    }

    public void setHolesCount(int holesCount) {
        this.holesCount = holesCount;
    }

    public String getHoleType() {
        return holeType;
    }

    public void setHoleType(String holeType) {
        this.holeType = holeType;
    }

    public String getGroupTitle() {
        return groupTitle;
    }

    public void setGroupTitle(String groupTitle) {
        this.groupTitle = groupTitle;
    }

    public List<TeeGround> getTeeingGrounds() {
        return teeingGrounds;
    }

    public void setTeeingGrounds(List<TeeGround> teeingGrounds) {
        this.teeingGrounds = teeingGrounds;
    }

    @Override
    public boolean equals(Object o) {
        if (o == null) return false;
        // A null title on either side makes equals return false.
        if (getGroupTitle() == null || ((CourseGround) o).getGroupTitle() == null) return false;
        return getGroupTitle().equals(((CourseGround) o).getGroupTitle());
    }

    @Override
    public int hashCode() {
        // A null title hashes to 0, and equal titles give equal hashes because equals uses only
        // the title.
        return getGroupTitle() == null ? 0 : getGroupTitle().hashCode();
    }

}
