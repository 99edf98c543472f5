package com.cybenia.teldania.common.model;

/**
 * Where a course lies, in degrees.
 */
public class Location extends BaseModel {

    private double latitude;
    private double longitude;

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
