/*
 * Holds a course score string and a list of CourseComment items; reading the score turns null or
 * "" into "0" and keeps it, and setting the comments turns null into an empty list.
 */
package com.cybenia.teldania.common.model;

import java.util.ArrayList;

public class CourseCommentDetail {
    private String courseScore;
    private ArrayList<CourseComment> comments;

    public String getCourseScore() {
        if (courseScore == null || courseScore.equals("")) {
            courseScore = "0";
        }
        return courseScore;
    }

    public void setCourseScore(String courseScore) {
        this.courseScore = courseScore;
    }

    public ArrayList<CourseComment> getComments() {
        return comments;
    }

    public void setComments(ArrayList<CourseComment> comments) {
        this.comments = comments == null ? new ArrayList<CourseComment>() : comments;
    }
}
