/*
 * Stand-in for Google Maps' UiSettings: the stand-in map draws no controls, so the switches keep nothing.
 */
package com.google.android.gms.maps;

public class UiSettings {
    UiSettings() {
    }

    public void setMapToolbarEnabled(boolean enabled) {
    }

    public void setZoomControlsEnabled(boolean enabled) {
    }

    public void setCompassEnabled(boolean enabled) {
    }

    public void setMyLocationButtonEnabled(boolean enabled) {
    }
}
