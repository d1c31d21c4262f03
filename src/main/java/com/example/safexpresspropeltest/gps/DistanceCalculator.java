package com.example.safexpresspropeltest.gps;

/**
 * Straight-line (great-circle) distance between two coordinates, in kilometres. Callers turn it
 * into metres (x 1000) to compare with the branch's gpsRadius, e.g. UnloadingScanWorkflow.
 */
public class DistanceCalculator {

    private static final double EARTH_RADIUS_KM = 6371.0d;

    // Haversine formula; latitudes and longitudes in degrees, result in kilometres
    public static double calculateDistance(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2))
                * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        double c = 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
        return EARTH_RADIUS_KM * c;
    }
}
