/*
 * Holds one leaderboard entry of the charts list as a serializable value. The accessors store and
 * return fields with no checks, and the picture is held as a Picture object, not a path.
 */
package com.teldania.golf.model.leader;

import com.teldania.golf.model.Picture;

import java.io.Serializable;

/**
 * A leaderboard of the charts list.
 */
public class Leader implements Serializable {
    private int id;
    private String title;
    private String description;
    /**
     * Stays null until a setter or deserialization fills it.
     */
    private Picture mainAndroidPicture;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Picture getMainAndroidPicture() {
        return mainAndroidPicture;
    }

    public void setMainAndroidPicture(Picture mainAndroidPicture) {
        this.mainAndroidPicture = mainAndroidPicture;
    }
}
