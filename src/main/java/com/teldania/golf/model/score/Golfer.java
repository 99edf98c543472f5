/*
 * Carries one player's scorecard row between Android components. The plain fields hold identity,
 * totals and flags, and the per-hole arrays hold entered values. writeToParcel and the Parcel
 * constructor move all 46 instance fields through a Parcel in one fixed order. Totals such as
 * totalScores, totalPutts and totalPar are stored, not derived, so code that edits a hole array
 * must update the matching total itself. Each per-hole array starts with HOLES slots, but the
 * setters accept any array as given.
 */
package com.teldania.golf.model.score;

import android.os.Parcel;
import android.os.Parcelable;

import com.teldania.golf.model.Contact;
import com.teldania.golf.model.GolfScore;
import com.teldania.golf.model.Scores;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

/**
 * One player's row of a scorecard: who plays (player, or a contact / typed-in name), the
 * round (achievement), the tees, the scoreboard and the totals. The per-hole arrays hold 18
 * holes, hole n at index n-1; putts, bunker, penalty, fairway and the green-in-regulation flags
 * (0 hit, 1 missed) start at -1, "not entered".
 */
public class Golfer implements Serializable, Parcelable {
    /**
     * The number of holes the per-hole arrays hold.
     */
    private static final int HOLES = 18;

    private String id;
    /**
     * Player here is the same-package class, not the quiz Player. It starts as a new object, so
     * getPlayer is not null on a fresh Golfer, although setPlayer or a parcel can still make it
     * null.
     */
    private Player player = new Player();
    private Contact contact;
    /**
     * achievement is carried by Java serialization when the Golfer is parcelled.
     */
    private Scores achievement;
    /**
     * gross is an int while netScore and netBar are Strings, and nothing here computes any of them
     * from the per-hole scores.
     */
    private int gross;
    private String netScore;
    private String netBar;
    private int totalPar;
    private int totalScores;
    private int totalPutts;
    private int totalHandicap;
    /**
     * putts and gir sit beside totalPutts and the girs array, but the class does not link them, so
     * each is read and set on its own.
     */
    private int putts;
    private int gir;
    private int handicap;
    private int accumulativeHandicap;
    private int progress;
    private String createTime;
    private int type;
    private String name;
    private String firstName;
    private String lastName;
    private String nickName;
    private String email;
    private String gender;
    private String phoneNumber;
    /**
     * select, show and state are independent flags, and each is parcelled as one byte.
     */
    private boolean select;
    private boolean show;
    private boolean state;
    /**
     * tee uses the same-package Tee while teeingGround names the course Tee in full. tee is
     * parcelled by serialization, and teeingGround through its own CREATOR.
     */
    private Tee tee = new Tee();
    private com.teldania.golf.model.course.Tee teeingGround;
    /**
     * teeingGroundList holds same-package Tee objects, not course Tees, and is parcelled as one
     * serialized ArrayList.
     */
    private ArrayList<Tee> teeingGroundList;
    /**
     * scoreboard is parcelled with writeTypedList, while boards holds GolfScore values keyed by
     * Integer and is serialized. The two are not kept in step.
     */
    private ArrayList<GolfScore> scoreboard;
    private ArrayList<com.teldania.golf.model.course.TeeDetail> holeSpecList;
    /**
     * Starts empty, so getBoards on a fresh Golfer returns a map, not null.
     */
    private HashMap<Integer,GolfScore> boards = new HashMap<Integer, GolfScore>();
    /**
     * scoreI, hole, handicaps, totalHandicaps, pars and styles start at 0, while putt, bunker,
     * punish, fairway and girs start at -1, so in those five a 0 is a real entry. For example,
     * hole 4 with nothing entered reads putt[3] == -1, whereas 0 there would mean zero putts.
     */
    private Integer[] scoreI = filled(0);
    private Integer[] putt = filled(-1);
    private Integer[] bunker = filled(-1);
    private Integer[] punish = filled(-1);
    private Integer[] fairway = filled(-1);
    private Integer[] hole = filled(0);
    private Integer[] handicaps = filled(0);
    private Integer[] totalHandicaps = filled(0);
    private Integer[] girs = filled(-1);
    private Integer[] pars = filled(0);
    private Integer[] styles = filled(0);
    /**
     * color is the only per-hole array not built by filled. It holds 18 nulls until set, and
     * writeStringArray carries those nulls through a parcel.
     */
    private String[] color = new String[HOLES];

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public Player getPlayer() {
        return player;
    }

