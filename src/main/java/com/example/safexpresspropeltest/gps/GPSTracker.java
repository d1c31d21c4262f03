package com.example.safexpresspropeltest.gps;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import androidx.core.content.ContextCompat;

/**
 * Device position read once, when the tracker is built. The newest last known fix of the GPS and
 * network providers is used, and each enabled provider is asked for one more fix so the next
 * tracker reads a fresh position. Without a fix or without location permission, latitude,
 * longitude and accuracy are 0. common_logic.LocationManagerDemo reads its position through this
 * class.
 */
public class GPSTracker implements LocationListener {

    private final Context mContext;
    private Location location = null;

    public GPSTracker(Context context) {
        this.mContext = context;
        readLocation();
    }

    private void readLocation() {
        try {
            if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                    && ContextCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                return;
            }
            LocationManager locationManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
            String[] providers = {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER};
            for (String provider : providers) {
                if (!locationManager.isProviderEnabled(provider)) {
                    continue;
                }
                locationManager.requestSingleUpdate(provider, this, Looper.getMainLooper());
                Location last = locationManager.getLastKnownLocation(provider);
                // The newer of the two providers' fixes wins
                if (last != null && (location == null || last.getTime() > location.getTime())) {
                    location = last;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // The fix read when the tracker was built, or null when there was none
    public Location getLocation() {
        return location;
    }

    public double getLatitude() {
        return location != null ? location.getLatitude() : 0.0d;
    }

    public double getLongitude() {
        return location != null ? location.getLongitude() : 0.0d;
    }

    public float getAccuracy() {
        return location != null ? location.getAccuracy() : 0.0f;
    }

    @Override
    public void onLocationChanged(Location newLocation) {
        location = newLocation;
    }

    // Declared for devices below Android 11, where these listener methods have no default body
    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }
}
