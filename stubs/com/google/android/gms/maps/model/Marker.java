/*
 * Stand-in for Google Maps' Marker: a marker kept on the stand-in map, with its id and icon.
 */
package com.google.android.gms.maps.model;

public final class Marker {
    private final String id;
    private final MarkerOptions options;

    public Marker(String id, MarkerOptions options) {
        this.id = id;
        this.options = options;
    }

    public String getId() {
        return id;
    }

    public BitmapDescriptor getIcon() {
        return options.getIcon();
    }
}