    public void setPlayer(Player player) {
        this.player = player;
    }

    public Contact getContact() {
        return contact;
    }

    public void setContact(Contact contact) {
        this.contact = contact;
    }

    public Scores getAchievement() {
        return achievement;
    }

    public void setAchievement(Scores achievement) {
        this.achievement = achievement;
    }

    public int getGross() {
        return gross;
    }

    public void setGross(int gross) {
        this.gross = gross;
    }

    public String getNetScore() {
        return netScore;
    }

    public void setNetScore(String netScore) {
        this.netScore = netScore;
    }

    public String getNetBar() {
        return netBar;
    }

    public void setNetBar(String netBar) {
        this.netBar = netBar;
    }

    public int getTotalPar() {
        return totalPar;
    }

    public void setTotalPar(int totalPar) {
        this.totalPar = totalPar;
    }

    public int getTotalScores() {
        return totalScores;
    }

    public void setTotalScores(int totalScores) {
        this.totalScores = totalScores;
    }

    public int getTotalPutts() {
        return totalPutts;
    }

    public void setTotalPutts(int totalPutts) {
        this.totalPutts = totalPutts;
    }

    public int getTotalHandicap() {
        return totalHandicap;
    }

    public void setTotalHandicap(int totalHandicap) {
        this.totalHandicap = totalHandicap;
    }

    public int getPutts() {
        return putts;
    }

    public void setPutts(int putts) {
        this.putts = putts;
    }

    public int getGir() {
        return gir;
    }

    public void setGir(int gir) {
        this.gir = gir;
    }

    public int getHandicap() {
        return handicap;
    }

    public void setHandicap(int handicap) {
        this.handicap = handicap;
    }

    public int getAccumulativeHandicap() {
        return accumulativeHandicap;
    }

