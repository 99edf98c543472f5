/*
 * Groups the details of one scored round: the course, the achievement players, the per-hole specs
 * and the sub-courses. The setters for those four replace a null argument with an empty Course or
 * list, so code reading them after a set can iterate without null checks. Unlike Scores, it is not
 * Parcelable, so it cannot travel in a Bundle as a parcel.
 */
package com.teldania.golf.model.score;

import com.teldania.golf.model.course.Club;
import com.teldania.golf.model.course.Course;
import com.teldania.golf.model.course.TeeDetail;

import java.util.ArrayList;

public class ScoreDetail {

    private Course course;
    private String id;
    private String saved;
    private String roundDate;
    private ArrayList<Golfer> achievementGolfPlayers;
    private ArrayList<TeeDetail> holeSpecList;
    private String handicapScoring;
    private String scoringSystem;
    private ArrayList<Club> subCourses;
    private String notCountPutts;

    public Course getCourse() {
        return course;
    }

    public void setCourse(Course course) {
        this.course = course == null ? new Course() : course;
    }

    public ArrayList<Golfer> getAchievementGolfPlayers() {
        return achievementGolfPlayers;
    }

    public void setAchievementGolfPlayers(ArrayList<Golfer> achievementGolfPlayers) {
        // The caller's list is stored by reference, not copied, so later changes the caller makes
        // to it show through here.
        this.achievementGolfPlayers = achievementGolfPlayers == null ? new ArrayList<Golfer>() : achievementGolfPlayers;
    }

    public ArrayList<TeeDetail> getHoleSpecList() {
        return holeSpecList;
    }

    public void setHoleSpecList(ArrayList<TeeDetail> holeSpecList) {
        this.holeSpecList = holeSpecList == null ? new ArrayList<TeeDetail>() : holeSpecList;
    }

    public ArrayList<Club> getSubCourses() {
        return subCourses;
    }

    public void setSubCourses(ArrayList<Club> subCourses) {
        this.subCourses = subCourses == null ? new ArrayList<Club>() : subCourses;
    }
}
