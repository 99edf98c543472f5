/*
 * Carries one price offer for a course as a mutable bean: id, settlement mode, price texts, what
 * is included, hole count, sub-courses, the weekdays it covers, a time window and a cancel policy.
 * Lists of these come back from getBookingList and inside BookingCourse.prices, and a BookingOrder
 * keeps one as its channelPrice. BookingDatePicker reads only price and weekday, to find the
 * cheapest offer for each calendar day.
 */
package com.cybenia.teldania.booking.model;

import com.cybenia.teldania.common.model.BaseModel;
import com.cybenia.teldania.common.model.Course;
import com.cybenia.teldania.common.model.CourseGround;

import java.util.List;

public class Booking extends BaseModel {
    private int id;//id
    /**
     * Either OFF_LINE or ON_LINE, or null until set.
     */
    private Payment settlement;//结算方式
    /**
     * Kept as text. BookingDatePicker runs Float.parseFloat on it for every matching offer, so a
     * null or non-numeric value throws while the calendar is being built.
     */
    private String price;//当前价格
    private String memo;//备注
    private boolean includeCart;//是否含球车
    private boolean includeMeal;//是否含餐
    private boolean ladyOnly;
    private boolean includeCaddy;
    private boolean includeLocker;
    private Course course;//球场
    private int holesCount;//洞数
    /**
     * The getter returns the stored list itself, so changes made through it reach this object. It
     * is null until set.
     */
    private List<CourseGround> subCourses;//球场列表
    private String vipPrice;//VIP价格
    private String priceName;
    private String rebate;
    /**
     * Matched by substring: the date picker keeps an offer for a day when this text contains that
     * day's code, so "67" matches both 6 and 7. A null value throws on that check.
     */
    private String weekday;//星期几
    private String cancelPolicy;
    private String fromTime;
    private String toTime;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public boolean isIncludeCart() {
        return includeCart;
    }

    public void setIncludeCart(boolean includeCart) {
        this.includeCart = includeCart;
    }

    public boolean isIncludeMeal() {
        return includeMeal;
    }

    public void setIncludeMeal(boolean includeMeal) {
        this.includeMeal = includeMeal;
    }

    public boolean isLadyOnly() {
        return ladyOnly;
    }

    public void setLadyOnly(boolean ladyOnly) {
        this.ladyOnly = ladyOnly;
    }

    public Course getCourse() {
        return course;
    }

    public void setCourse(Course course) {
        this.course = course;
    }

    public int getHolesCount() {
        return holesCount;
    }

    public void setHolesCount(int holesCount) {
        this.holesCount = holesCount;
    }

    public Payment getSettlement() {
        return settlement;
    }

    public void setSettlement(Payment settlement) {
        this.settlement = settlement;
    }

    public String getMemo() {
        return memo;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }

    public List<CourseGround> getSubCourses() {
        return subCourses;
    }

    public void setSubCourses(List<CourseGround> subCourses) {
        this.subCourses = subCourses;
    }

    public String getVipPrice() {
        return vipPrice;
    }

    public void setVipPrice(String vipPrice) {
        this.vipPrice = vipPrice;
    }

    public String getPriceName() {
        return priceName;
    }

    public void setPriceName(String priceName) {
        this.priceName = priceName;
    }

    public String getRebate() {
        return rebate;
    }

    public void setRebate(String rebate) {
        this.rebate = rebate;
    }

    public String getWeekday() {
        return weekday;
    }

    public void setWeekday(String weekday) {
        this.weekday = weekday;
    }

    public String getCancelPolicy() {
        return cancelPolicy;
    }

    public void setCancelPolicy(String cancelPolicy) {
        this.cancelPolicy = cancelPolicy;
    }

    public String getFromTime() {
        return fromTime;
    }

    public void setFromTime(String fromTime) {
        this.fromTime = fromTime;
    }

    public String getToTime() {
        return toTime;
    }

    public void setToTime(String toTime) {
        this.toTime = toTime;
    }

    public boolean isIncludeCaddy() {
        return includeCaddy;
    }

    public void setIncludeCaddy(boolean includeCaddy) {
        this.includeCaddy = includeCaddy;
    }

    public boolean isIncludeLocker() {
        return includeLocker;
    }

    public void setIncludeLocker(boolean includeLocker) {
        this.includeLocker = includeLocker;
    }
}