    public void setAccumulativeHandicap(int accumulativeHandicap) {
        this.accumulativeHandicap = accumulativeHandicap;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    public boolean isShow() {
        return show;
    }

    public void setShow(boolean show) {
        this.show = show;
    }

    public boolean isState() {
        return state;
    }

    public void setState(boolean state) {
        this.state = state;
    }

    public Tee getTee() {
        return tee;
    }

    public void setTee(Tee tee) {
        this.tee = tee;
    }

    public com.teldania.golf.model.course.Tee getTeeingGround() {
        return teeingGround;
    }

    public void setTeeingGround(com.teldania.golf.model.course.Tee teeingGround) {
        this.teeingGround = teeingGround;
    }

    public ArrayList<Tee> getTeeingGroundList() {
        return teeingGroundList;
    }

    public void setTeeingGroundList(ArrayList<Tee> teeingGroundList) {
        this.teeingGroundList = teeingGroundList;
    }

    public ArrayList<GolfScore> getScoreboard() {
        return scoreboard;
    }

    public void setScoreboard(ArrayList<GolfScore> scoreboard) {
        this.scoreboard = scoreboard;
    }

    public ArrayList<com.teldania.golf.model.course.TeeDetail> getHoleSpecList() {
        return holeSpecList;
    }

    public void setHoleSpecList(ArrayList<com.teldania.golf.model.course.TeeDetail> holeSpecList) {
        this.holeSpecList = holeSpecList;
    }

    public HashMap<Integer,GolfScore> getBoards() {
        return boards;
    }

    public void setBoards(HashMap<Integer,GolfScore> boards) {
        this.boards = boards;
    }

    public Integer[] getScoreI() {
        return scoreI;
    }

    /**
     * Stores the array as given, with no copy and no length check. The getter hands back the same
     * array, so changes made through it show in this Golfer.
     */
    public void setScoreI(Integer[] scoreI) {
        this.scoreI = scoreI;
    }

    public Integer[] getPutt() {
        return putt;
    }

    public void setPutt(Integer[] putt) {
        this.putt = putt;
    }

    public Integer[] getBunker() {
        return bunker;
    }

    public void setBunker(Integer[] bunker) {
        this.bunker = bunker;
    }

    public Integer[] getPunish() {
        return punish;
    }

    public void setPunish(Integer[] punish) {
        this.punish = punish;
    }

    public Integer[] getFairway() {
        return fairway;
    }

    public void setFairway(Integer[] fairway) {
        this.fairway = fairway;
    }

    public Integer[] getHole() {
        return hole;
    }

    public void setHole(Integer[] hole) {
        this.hole = hole;
    }

    public Integer[] getHandicaps() {
        return handicaps;
    }

    public void setHandicaps(Integer[] handicaps) {
        this.handicaps = handicaps;
    }

    public Integer[] getTotalHandicaps() {
        return totalHandicaps;
    }

    public void setTotalHandicaps(Integer[] totalHandicaps) {
        this.totalHandicaps = totalHandicaps;
    }

    public Integer[] getGirs() {
        return girs;
    }

    public void setGirs(Integer[] girs) {
        this.girs = girs;
    }

    public Integer[] getPars() {
        return pars;
    }

    public void setPars(Integer[] pars) {
        this.pars = pars;
    }

    public Integer[] getStyles() {
        return styles;
    }

    public void setStyles(Integer[] styles) {
        this.styles = styles;
    }

    public String[] getColor() {
        return color;
    }

    public void setColor(String[] color) {
        this.color = color;
    }

    /**
     * An array of one entry per hole, each set to value.
     */
    private static Integer[] filled(int value) {
        // Each call builds a new array, so the fields initialised from filled never share storage.
        // For example, filled(-1) gives eighteen entries of -1, one per hole.
        Integer[] holes = new Integer[HOLES];
        // Arrays.fill boxes value once and puts that same Integer in every slot, which does no
        // harm because Integer is immutable.
        Arrays.fill(holes, value);
        return holes;
    }

    @Override
    public int describeContents() {
        // Returning 0 declares that no file descriptors are written into the parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order of these writes is the wire format. The Parcel constructor must read the same
        // 46 values in the same order, each with the matching method, or every later field is
        // misread.
        dest.writeString(this.id);
        // player, achievement, tee, teeingGroundList, boards and the per-hole Integer arrays go
        // through Java serialization, so these objects and their contents must be serializable at
        // runtime or the write throws.
        dest.writeSerializable(this.player);
        // contact and teeingGround are written with writeParcelable, which records the class name
        // so the reader can find its CREATOR; a null is written and read back as null.
        dest.writeParcelable(this.contact, flags);
        dest.writeSerializable(this.achievement);
        dest.writeInt(this.gross);
        dest.writeString(this.netScore);
        dest.writeString(this.netBar);
        dest.writeInt(this.totalPar);
        dest.writeInt(this.totalScores);
        dest.writeInt(this.totalPutts);
        dest.writeInt(this.totalHandicap);
        dest.writeInt(this.putts);
        dest.writeInt(this.gir);
        dest.writeInt(this.handicap);
        dest.writeInt(this.accumulativeHandicap);
        dest.writeInt(this.progress);
        dest.writeString(this.createTime);
        dest.writeInt(this.type);
        dest.writeString(this.name);
        dest.writeString(this.firstName);
        dest.writeString(this.lastName);
        dest.writeString(this.nickName);
        dest.writeString(this.email);
        dest.writeString(this.gender);
        dest.writeString(this.phoneNumber);
        // Each flag goes out as byte 1 or 0.
        dest.writeByte(this.select ? (byte) 1 : (byte) 0);
        dest.writeByte(this.show ? (byte) 1 : (byte) 0);
        dest.writeByte(this.state ? (byte) 1 : (byte) 0);
        dest.writeSerializable(this.tee);
        dest.writeParcelable(this.teeingGround, flags);
        dest.writeSerializable(this.teeingGroundList);
        // writeTypedList writes scoreboard and holeSpecList using each element's writeToParcel, so
        // the reader must use the matching CREATOR.
        dest.writeTypedList(this.scoreboard);
        dest.writeTypedList(this.holeSpecList);
        dest.writeSerializable(this.boards);
        dest.writeSerializable(this.scoreI);
        dest.writeSerializable(this.putt);
        dest.writeSerializable(this.bunker);
        dest.writeSerializable(this.punish);
        dest.writeSerializable(this.fairway);
        dest.writeSerializable(this.hole);
        dest.writeSerializable(this.handicaps);
        dest.writeSerializable(this.totalHandicaps);
        dest.writeSerializable(this.girs);
        dest.writeSerializable(this.pars);
        dest.writeSerializable(this.styles);
        // color is written last as a String array and read last with createStringArray.
        dest.writeStringArray(this.color);
    }

    /**
     * Field initialisers run before this body, so defaults such as the filled arrays and the new
     * Player are built first and then replaced by the parcel values, including any nulls.
     */
    protected Golfer(Parcel in) {
        this.id = in.readString();
        this.player = (Player) in.readSerializable();
        // Passing the Contact class loader lets readParcelable find that class's CREATOR.
        this.contact = in.readParcelable(Contact.class.getClassLoader());
        this.achievement = (Scores) in.readSerializable();
        this.gross = in.readInt();
        this.netScore = in.readString();
        this.netBar = in.readString();
        this.totalPar = in.readInt();
        this.totalScores = in.readInt();
        this.totalPutts = in.readInt();
        this.totalHandicap = in.readInt();
        this.putts = in.readInt();
        this.gir = in.readInt();
        this.handicap = in.readInt();
        this.accumulativeHandicap = in.readInt();
        this.progress = in.readInt();
        this.createTime = in.readString();
        this.type = in.readInt();
        this.name = in.readString();
        this.firstName = in.readString();
        this.lastName = in.readString();
        this.nickName = in.readString();
        this.email = in.readString();
        this.gender = in.readString();
        this.phoneNumber = in.readString();
        // Any nonzero byte reads back as true.
        this.select = in.readByte() != 0;
        this.show = in.readByte() != 0;
        this.state = in.readByte() != 0;
        this.tee = (Tee) in.readSerializable();
        this.teeingGround = in.readParcelable(com.teldania.golf.model.course.Tee.class.getClassLoader());
        // These casts rely on the stream order; if the writes and reads drift apart, a cast here
        // throws ClassCastException.
        this.teeingGroundList = (ArrayList<Tee>) in.readSerializable();
        // createTypedArrayList rebuilds each element through GolfScore.CREATOR and returns null
        // when null was written.
        this.scoreboard = in.createTypedArrayList(GolfScore.CREATOR);
        this.holeSpecList = in.createTypedArrayList(com.teldania.golf.model.course.TeeDetail.CREATOR);
        this.boards = (HashMap<Integer,GolfScore>) in.readSerializable();
        // Arrays come back with the length that was written, so an array set to a length other
        // than HOLES keeps that length after a round trip.
        this.scoreI = (Integer[]) in.readSerializable();
        this.putt = (Integer[]) in.readSerializable();
        this.bunker = (Integer[]) in.readSerializable();
        this.punish = (Integer[]) in.readSerializable();
        this.fairway = (Integer[]) in.readSerializable();
        this.hole = (Integer[]) in.readSerializable();
        this.handicaps = (Integer[]) in.readSerializable();
        this.totalHandicaps = (Integer[]) in.readSerializable();
        this.girs = (Integer[]) in.readSerializable();
        this.pars = (Integer[]) in.readSerializable();
        this.styles = (Integer[]) in.readSerializable();
        this.color = in.createStringArray();
    }

    /**
     * Uses the field defaults only. That gives the eleven 18-slot Integer arrays, color as 18
     * nulls, an empty boards map, a new Player and a new Tee, with the other object fields null.
     */
    public Golfer() {
    }

    /**
     * Android finds this public static CREATOR by name to rebuild a Golfer, or an array of them,
     * from a parcel.
     */
    public static final Parcelable.Creator<Golfer> CREATOR = new Parcelable.Creator<Golfer>() {
        @Override
        public Golfer createFromParcel(Parcel source) {
            return new Golfer(source);
        }

        @Override
        public Golfer[] newArray(int size) {
            return new Golfer[size];
        }
    };
}
