/*
 * Stand-in for Play services' LocationRequest: how often and after what distance locations are wanted.
 */
package com.google.android.gms.location;

/**
 * Ignores the priority that Play services keeps, and the interval starts at zero rather than at
 * Play services' default.
 */
public final class LocationRequest {
    private float smallestDisplacement;
    private long interval;

    public static LocationRequest create() {
        return new LocationRequest();
    }

    public LocationRequest setPriority(int priority) {
        return this;
    }

    public LocationRequest setSmallestDisplacement(float meters) {
        this.smallestDisplacement = meters;
        return this;
    }

    public LocationRequest setInterval(long millis) {
        this.interval = millis;
        return this;
    }

    public float getSmallestDisplacement() {
        return smallestDisplacement;
    }

    public long getInterval() {
        return interval;
    }
}
