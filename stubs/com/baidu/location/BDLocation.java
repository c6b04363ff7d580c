/*
 * Stand-in for Baidu's BDLocation (com.baidu.location): a located position.
 */
package com.baidu.location;

/**
 * Holds only coordinates, unlike Baidu's fuller BDLocation.
 */
public class BDLocation {
    private final double longitude;
    private final double latitude;

    BDLocation(double longitude, double latitude) {
        this.longitude = longitude;
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public double getLatitude() {
        return latitude;
    }
}
