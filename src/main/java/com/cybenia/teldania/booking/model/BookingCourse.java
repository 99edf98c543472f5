/*
 * Bundles a course with all of its price offers, a raw weather map and an int array of holidays,
 * as returned by getBookingInfoByCourseId. BookingDatePicker walks prices for every day cell it
 * builds, so the picker needs this object before its month grids first appear.
 */
package com.cybenia.teldania.booking.model;

import com.cybenia.teldania.common.model.BaseModel;
import com.cybenia.teldania.common.model.Course;

import java.util.List;
import java.util.Map;

public class BookingCourse extends BaseModel {
    private Course course;//球场
    private Map weather;
    private int holidays[];
    private List<Booking> prices;

    public Course getCourse() {
        return course;
    }

    public void setCourse(Course course) {
        this.course = course;
    }

    public List<Booking> getPrices() {
        return prices;
    }

    public void setPrices(List<Booking> prices) {
        this.prices = prices;
    }

    public Map getWeather() {
        return weather;
    }

    public void setWeather(Map weather) {
        this.weather = weather;
    }

    public int[] getHolidays() {
        return holidays;
    }

    public void setHolidays(int[] holidays) {
        this.holidays = holidays;
    }
}
