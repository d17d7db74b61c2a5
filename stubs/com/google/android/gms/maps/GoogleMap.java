/*
 * Stand-in for Google Maps' GoogleMap (the real renderer comes from the Play services app): it keeps its
 * markers, polylines, camera and tap listeners, and draws no map. In its view each marker is a plain tappable
 * placeholder, the marker's icon; a tap on it is a tap on that marker.
 */
package com.google.android.gms.maps;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

public class GoogleMap {
    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng point);
    }

    private final UiSettings uiSettings = new UiSettings();
    private final List<Marker> markers = new ArrayList<>();
    private final List<Polyline> polylines = new ArrayList<>();
    private CameraUpdate camera;
    private OnMapClickListener mapClickListener;
    private OnMarkerClickListener markerClickListener;
    private ViewGroup view;

    GoogleMap() {
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void setMyLocationEnabled(boolean enabled) {
    }

    public void moveCamera(CameraUpdate update) {
        camera = update;
    }

    /** The stand-in's camera: the last update moved to. */
    public CameraUpdate getCamera() {
        return camera;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker("m" + markers.size(), options);
        markers.add(marker);
        if (view != null) {
            pin(marker);
        }
        return marker;
    }

    /** Shows the map in view, with a placeholder for each marker. */
    void show(ViewGroup view) {
        this.view = view;
        for (Marker marker : markers) {
            pin(marker);
        }
    }

    private void pin(final Marker marker) {
        ImageView pin = new ImageView(view.getContext());
        pin.setImageResource(marker.getIcon().getResourceId());
        pin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (markerClickListener != null) {
                    markerClickListener.onMarkerClick(marker);
                }
            }
        });
        view.addView(pin);
    }

    /** Takes away every marker, with its placeholder, and every polyline. */
    public void clear() {
        markers.clear();
        polylines.clear();
        if (view != null) {
            view.removeAllViews();
        }
    }

    public List<Marker> getMarkers() {
        return markers;
    }

    public Polyline addPolyline(PolylineOptions options) {
        Polyline polyline = new Polyline(options);
        polylines.add(polyline);
        return polyline;
    }

    public List<Polyline> getPolylines() {
        return polylines;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        mapClickListener = listener;
    }

    void click() {
        if (mapClickListener != null) {
            mapClickListener.onMapClick(camera == null ? null : camera.target);
        }
    }
}
