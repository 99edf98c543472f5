/*
 * Holds three separate lists of Area objects for one country. Each list starts empty, so a getter
 * returns a usable list until a setter replaces it, and the class does no linking between the
 * lists.
 */
package com.teldania.golf.model.area;

import java.io.Serializable;
import java.util.ArrayList;

public class Country implements Serializable{

    private static final long serialVersionUID = -4233078916693545830L;
    private ArrayList<Area> areas = new ArrayList<Area>();
    private ArrayList<Area> subBaseAreas = new ArrayList<Area>();
    private ArrayList<Area> subAreas = new ArrayList<Area>();

    public ArrayList<Area> getAreas() {
        return areas;
    }

    /**
     * Keeps the caller's list itself, so later changes to that list show through this object.
     */
    public void setAreas(ArrayList<Area> areas) {
        this.areas = areas;
    }

    public ArrayList<Area> getSubBaseAreas() {
        return subBaseAreas;
    }

    public void setSubBaseAreas(ArrayList<Area> subBaseAreas) {
        this.subBaseAreas = subBaseAreas;
    }

    public ArrayList<Area> getSubAreas() {
        return subAreas;
    }

    public void setSubAreas(ArrayList<Area> subAreas) {
        this.subAreas = subAreas;
    }
}
