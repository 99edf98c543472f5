/*
 * Holds one golf round's score record, with totals, course and tee, per-hole scoreboard, stats,
 * players and share link, and moves it between Android components as a Parcel. Setters for the
 * nested objects and most lists replace null with an empty instance, while scalar setters store
 * values as given. writeToParcel and the protected constructor must walk the fields in one shared
 * order, which differs from the declaration order. CREATOR hands that constructor to Android.
 */
package com.teldania.golf.model.score;

import android.os.Parcel;
import android.os.Parcelable;

import com.teldania.golf.model.GolfScore;
import com.teldania.golf.model.Link;
import com.teldania.golf.model.course.Club;
import com.teldania.golf.model.course.Course;
import com.teldania.golf.model.course.TeeDetail;
import com.teldania.golf.model.teamLeague.Expand;

import java.util.ArrayList;
import java.util.List;

public class Scores implements Parcelable {

    private String id;
    /**
     * gross and handicap are primitive ints, so an unset record reports 0 rather than null and is
     * parcelled as 0.
     */
    private int gross;

     private String courseName;
     private String  scoringSystem;
     private int handicap;
     private String allowModify;
     private String handicapScoring;
    private String roundDate;
    private String createTime;
    private String club;
    private String tee;
     private String saved;
    private String notCountPutts;
    private String lastActiveDate;
    /**
     * termScore and uploadType share one declaration but are parcelled as separate strings,
     * termScore first.
     */
    private String termScore,uploadType;

    private Course course;
    private Stats stats;

    private ArrayList<GolfScore> scoreboard;
    private ArrayList<Club> subCourses;

    /**
     * Unlike subCourses, the single subCourse setter keeps null as given, and a null is parcelled
     * and read back as null.
     */
    private Club subCourse;

    private ArrayList<Golfer> achievementGolfPlayers;
    private ArrayList<TeeDetail> holeSpecList;
    private Link shareLink;
    private int progress;//the progress of set score
   /**
    * The setter stores null as given, but the Parcel constructor always builds a new list, so
    * after unparcelling this field is never null.
    */
   private ArrayList<Integer> netScoreSupports;
    private int selectPosition;


    private Expand expands;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
    public String getNotCountPutts() {
        return notCountPutts;
    }

    public void setNotCountPutts(String notCountPutts) {
        this.notCountPutts = notCountPutts;
    }

    public int getGross() {
        return gross;
    }

    public void setGross(int gross) {
        this.gross = gross;
    }

    public String getClub() {
        return club;
    }

    public void setClub(String club) {
        this.club = club;
    }

    public String getTee() {
        return tee;
    }

    public void setTee(String tee) {
        this.tee = tee;
    }

    public String getRoundDate() {
        return roundDate;
    }

    public void setRoundDate(String roundDate) {
        this.roundDate = roundDate;
    }

    public int getHandicap() {
        return handicap;
    }

    public void setHandicap(int handicap) {
        this.handicap = handicap;
    }

    public Course getCourse() {
        return course;
    }

    public void setCourse(Course course) {
        // Null becomes an empty Course. The same swap is used for stats, the four lists, shareLink
        // and expands, so only those fields are free of null after a set.
        this.course = course == null ? new Course() : course;
    }

    public Stats getStats() {
        return stats;
    }

    public void setStats(Stats stats) {
        this.stats = stats == null ? new Stats() : stats;
    }

    public String getLastActiveDate() {
        return lastActiveDate;
    }

    public void setLastActiveDate(String lastActiveDate) {
        this.lastActiveDate = lastActiveDate;
    }

    public String getTermScore() {
        return termScore;
    }

    public void setTermScore(String termScore) {
        this.termScore = termScore;
    }

    public String getUploadType() {
        return uploadType;
    }

    public void setUploadType(String uploadType) {
        this.uploadType = uploadType;
    }

    public String getScoringSystem() {
        return scoringSystem;
    }

    public void setScoringSystem(String scoringSystem) {
        this.scoringSystem = scoringSystem;
    }

    public ArrayList<Golfer> getAchievementGolfPlayers() {
        return achievementGolfPlayers;
    }

    public void setAchievementGolfPlayers(ArrayList<Golfer> achievementGolfPlayers) {
        this.achievementGolfPlayers = achievementGolfPlayers == null ? new ArrayList<Golfer>() : achievementGolfPlayers;
    }

    public ArrayList<TeeDetail> getHoleSpecList() {
        return holeSpecList;
    }

    public void setHoleSpecList(ArrayList<TeeDetail> holeSpecList) {
        this.holeSpecList = holeSpecList == null ? new ArrayList<TeeDetail>() : holeSpecList;
    }

    public String getHandicapScoring() {
        return handicapScoring;
    }

    public void setHandicapScoring(String handicapScoring) {
        this.handicapScoring = handicapScoring;
    }

    public ArrayList<GolfScore> getScoreboard() {
        return scoreboard;
    }

    public void setScoreboard(ArrayList<GolfScore> scoreboard) {
        // The caller's list is stored, not copied, so edits to it after this call also change this
        // record's scoreboard.
        this.scoreboard = scoreboard == null ? new ArrayList<GolfScore>() : scoreboard;
    }


    public ArrayList<Club> getSubCourses() {
        return subCourses;
    }

    public void setSubCourses(ArrayList<Club> subCourses) {
        this.subCourses = subCourses == null ? new ArrayList<Club>() : subCourses;
    }

