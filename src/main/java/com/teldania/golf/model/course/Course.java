/*
 * Large Parcelable model for one course. It combines descriptive data (names, contacts,
 * coordinates, ratings, pictures), nested structures (sub-courses as Club, SubClub groups, a
 * selected Tee, a Locations) and scoring data (golfers, users, scoring system, score type,
 * selection indexes). Data enters through setters, some of which replace null with an empty list
 * or a new object, and getAddress and getCourseName turn null into an empty string when read.
 * writeToParcel writes 48 values in one order, and the Parcel constructor reads them back in the
 * same order, using the nested types' CREATORs and class loaders.
 */
package com.teldania.golf.model.course;

import android.os.Parcel;
import android.os.Parcelable;

import com.teldania.golf.model.ImgAndContent;
import com.teldania.golf.model.Locations;
import com.teldania.golf.model.Picture;
import com.teldania.golf.model.User;
import com.teldania.golf.model.score.Golfer;

import java.util.ArrayList;

public class Course implements Parcelable {
    private String title;
    private String id;
    private String courseName;
    private String address;
    private String phone;
    private String dateTime;// 创建时间
    private String length;
    private String content;
    private String introduContent;
    /**
     * Coordinates are kept as text, so callers must parse them before any arithmetic; the parcel
     * carries them as strings, null included.
     */
    private String longitude;
    private String latitude;
    /**
     * A single string kept next to the pictures list; the two are set and parcelled separately,
     * and nothing here keeps them consistent.
     */
    private String images;
    private String logo;
    private int evaluateNum;//被评论数
    private double evaluate;//星评
    private String isAvaliable;//是否开放
    private String openDate;//开业时间
    private String specs;//规格
    private String description;//场地描述
    private String tel;//电话
    private int distance;//距离
    private int totalPar;//标准杆
    private int holesCountPerSubCourse;//每个球场的洞数目         --------显示部分
    private boolean isShare;//分享成功
    private String handicapScoring;//差点计分
    private float rate_facility;//设施评分
    private float rate_food;//食物评分
    private float rate_track;//球道评分
    private float rate_green;//果岭评分
    private float rate_service;//服务评分
    private String type;
    private String holes;
    private String scoringSystem;//计分制
    private String scoreType;
    private String actId;
    /**
     * An int here, while CourseDetail and CourseCommentDetail hold courseScore as a String; none
     * of these classes converts between the two.
     */
    private int courseScore;
    private Tee selectTee;//选中的球道
    /**
     * Stored and parcelled independently of selectTee; nothing in this class ties the two
     * together.
     */
    private int teePos;
    private int selectOne;//选中的哪个页面                     ----------------记分部分
    private int selectTwo;

    /**
     * Null until setLocation runs; that setter swaps a null argument for a new Locations.
     */
    private Locations location;

    /**
     * All list fields start null. The setters for pictures, golfers, users, subCourses and
     * subClubs substitute empty lists for null, while imgLists and actLists are stored as given.
     */
    private ArrayList<Picture> pictures;
    private ArrayList<Golfer> golfers;//分差选手列表
    private ArrayList<User> users;
    private ArrayList<Club> subCourses;// 子球场
    private ArrayList<SubClub> subClubs;
    private ArrayList<ImgAndContent> imgLists;
    private ArrayList<ImgAndContent> actLists;

    public int getCourseScore() {
        return courseScore;
    }

    public void setCourseScore(int courseScore) {
        this.courseScore = courseScore;
    }

