package com.cybenia.teldania.common;

/**
 * Process-wide holder of the last known position. Without a fix both values stay 0.
 */
public class GPSManager {

    private static GPSManager instance;

    private double latitude;
    private double longitude;

    public static GPSManager getInstance() {
        if (instance == null) {
            instance = new GPSManager();
        }
        return instance;
    }

    private GPSManager() {
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
