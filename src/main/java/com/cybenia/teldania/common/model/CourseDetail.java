/*
 * Holds one course's detail payload: the course, a score kept as text, a beat percentage, the
 * current and best players, and a comment count. Each field has a plain getter and setter with no
 * checks or derived values, so callers see exactly what deserialization or setters stored.
 */
package com.cybenia.teldania.common.model;

import java.io.Serializable;

public class CourseDetail implements Serializable {
    private Course course;
    /**
     * Stored as a String, so callers must parse it before doing any numeric comparison.
     */
    private String courseScore;
    private float beatPercentage;
    /**
     * The current and best players share one type, which pairs a Player with a gross count.
     */
    private CourseDetailPlayer currentPlayer;
    private CourseDetailPlayer bestPlayer;
    private int countComment;

    public CourseDetailPlayer getBestPlayer() {
        return bestPlayer;
    }

    public void setBestPlayer(CourseDetailPlayer bestPlayer) {
        this.bestPlayer = bestPlayer;
    }

    public int getCountComment() {
        return countComment;
    }

    public void setCountComment(int countComment) {
        this.countComment = countComment;
    }

    public Course getCourse() {
        return course;
    }

    public void setCourse(Course course) {
        this.course = course;
    }

    public String getCourseScore() {
        return courseScore;
    }

    public void setCourseScore(String courseScore) {
        this.courseScore = courseScore;
    }

    public float getBeatPercentage() {
        return beatPercentage;
    }

    public void setBeatPercentage(float beatPercentage) {
        this.beatPercentage = beatPercentage;
    }

    public CourseDetailPlayer getCurrentPlayer() {
        return currentPlayer;
    }

    public void setCurrentPlayer(CourseDetailPlayer currentPlayer) {
        this.currentPlayer = currentPlayer;
    }
}
