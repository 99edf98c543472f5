// Stand-in for the Baidu location SDK: one location answer. This device never gets a fix, so
// every answer has the no-fix type and no coordinates.
package com.baidu.location;

public class BDLocation {

    /** A fix from satellites. */
    public static final int TypeGpsLocation = 61;
    /** No fix could be made. */
    public static final int TypeCriteriaException = 62;
    /** A fix from the network. */
    public static final int TypeNetWorkLocation = 161;

    private int locType = TypeCriteriaException;
    private double latitude = Double.MIN_VALUE;
    private double longitude = Double.MIN_VALUE;
    private String city;

    public int getLocType() {
        return locType;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getCity() {
        return city;
    }
}
