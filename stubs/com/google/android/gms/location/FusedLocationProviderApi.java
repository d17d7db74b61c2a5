/*
 * Stand-in for Play services' fused location provider: it hands on the locations of the platform
 * LocationManager's enabled providers, with the request's interval and distance.
 */
package com.google.android.gms.location;

import android.content.Context;
import android.location.LocationManager;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

public class FusedLocationProviderApi {
    public PendingResult<Status> requestLocationUpdates(GoogleApiClient client, LocationRequest request, final LocationListener listener) {
        LocationManager manager = (LocationManager) client.getContext().getSystemService(Context.LOCATION_SERVICE);
        android.location.LocationListener platformListener = listener::onLocationChanged;
        for (String provider : manager.getProviders(true)) {
            manager.requestLocationUpdates(provider, request.getInterval(), request.getSmallestDisplacement(), platformListener, Looper.getMainLooper());
        }
        return new PendingResult<>(new Status(0));
    }
}