    public Link getShareLink() {
        return shareLink;
    }

    public void setShareLink(Link shareLink) {
        this.shareLink = shareLink == null ? new Link() : shareLink;
    }

    public String getCourseName() {
        return courseName;
    }

    public void setCourseName(String courseName) {
        this.courseName = courseName;
    }

    public String getSaved() {
        return saved;
    }

    public void setSaved(String saved) {
        this.saved = saved;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public ArrayList<Integer> getNetScoreSupports() {
        return netScoreSupports;
    }

    public void setNetScoreSupports(ArrayList<Integer> netScoreSupports) {
        this.netScoreSupports = netScoreSupports;
    }

    public Club getSubCourse() {
        return subCourse;
    }

    public void setSubCourse(Club subCourse) {
        this.subCourse = subCourse;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public Expand getExpands() {
        return expands;
    }

    public void setExpands(Expand expands) {
        this.expands = expands == null ? new Expand() : expands;
    }

    public String getAllowModify() {
        return allowModify;
    }

    public void setAllowModify(String allowModify) {
        this.allowModify = allowModify;
    }

    public int getSelectPosition() {
        return selectPosition;
    }

    public void setSelectPosition(int selectPosition) {
        this.selectPosition = selectPosition;
    }

    /**
     * Leaves every reference field null; the null-replacing setters only take effect once they are
     * called.
     */
    public Scores() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order is the contract with the Parcel constructor. For example, allowModify sits
        // between course and stats here although it is declared near the top, so the constructor
        // reads it in that exact slot. Swapping two fields of the same type silently exchanges
        // their values, and a type mismatch corrupts every later field.
        dest.writeString(this.id);
        dest.writeInt(this.gross);
        dest.writeString(this.club);
        dest.writeString(this.tee);
        dest.writeString(this.roundDate);
        dest.writeInt(this.handicap);
        dest.writeString(this.lastActiveDate);
        dest.writeString(this.termScore);
        dest.writeString(this.uploadType);
        dest.writeString(this.scoringSystem);
        dest.writeString(this.courseName);
        dest.writeString(this.saved);
        dest.writeString(this.notCountPutts);
        dest.writeParcelable(this.course, 0);
        dest.writeString(this.allowModify);
        dest.writeParcelable(this.stats, 0);
        // writeTypedList stores a count and then each element through its own writeToParcel, so
        // Club, Golfer, TeeDetail and GolfScore each need a CREATOR, and the read side uses it.
        dest.writeTypedList(this.subCourses);
        dest.writeParcelable(this.subCourse, 0);
        dest.writeTypedList(this.achievementGolfPlayers);
        dest.writeTypedList(this.holeSpecList);
        dest.writeTypedList(this.scoreboard);
        dest.writeString(this.handicapScoring);
        dest.writeParcelable(this.shareLink, 0);
        // Unlike the typed lists above, writeList tags each element with its type, so the read
        // side must use readList into a prepared list.
        dest.writeList(this.netScoreSupports);
        dest.writeString(this.createTime);
        dest.writeParcelable(this.expands, 0);
        dest.writeInt(this.progress);
        dest.writeInt(this.selectPosition);
    }

    /**
     * Mirrors writeToParcel read for read. Setters are not called, so nested objects written as
     * null stay null here rather than becoming empty instances.
     */
    protected Scores(Parcel in) {
        this.id = in.readString();
        this.gross = in.readInt();
        this.club = in.readString();
        this.tee = in.readString();
        this.roundDate = in.readString();
        this.handicap = in.readInt();
        this.lastActiveDate = in.readString();
        this.termScore = in.readString();
        this.uploadType = in.readString();
        this.scoringSystem = in.readString();
        this.courseName = in.readString();
        this.saved = in.readString();
        this.notCountPutts = in.readString();
        this.course = in.readParcelable(Course.class.getClassLoader());
        this.allowModify = in.readString();
        this.stats = in.readParcelable(Stats.class.getClassLoader());
        // createTypedArrayList builds a new ArrayList and rebuilds each element with the given
        // CREATOR.
        this.subCourses = in.createTypedArrayList(Club.CREATOR);
        this.subCourse = in.readParcelable(Club.class.getClassLoader());
        this.achievementGolfPlayers = in.createTypedArrayList(Golfer.CREATOR);
        this.holeSpecList = in.createTypedArrayList(TeeDetail.CREATOR);
        this.scoreboard = in.createTypedArrayList(GolfScore.CREATOR);
        this.handicapScoring = in.readString();
        this.shareLink = in.readParcelable(Link.class.getClassLoader());
        // readList fills a list it is handed rather than returning one, so an empty list must
        // exist first; this also keeps the field non-null after unparcelling.
        this.netScoreSupports = new ArrayList<Integer>();
        in.readList(this.netScoreSupports, List.class.getClassLoader());
        this.createTime = in.readString();
        this.expands = in.readParcelable(Expand.class.getClassLoader());
        this.progress = in.readInt();
        this.selectPosition = in.readInt();
    }

    /**
     * Android looks up this static field by name to rebuild Scores from a Parcel and to size typed
     * arrays.
     */
    public static final Parcelable.Creator<Scores> CREATOR = new Parcelable.Creator<Scores>() {
        @Override
        public Scores createFromParcel(Parcel source) {
            return new Scores(source);
        }

        @Override
        public Scores[] newArray(int size) {
            return new Scores[size];
        }
    };
}
