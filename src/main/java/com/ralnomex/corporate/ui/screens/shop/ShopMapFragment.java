/*
 * Shows one venue on a map and draws a route to it from the device's last known location. onCreate
 * builds the location client, and setupViews finds the layout's map fragment and asks for its map.
 * onMapReady configures the map, places the venue's pin and only then connects the client.
 * onConnected centres on the device and, when a location exists, requests directions over Volley.
 * parseDirections pulls the first route's encoded path and bounds, and drawRoute draws the line
 * and fits the camera. shop must be set before the view is created.
 */
package com.ralnomex.corporate.ui.screens.shop;

import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.draderen.library.util.PolylineDecoder;
import com.ralnomex.corporate.R;
import com.ralnomex.corporate.location.model.Venue;
import com.ralnomex.corporate.main.AppContext_;
import com.ralnomex.corporate.main.MainActivity;
import com.ralnomex.corporate.repositories.h.volley.ResponseListener;
import com.ralnomex.corporate.repositories.h.volley.ShopsRequest;
import com.ralnomex.corporate.ui.commonviews.TopBarListener;
import com.ralnomex.corporate.ui.commonviews.TopBarStyle;
import com.ralnomex.corporate.ui.commonviews.TopBarView;
import com.ralnomex.corporate.ui.dialogs.Destination;
import com.ralnomex.corporate.ui.dialogs.ScreenNavigator;
import com.ralnomex.corporate.util.AnalyticsTracker;
import com.ralnomex.corporate.util.AppUtils;
import com.ralnomex.corporate.util.MainPreferences;
import com.ralnomex.corporate.util.store.ContentStore;
import com.ralnomex.corporate.util.store.RefreshListener;

import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