    /**
     * Lazily replaces a null address with "" and stores it, so the first read changes the field. A
     * parcel written after that read carries "" instead of null.
     */
    public String getAddress() {
        if (address == null) address = "";
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getLength() {
        return length;
    }

    public void setLength(String length) {
        this.length = length;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getIntroduContent() {
        return introduContent;
    }

    public void setIntroduContent(String introduContent) {
        this.introduContent = introduContent;
    }

    public String getDateTime() {
        return dateTime;
    }

    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;
    }

    public ArrayList<ImgAndContent> getImgLists() {
        return imgLists;
    }

    /**
     * Stores null as given, so getImgLists may return null even after this setter has run.
     */
    public void setImgLists(ArrayList<ImgAndContent> imgLists) {
        this.imgLists = imgLists;
    }

    public ArrayList<ImgAndContent> getActLists() {
        return actLists;
    }

    /**
     * Same as setImgLists: null is kept, not replaced with an empty list.
     */
    public void setActLists(ArrayList<ImgAndContent> actLists) {
        this.actLists = actLists;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public int getEvaluateNum() {
        return evaluateNum;
    }

    public void setEvaluateNum(int evaluateNum) {
        this.evaluateNum = evaluateNum;
    }

    /**
     * Parcelled with writeDouble and read with readDouble; changing this type means changing both
     * parcel methods together.
     */
    public double getEvaluate() {
        return evaluate;
    }

    public void setEvaluate(double evaluate) {
        this.evaluate = evaluate;
    }

    public String getImages() {
        return images;
    }

    public void setImages(String images) {
        this.images = images;
    }

    public String getHoles() {
        return holes;
    }

    public void setHoles(String holes) {
        this.holes = holes;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * Same lazy rule as getAddress: a null name becomes "" and stays "" from then on.
     */
    public String getCourseName() {
        if (courseName == null) courseName = "";
        return courseName;
    }

    public ArrayList<SubClub> getSubClubs() {
        return subClubs;
    }

    public void setSubClubs(ArrayList<SubClub> subClubs) {
        // After this call getSubClubs is non-null. It can still be null before the first call or
        // after unparcelling a null list.
        this.subClubs = subClubs == null ? new ArrayList<SubClub>() : subClubs;
    }

    public void setCourseName(String courseName) {
        this.courseName = courseName;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getDistance() {
        return distance;
    }

    public void setDistance(int distance) {
        this.distance = distance;
    }

    public String getOpenDate() {
        return openDate;
    }

    public void setOpenDate(String openDate) {
        this.openDate = openDate;
    }

    public String getSpecs() {
        return specs;
    }

    public void setSpecs(String specs) {
        this.specs = specs;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public ArrayList<Picture> getPictures() {
        return pictures;
    }

    public void setPictures(ArrayList<Picture> pictures) {
        this.pictures = pictures == null ? new ArrayList<Picture>() : pictures;
    }

    public Locations getLocation() {
        return location;
    }

    public void setLocation(Locations location) {
        // A null argument becomes a fresh Locations, so once set, the location parcels as an
        // object rather than as a null marker.
        this.location = location == null ? new Locations() : location;
    }

    public ArrayList<Club> getSubCourses() {
        return subCourses;
    }

    public void setSubCourses(ArrayList<Club> subCourses) {
        // Null becomes an empty list, so loops over getSubCourses need no null check after this
        // call.
        this.subCourses = subCourses == null ? new ArrayList<Club>() : subCourses;
    }

    public int getHolesCountPerSubCourse() {
        return holesCountPerSubCourse;
    }

    public void setHolesCountPerSubCourse(int holesCountPerSubCourse) {
        this.holesCountPerSubCourse = holesCountPerSubCourse;
    }

    public String getHandicapScoring() {
        return handicapScoring;
    }

    public void setHandicapScoring(String handicapScoring) {
        this.handicapScoring = handicapScoring;
    }

    public String getScoringSystem() {
        return scoringSystem;
    }

    public void setScoringSystem(String scoringSystem) {
        this.scoringSystem = scoringSystem;
    }

    public Tee getSelectTee() {
        return selectTee;
    }

    public void setSelectTee(Tee selectTee) {
        // Null becomes a new Tee, so getSelectTee is non-null once this setter has run.
        this.selectTee = selectTee == null ? new Tee() : selectTee;
    }

    public int getTotalPar() {
        return totalPar;
    }

    public void setTotalPar(int totalPar) {
        this.totalPar = totalPar;
    }

    public String getIsAvaliable() {
        return isAvaliable;
    }

    public void setIsAvaliable(String isAvaliable) {
        this.isAvaliable = isAvaliable;
    }

    public float getRate_facility() {
        return rate_facility;
    }

    public void setRate_facility(float rate_facility) {
        this.rate_facility = rate_facility;
    }

    public float getRate_food() {
        return rate_food;
    }

    public void setRate_food(float rate_food) {
        this.rate_food = rate_food;
    }

    public float getRate_track() {
        return rate_track;
    }

    public void setRate_track(float rate_track) {
        this.rate_track = rate_track;
    }

    public float getRate_green() {
        return rate_green;
    }

    public void setRate_green(float rate_green) {
        this.rate_green = rate_green;
    }

    public float getRate_service() {
        return rate_service;
    }

    public void setRate_service(float rate_service) {
        this.rate_service = rate_service;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public ArrayList<Golfer> getGolfers() {
        return golfers;
    }

    public void setGolfers(ArrayList<Golfer> golfers) {
        // Null becomes an empty list; the unparcelled copy can still hold null, because the Parcel
        // constructor bypasses this setter.
        this.golfers = golfers == null ? new ArrayList<Golfer>() : golfers;
    }

    public int getTeePos() {
        return teePos;
    }

    public void setTeePos(int teePos) {
        this.teePos = teePos;
    }

    public int getSelectOne() {
        return selectOne;
    }

    public void setSelectOne(int selectOne) {
        this.selectOne = selectOne;
    }

    public int getSelectTwo() {
        return selectTwo;
    }

    public void setSelectTwo(int selectTwo) {
        this.selectTwo = selectTwo;
    }

    public String getScoreType() {
        return scoreType;
    }

    public void setScoreType(String scoreType) {
        this.scoreType = scoreType;
    }

    public ArrayList<User> getUsers() {
        return users;
    }

    public void setUsers(ArrayList<User> users) {
        this.users = users == null ? new ArrayList<User>() : users;
    }

    public String getActId() {
        return actId;
    }

    public void setActId(String actId) {
        this.actId = actId;
    }

    public boolean isShare() {
        return isShare;
    }

    public void setShare(boolean share) {
        isShare = share;
    }

    /**
     * Leaves every reference field null and every number 0 until setters or the parcel fill them.
     */
    public Course() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order is the wire format: the Parcel constructor reads the same 48 values in
        // the same sequence, and one misplaced entry shifts every field after it.
        dest.writeString(this.title);
        dest.writeString(this.courseName);
        dest.writeString(this.address);
        dest.writeString(this.phone);
        dest.writeString(this.dateTime);
        dest.writeString(this.length);
        dest.writeInt(this.totalPar);
        dest.writeString(this.content);
        dest.writeString(this.introduContent);
        dest.writeInt(this.holesCountPerSubCourse);
        dest.writeString(this.longitude);
        dest.writeString(this.latitude);
        dest.writeString(this.logo);
        dest.writeInt(this.evaluateNum);
        dest.writeDouble(this.evaluate);
        dest.writeString(this.images);
        dest.writeString(this.holes);
        dest.writeString(this.type);
        dest.writeString(this.handicapScoring);
        dest.writeString(this.scoringSystem);
        // A null list is written as a -1 count and comes back as null from createTypedArrayList,
        // not as an empty list.
        dest.writeTypedList(this.imgLists);
        dest.writeTypedList(this.actLists);
        dest.writeString(this.isAvaliable);
        dest.writeString(this.description);
        dest.writeInt(this.distance);
        dest.writeString(this.openDate);
        dest.writeString(this.specs);
        dest.writeString(this.tel);
        dest.writeString(this.id);
        dest.writeInt(this.teePos);
        dest.writeInt(this.selectOne);
        dest.writeInt(this.selectTwo);
        // The boolean takes one byte, 1 or 0; the reader treats any non-zero byte as true.
        dest.writeByte(isShare ? (byte) 1 : (byte) 0);
        dest.writeTypedList(this.pictures);
        // writeParcelable records the Locations class name before its own data, so the reader can
        // recreate it; flags 0 passes no special write options.
        dest.writeParcelable(this.location, 0);
        dest.writeTypedList(this.subCourses);
        dest.writeTypedList(this.subClubs);
        // Written the same way as location; a Tee that was never set is written as null and read
        // back as null.
        dest.writeParcelable(this.selectTee, 0);
        // The five ratings follow in the order facility, food, track, green, service, and the
        // reader repeats that order.
        dest.writeFloat(this.rate_facility);
        dest.writeFloat(this.rate_food);
        dest.writeFloat(this.rate_track);
        dest.writeFloat(this.rate_green);
        dest.writeFloat(this.rate_service);
        dest.writeTypedList(this.golfers);
        dest.writeTypedList(this.users);
        dest.writeString(this.scoreType);
        dest.writeString(this.actId);
        // courseScore is last on both sides, so a new field must be appended after it in
        // writeToParcel and in the Parcel constructor alike.
        dest.writeInt(this.courseScore);
    }

    /**
     * Rebuilds a Course by reading values in writeToParcel's order. It bypasses the setters, so
     * lists and objects that were null when written stay null here.
     */
    protected Course(Parcel in) {
        this.title = in.readString();
        this.courseName = in.readString();
        this.address = in.readString();
        this.phone = in.readString();
        this.dateTime = in.readString();
        this.length = in.readString();
        this.totalPar = in.readInt();
        this.content = in.readString();
        this.introduContent = in.readString();
        this.holesCountPerSubCourse = in.readInt();
        this.longitude = in.readString();
        this.latitude = in.readString();
        this.logo = in.readString();
        this.evaluateNum = in.readInt();
        this.evaluate = in.readDouble();
        this.images = in.readString();
        this.holes = in.readString();
        this.type = in.readString();
        this.handicapScoring = in.readString();
        this.scoringSystem = in.readString();
        // Both image lists use the same CREATOR, so only their position in the sequence decides
        // which field each list fills.
        this.imgLists = in.createTypedArrayList(ImgAndContent.CREATOR);
        this.actLists = in.createTypedArrayList(ImgAndContent.CREATOR);
        this.isAvaliable = in.readString();
        this.description = in.readString();
        this.distance = in.readInt();
        this.openDate = in.readString();
        this.specs = in.readString();
        this.tel = in.readString();
        this.id = in.readString();
        this.teePos = in.readInt();
        this.selectOne = in.readInt();
        this.selectTwo = in.readInt();
        this.isShare = in.readByte() != 0;
        this.pictures = in.createTypedArrayList(Picture.CREATOR);
        // Passes the class loader of Locations so the framework can resolve the class name written
        // by writeParcelable.
        this.location = in.readParcelable(Locations.class.getClassLoader());
        this.subCourses = in.createTypedArrayList(Club.CREATOR);
        this.subClubs = in.createTypedArrayList(SubClub.CREATOR);
        this.selectTee = in.readParcelable(Tee.class.getClassLoader());
        this.rate_facility = in.readFloat();
        this.rate_food = in.readFloat();
        this.rate_track = in.readFloat();
        this.rate_green = in.readFloat();
        this.rate_service = in.readFloat();
        this.golfers = in.createTypedArrayList(Golfer.CREATOR);
        this.users = in.createTypedArrayList(User.CREATOR);
        this.scoreType = in.readString();
        this.actId = in.readString();
        this.courseScore = in.readInt();
    }

    /**
     * The framework looks this field up by name to unparcel Course objects, including Course
     * objects nested inside CourseDetail.
     */
    public static final Parcelable.Creator<Course> CREATOR = new Parcelable.Creator<Course>() {
        @Override
        public Course createFromParcel(Parcel source) {
            return new Course(source);
        }

        @Override
        public Course[] newArray(int size) {
            return new Course[size];
        }
    };
}
