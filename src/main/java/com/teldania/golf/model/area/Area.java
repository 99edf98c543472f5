/*
 * Each Area holds its id, its names and its child areas in lists, forming a tree of any depth.
 * lists stays null until setLists is called, so a leaf may carry either null or an empty list.
 */
package com.teldania.golf.model.area;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A country, province or city of the area picker, with its sub-areas.
 */
public class Area implements Serializable {
    private int id;
    private String name;
    private String fullName;
    /**
     * Serializing an Area also serializes every descendant reachable through this list.
     */
    private ArrayList<Area> lists;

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

    public String getFullName() {
        return fullName;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public ArrayList<Area> getLists() {
        return lists;
    }

    public void setLists(ArrayList<Area> lists) {
        this.lists = lists;
    }
}
