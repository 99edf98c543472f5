/*
 * Holds one course comment as read-only data: the author, the rating, the text, its pictures and a
 * time text, with no setters here.
 */
package com.cybenia.teldania.common.model;

import java.util.List;

/**
 * One user's comment on a course. rate is text such as "4.5".
 */
public class CourseComment extends BaseModel {

    private int id;
    private User user;
    private String rate;
    private String comment;
    private List<Picture> pictures;
    private String prettyUpdateTime;

    public int getId() {
        return id;
    }

    public User getUser() {
        return user;
    }

    public String getRate() {
        return rate;
    }

    public String getComment() {
        return comment;
    }

    public List<Picture> getPictures() {
        return pictures;
    }

    public String getPrettyUpdateTime() {
        return prettyUpdateTime;
    }
}
