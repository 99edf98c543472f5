/*
 * Carries one course as the server describes it, including its pictures, grounds and comments;
 * only id, courseName and courseGrounds can be changed after it is built.
 */
package com.cybenia.teldania.common.model;

import java.util.List;

/**
 * A golf course. distance (km from the caller's position) and courseScore arrive as text.
 */
public class Course extends BaseModel {
    private int id;
    private String courseName;
    private String address;
    private String tel;
    /**
     * Being text, it sorts character by character unless parsed first, so "12" would come before
     * "9".
     */
    private String distance;
    /**
     * Text as well, so parse it before doing arithmetic with it.
     */
    private String courseScore;
    private String description;
    private Location location;
    private List<Picture> pictures;
    /**
     * The setter stores the given list itself, and the getters return the held lists, so changes
     * made through them reach this course.
     */
    private List<CourseGround> courseGrounds;
    private List<CourseComment> courseComments;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getCourseName() {
        return courseName;
    }

    public void setCourseName(String courseName) {
        this.courseName = courseName;
    }

    public String getAddress() {
        return address;
    }

    public String getTel() {
        return tel;
    }

    public String getDistance() {
        return distance;
    }

    public String getCourseScore() {
        return courseScore;
    }

    public String getDescription() {
        return description;
    }

    public Location getLocation() {
        return location;
    }

    public List<Picture> getPictures() {
        return pictures;
    }

    public List<CourseGround> getCourseGrounds() {
        return courseGrounds;
    }

    public void setCourseGrounds(List<CourseGround> courseGrounds) {
        this.courseGrounds = courseGrounds;
    }

    public List<CourseComment> getCourseComments() {
        return courseComments;
    }
}
