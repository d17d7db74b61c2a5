/*
 * Stand-in for Google Maps' UiSettings: it keeps which map controls are shown.
 */
package com.google.android.gms.maps;

public class UiSettings {
    private boolean mapToolbar = true;
    private boolean zoomControls = true;
    private boolean compass = true;
    private boolean myLocationButton = true;

    UiSettings() {
    }

    public void setMapToolbarEnabled(boolean enabled) {
        mapToolbar = enabled;
    }

    public void setZoomControlsEnabled(boolean enabled) {
        zoomControls = enabled;
    }

    public void setCompassEnabled(boolean enabled) {
        compass = enabled;
    }

    public void setMyLocationButtonEnabled(boolean enabled) {
        myLocationButton = enabled;
    }
}
