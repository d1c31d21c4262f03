package com.example.safexpresspropeltest.common_logic;

import android.content.Context;
import android.location.Location;

import com.example.safexpresspropeltest.gps.GPSTracker;

/**
 * Device position for the scan screens that keep it as Double: the same reading as GPSTracker,
 * but latitude and longitude stay null when the device has no fix, so callers can skip the
 * distance check.
 */
public class LocationManagerDemo {

    private Double latitude = null;
    private Double longitude = null;

    public LocationManagerDemo(Context context) {
        Location location = new GPSTracker(context).getLocation();
        if (location != null) {
            latitude = location.getLatitude();
            longitude = location.getLongitude();
        }
    }

    public Double getLatitude() {
        return latitude;
    }

    public Double getLongitude() {
        return longitude;
    }
}
