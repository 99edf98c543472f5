/*
 * Parcelable wrapper that pairs one Course with two Golfer entries, a comment count and a score
 * string. setCourse and setBestPlayer replace null with new empty objects, while setCurrentPlayer
 * keeps null as given. writeToParcel nests the three objects with writeParcelable, and the Parcel
 * constructor reads them back in the same order using each class's loader.
 */
package com.teldania.golf.model.course;

import android.os.Parcel;
import android.os.Parcelable;

import com.teldania.golf.model.score.Golfer;

public class CourseDetail implements Parcelable {
    private Course course;
    private Golfer bestPlayer;
    private Golfer currentPlayer;
    private int countComment;// 评论数
    /**
     * Held as a String, unlike Course's int courseScore; this class does not convert between them.
     */
    private String courseScore;//球场评分

    public int getCountComment() {
        return countComment;
    }

    public void setCountComment(int countComment) {
        this.countComment = countComment;
    }

    public Golfer getCurrentPlayer() {
        return currentPlayer;
    }

    /**
     * Keeps null as given, so getCurrentPlayer may return null even after this setter has run.
     */
    public void setCurrentPlayer(Golfer currentPlayer) {
        this.currentPlayer = currentPlayer;
    }

    public Course getCourse() {
        return course;
    }

    public void setCourse(Course course) {
        this.course = course == null ? new Course() : course;
    }

    public Golfer getBestPlayer() {
        return bestPlayer;
    }

    public void setBestPlayer(Golfer bestPlayer) {
        // A null argument becomes an empty Golfer, so getBestPlayer is non-null after this call.
        this.bestPlayer = bestPlayer == null ? new Golfer() : bestPlayer;
    }

    public String getCourseScore() {
        return courseScore;
    }

    public void setCourseScore(String courseScore) {
        this.courseScore = courseScore;
    }

    public CourseDetail() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each writeParcelable stores the class name and then the object's own parcel, so the
        // nested Course and Golfer formats must stay in step on both sides.
        dest.writeParcelable(this.course, 0);
        dest.writeParcelable(this.bestPlayer, 0);
        dest.writeParcelable(this.currentPlayer, 0);
        dest.writeInt(this.countComment);
        dest.writeString(this.courseScore);
    }

    /**
     * Reads the course, best player, current player, count and score in the order written; objects
     * written as null come back as null, because the setters are bypassed.
     */
    protected CourseDetail(Parcel in) {
        this.course = in.readParcelable(Course.class.getClassLoader());
        this.bestPlayer = in.readParcelable(Golfer.class.getClassLoader());
        this.currentPlayer = in.readParcelable(Golfer.class.getClassLoader());
        this.countComment = in.readInt();
        this.courseScore = in.readString();
    }

    public static final Parcelable.Creator<CourseDetail> CREATOR = new Parcelable.Creator<CourseDetail>() {
        @Override
        public CourseDetail createFromParcel(Parcel source) {
            return new CourseDetail(source);
        }

        @Override
        public CourseDetail[] newArray(int size) {
            return new CourseDetail[size];
        }
    };
}
