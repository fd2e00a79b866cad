/*
 * Single process-wide holder of the latest coordinates, both 0.0 until first set.
 */
package com.velsanix.pro.location;

/**
 * Holds the last known position reported by LocationTrack.
 */
public class CurrentLocationStore {

    private static CurrentLocationStore mInstance;
    private double latitude;
    private double longitude;

    /**
     * Created lazily; synchronized so that concurrent first calls share one instance.
     */
    public static synchronized CurrentLocationStore getInstance() {
        if (mInstance == null) {
            mInstance = new CurrentLocationStore();
        }
        return mInstance;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }
}
