/*
 * Bean of summary data for the current player: the avgScore, avgPut, gir and handicap statistics,
 * a play count, the current User and Course, adverts and a VIP seller record. It is filled through
 * setters. The statistic getters put a zero default in place of null or empty text and write that
 * default back into the field, so later reads see it too. Because it is Serializable, every
 * non-null field value must itself be serializable when an instance is written out with Java
 * serialization.
 */
package com.teldania.golf.index.model;

import com.cybenia.teldania.common.model.VIPSeller;
import com.teldania.golf.model.User;
import com.teldania.golf.model.adver.Advertisement;
import com.teldania.golf.model.course.Course;

import java.io.Serializable;
import java.util.ArrayList;

public class Index implements Serializable {

    private String title;
    private int backgroundId;
    private String avgScore;
    private String avgPut;
    private String gir;
    private String handicap;
    private User currentUser;
    private Course course;
    private int playTimes;
    private String statusDescription;
    private ArrayList<Advertisement> advertisements;
    private VIPSeller golfVip;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getBackgroundId() {
        return backgroundId;
    }

    public void setBackgroundId(int backgroundId) {
        this.backgroundId = backgroundId;
    }

    public String getAvgScore() {
        // Empty text counts as missing just like null, so "" also becomes "0".
        if (avgScore == null || avgScore.equals("")) {
            avgScore = "0";
        }
        return avgScore;
    }

    public void setAvgScore(String avgScore) {
        this.avgScore = avgScore;
    }

    public String getAvgPut() {
        if (avgPut == null || avgPut.equals("")) {
            avgPut = "0";
        }
        return avgPut;
    }

    public void setAvgPut(String avgPut) {
        this.avgPut = avgPut;
    }

    public String getGir() {
        if (gir == null || gir.equals("")) {
            gir = "0.00";
        }
        // The percent sign is added on each read but never stored, so repeated calls do not stack
        // it: null gives "0.00%", and "45.5" gives "45.5%".
        return gir + "%";
    }

    public void setGir(String gir) {
        this.gir = gir;
    }

    public String getHandicap() {
        if (handicap == null || handicap.equals("")) {
            handicap = "0";
        }
        return handicap;
    }

    public void setHandicap(String handicap) {
        this.handicap = handicap;
    }

    public User getCurrentUser() {
        return currentUser;
    }

    public void setCurrentUser(User currentUser) {
        // Null is swapped for a fresh User, so after this setter the getter never returns null.
        // Before any call the field is still null.
        this.currentUser = currentUser == null ? new User() : currentUser;
    }

    public Course getCourse() {
        return course;
    }

    public void setCourse(Course course) {
        this.course = course;
    }

    public int getPlayTimes() {
        return playTimes;
    }

    public void setPlayTimes(int playTimes) {
        this.playTimes = playTimes;
    }

    public String getStatusDescription() {
        return statusDescription;
    }

    public void setStatusDescription(String statusDescription) {
        this.statusDescription = statusDescription;
    }

    public ArrayList<Advertisement> getAdvertisements() {
        return advertisements;
    }

    public void setAdvertisements(ArrayList<Advertisement> advertisements) {
        this.advertisements = advertisements;
    }

    public VIPSeller getGolfVip() {
        return golfVip;
    }

    public void setGolfVip(VIPSeller golfVip) {
        this.golfVip = golfVip;
    }
}