public class ShopMapFragment extends Fragment implements
        GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, OnMapReadyCallback,
        RefreshListener, TopBarListener {

    /**
     * Read in onViewCreated, showStoreMarker and requestDirections, so it must be non-null before
     * the view is created.
     */
    Venue shop;

    MainPreferences session;

    SupportMapFragment mapFragment;
    GoogleMap googleMap;
    GoogleApiClient apiClient;
    /**
     * Set in onConnected; requestDirections is reached only while it is non-null.
     */
    protected Location lastLocation;

    /**
     * The instance is retained across configuration changes, so shop and apiClient outlive the
     * activity and view that used them. googleMap goes with the view.
     */
    public ShopMapFragment() {
        this.setRetainInstance(true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only builds the client; onMapReady connects it.
        connectApiClient();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // These are the analytics names. title and storeName are both city_name, such as
        // Paris_Rivoli. landing adds the "store map/" prefix and uses the city after
        // AppUtils.stripAccents, lowercased with Locale.US so that the device language cannot
        // change the lowercasing.
        String landing = "store map" + "/" + AppUtils.stripAccents(shop.getCity()).toLowerCase(Locale.US)
                + "_" + shop.getName();
        String title = shop.getCity() + "_" + shop.getName();
        String storeName = shop.getCity() + "_" + shop.getName();

        Bundle extras = new Bundle();
        extras.putString("section", "store map");
        extras.putString("storeName", storeName);

        AnalyticsTracker
                .getInstance().trackView(landing, title, "Brand", extras);

        TopBarView.installOnActionBar((MainActivity) getActivity(),
                TopBarStyle.ITEM_DETAILS, this, AppUtils.isTypeAllowed(session.getCountryType().get(),
                        session.getCountryId().get()));
        TopBarView.setLeftImageDrawable(getResources().getDrawable(R.drawable.ic_arrow_left));
        // Unlike the analytics names, the title is upper-cased with the default locale.
        TopBarView.setTitle(shop.getCity().toUpperCase());
    }

    @Override
    public void onRefresh() {

    }

    // Called once the fragment's views are available.
    void setupViews() {
        // The sliding lock and the refresh listener added here are undone in onDestroyView.
        ScreenNavigator.lockSliding();
        attachMapFragment();
        ContentStore.addRefreshListener(this);
        onRefresh();
    }

    private void attachMapFragment() {
        // Each new view asks its own map fragment for its map. The layout must contain
        // R.id.mapFragment, or mapFragment is null.
        if (googleMap == null) {
            mapFragment = (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.mapFragment);
            mapFragment.getMapAsync(this);
        }
    }

    /**
     * Turns on the my-location layer and hides the compass, zoom and toolbar controls. It then
     * centres on the venue at zoom 16 and adds its pin: pink when the street value is "1" ignoring
     * case, otherwise white.
     */
    private void showStoreMarker() {
        googleMap.setMyLocationEnabled(true);
        googleMap.getUiSettings().setCompassEnabled(false);
        googleMap.getUiSettings().setZoomControlsEnabled(false);
        googleMap.getUiSettings().setMapToolbarEnabled(false);
        googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(shop.getLatitude(), shop.getLongitude()), 16f));
        BitmapDescriptor anchor;
        if(shop.getStreet().equalsIgnoreCase("1")) {
            anchor = BitmapDescriptorFactory.fromResource(R.drawable.pin_pink);
        } else {
            anchor = BitmapDescriptorFactory.fromResource(R.drawable.pin_white);
        }

        final MarkerOptions marker = new MarkerOptions().position(
                new LatLng(shop.getLatitude(), shop.getLongitude()))
                .icon(anchor);
        googleMap.addMarker(marker);
    }

    /**
     * Builds a fused location client with this fragment as both of its listeners; it is not
     * connected here.
     */
    protected synchronized void connectApiClient() {
        apiClient = new GoogleApiClient.Builder(getActivity())
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .build();
    }

    private void requestDirections() {
        // Locale.US keeps '.' as the decimal separator in %f, which prints six decimals, such as
        // 41.385064. A comma-decimal locale would give "41,385064" and break the query.
        // Setting shops.directionsUrl points the request at another directions service.
        final String requestUrl = String.format(Locale.US, System.getProperty("shops.directionsUrl",
                "https://maps.google.com/maps/api/directions/json") + "?origin=%f,%f&destination=%f,%f&sensor=true",
                this.lastLocation.getLatitude(), this.lastLocation.getLongitude(), this.shop.getLatitude(), this.shop.getLongitude());
        Log.e("URL LOCATION", "Requesting directions");
        // Errors are only logged, leaving the pin and the device-centred camera as they are. The
        // request goes on the app-wide queue from AppContext_.
        ShopsRequest jsonRequest = new ShopsRequest(
                0,
                requestUrl,
                new ResponseListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        parseDirections(response);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.e("Error", String.valueOf(error.getMessage()));
                    }
                });

        AppContext_.getInstance().getRequestQueue().add(jsonRequest);
    }

    /**
     * Reads routes[0].overview_polyline.points and routes[0].bounds. An empty routes array or any
     * missing key throws, and the exception is caught and printed, so nothing is drawn.
     */
    private void parseDirections(JSONObject response) {
        try {
            JSONObject mainObject = response.getJSONArray("routes").getJSONObject(0);
            JSONObject overviewPolylineObject = mainObject.getJSONObject("overview_polyline");
            String encodedPolygonPath = overviewPolylineObject.getString("points");
            List<LatLng> path = PolylineDecoder.decode(encodedPolygonPath);
            JSONObject boundsObject = mainObject.getJSONObject("bounds");
            JSONObject northeast = boundsObject.getJSONObject("northeast");
            LatLng northeastLatLng = new LatLng(northeast.getDouble("lat"), northeast.getDouble("lng"));
            JSONObject southwest = boundsObject.getJSONObject("southwest");
            LatLng southwestLatLng = new LatLng(southwest.getDouble("lat"), southwest.getDouble("lng"));
            drawRoute(path, northeastLatLng, southwestLatLng);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Draws a 5 px blue geodesic line along the decoded points. It then fits the camera to the
     * route's bounds with 10 px padding, replacing the zoom-16 centring from onConnected.
     */
    private void drawRoute(List<LatLng> route, LatLng northeast, LatLng southwest) {
        PolylineOptions path = new PolylineOptions()
                .width(5.0F)
                .color(Color.BLUE)
                .geodesic(true);
        googleMap.addPolyline(path.addAll(route));
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        builder.include(northeast);
        builder.include(southwest);
        LatLngBounds bounds = builder.build();
        googleMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, 10));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Also disconnects a client that is still connecting, so a connect begun in onMapReady
        // stops along with the view.
        if (apiClient.isConnected() || apiClient.isConnecting()) {
            apiClient.disconnect();
        }
        // The child map fragment goes with the view, so the next view must ask for its own map.
        googleMap = null;
        ScreenNavigator.unlockSliding();
        ContentStore.removeRefreshListener(this);
    }

    @Override
    public void onTitleClicked(TopBarView topBarView) {

    }

    @Override
    public void onLeftClicked(TopBarView topBarView) {
        ((MainActivity) getActivity()).getSlidingMenu().showContent();
        ScreenNavigator.goBack(getActivity());
    }

    @Override
    public void onRightClicked(TopBarView topBarView) {

    }

    @Override
    public void onShopClicked(TopBarView topBarView) {
        ScreenNavigator.showDestination(getActivity(), Destination.SHOPPING_BAG);
    }

    @Override
    public void onMapReady(GoogleMap map) {
        if (map != null) {
            // googleMap is assigned before apiClient.connect() runs, because onConnected dereferences
            // googleMap.
            googleMap = map;
            // The pin is placed before connecting, so it shows even when no location or route
            // arrives.
            showStoreMarker();
            apiClient.connect();
        }
    }

    @Override
    public void onConnected(Bundle connectionHint) {
        // Without a location, only a toast appears and no directions are requested. With one, the
        // camera centres on the device at zoom 16 until drawRoute refits it.
        this.lastLocation = LocationServices.FusedLocationApi.getLastLocation(this.apiClient);
        if (this.lastLocation != null) {
            googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(lastLocation.getLatitude(),
                    lastLocation.getLongitude()), 16f));

            requestDirections();
        } else {
            Toast.makeText(getActivity(), "No Location", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onConnectionSuspended(int cause) {
        Log.i("SHOP", "Connection suspended");
        // Reconnecting runs onConnected again, which requests directions again.
        apiClient.connect();
    }

    @Override
    public void onConnectionFailed(ConnectionResult result) {
        // A failure is only logged; with no location, no route is drawn.
        Log.i("SHOP", "Connection failed: ConnectionResult.getErrorCode() = " + result.getErrorCode());
    }
}
