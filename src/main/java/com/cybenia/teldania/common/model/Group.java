/*
 * Holds a friend group: id and title have setters, while the member list has only a getter, so
 * this class never sets it itself.
 */
package com.cybenia.teldania.common.model;

import java.util.List;

/**
 * A friend group with its members.
 */
public class Group extends BaseModel {

    private int id;
    private String title;
    private List<User> friends;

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

    public List<User> getFriends() {
        return friends;
    }
}
