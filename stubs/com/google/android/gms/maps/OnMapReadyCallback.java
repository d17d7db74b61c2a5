/*
 * Stand-in for Google Maps' OnMapReadyCallback (play-services-maps is served only for AndroidX): told when the map is ready.
 */
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap map);
}
