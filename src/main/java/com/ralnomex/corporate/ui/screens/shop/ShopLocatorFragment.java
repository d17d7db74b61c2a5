/*
 * Shows the loaded venues both as pins on a map and as a list sorted by distance, and the top
 * bar's right button switches between the two. setupView adds a child map fragment, registers for
 * PageLoadCommand results and starts one tagged load; onActorSuccess stores the returned venues
 * and calls showShopsOnMap. When the map arrives it is configured and the location client
 * connects, and onConnected also calls showShopsOnMap, so pins, distances, sorting and the camera
 * fit are redone by whichever of the load and the location arrives second. The instance is
 * retained, and needsLoad stops a recreated view from loading again unless a retry forces it.
 */
package com.ralnomex.corporate.ui.screens.shop;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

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
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.ralnomex.corporate.R;
import com.ralnomex.corporate.app.domain.actor.ActorListener;
import com.ralnomex.corporate.request.core.BaseResult;
import com.ralnomex.corporate.request.core.Command;
import com.ralnomex.corporate.request.core.Params;
import com.ralnomex.corporate.request.load.PageLoadCommand;
import com.ralnomex.corporate.request.load.PageLoadResult;
import com.ralnomex.corporate.dispatch.InteractorsMediator;
import com.ralnomex.corporate.location.model.Venue;
import com.ralnomex.corporate.main.MainActivity;
import com.ralnomex.corporate.main.MainApplication;
import com.ralnomex.corporate.ui.commonviews.LoaderView_;
import com.ralnomex.corporate.ui.commonviews.LoadingView;
import com.ralnomex.corporate.ui.commonviews.NoConnectionView;
import com.ralnomex.corporate.ui.commonviews.NoConnectivityView;
import com.ralnomex.corporate.ui.commonviews.TopBarListener;
import com.ralnomex.corporate.ui.commonviews.TopBarStyle;
import com.ralnomex.corporate.ui.commonviews.TopBarView;
import com.ralnomex.corporate.ui.dialogs.Destination;
import com.ralnomex.corporate.ui.dialogs.ScreenNavigator;
import com.ralnomex.corporate.ui.screens.shops.adapter.ShopAdapter;
import com.ralnomex.corporate.util.AnalyticsTracker;
import com.ralnomex.corporate.util.AppUtils;
import com.ralnomex.corporate.util.MainPreferences;
import com.ralnomex.corporate.util.store.ContentStore;
import com.ralnomex.corporate.util.store.RefreshListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class ShopLocatorFragment extends Fragment implements
        GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, GoogleMap.OnMarkerClickListener,
        OnMapReadyCallback, ActorListener, RefreshListener, TopBarListener {

    /**
     * Parent layout that showLoader and loadShops add the loader view and the no-connectivity view
     * to.
     */
    RelativeLayout container;

    ListView listView;

    LinearLayout mapContainer;

    ShopAdapter adapter;

    MainPreferences session;

    InteractorsMediator eventBus;

    MainApplication navigation;

    /**
     * Starts empty and is replaced by the loaded pages in onActorSuccess; showShopsOnMap sorts it
     * in place.
     */
    List<Venue> shops = new ArrayList<>();
    /**
     * Maps a marker id to a venue name; showShopsOnMap rebuilds it and onMarkerClick reads it.
     */
    public HashMap<String, String> markerShopIds = new HashMap<>();
    public ShopLocatorFragment() {
        // A retained instance keeps shops, googleMap, apiClient, viewMode and needsLoad when the
        // activity is recreated.
        this.setRetainInstance(true);
        // True so that the first loadShops(false) call dispatches a load.
        this.needsLoad = true;
    }
    String requestTag;
    boolean needsLoad;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The tag marks this instance's commands; onActorSuccess and onActorError ignore results carrying
        // any other key.
        requestTag = String.valueOf(hashCode());
        // The screen opens on the map. A retained fragment does not run onCreate again on
        // recreation, so the mode chosen before is kept.
        viewMode = ShopViewMode.MAP;
        // Only builds the client; onMapReady connects it once the map exists.
        connectApiClient();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        AnalyticsTracker.getInstance()
                .trackView("store locator map", "store locator map", "Brand", null);

        // The host activity must be a MainActivity, or this cast throws.
        TopBarView.installOnActionBar((MainActivity) getActivity(),
                TopBarStyle.ITEM_LIST, this, AppUtils.isTypeAllowed(session.getCountryType().get(),
                        session.getCountryId().get()));
        TopBarView.setTitle(AppUtils.getTranslation("rightMenu", "shops"));
        // The right icon names the mode a tap switches to: ic_menu while the map shows,
        // ic_location while the list shows.
        TopBarView.setRightImageDrawable(getResources().getDrawable(
                viewMode == ShopViewMode.LIST ? R.drawable.ic_location : R.drawable.ic_menu));
        TopBarView.setLeftImageDrawable(getResources().getDrawable(R.drawable.ic_arrow_left));
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Order matters here. The loader view must exist before setupList, because its loadShops calls
     * loaderView.showLoader(). The listener is registered before the load is dispatched so that
     * its result is not missed.
     */
    void setupView() {
        initMap();
        showLoader();
        eventBus.addListener(this, PageLoadCommand.class);
        setupList();
        ContentStore.addRefreshListener(this);
        onRefresh();
        // Applies the current mode, so a recreated view shows the mode chosen before.
        if (viewMode == ShopViewMode.MAP) {
            listView.setVisibility(View.GONE);
            mapContainer.setVisibility(View.VISIBLE);
        } else {
            listView.setVisibility(View.VISIBLE);
            mapContainer.setVisibility(View.GONE);
        }
    }

    LoadingView loaderView;

    /**
     * Builds a new loader view on each call and adds it to container.
     */
    private void showLoader()
    {
        loaderView = LoaderView_.build(getActivity());
        container.addView(loaderView);
    }

    NoConnectionView errorView;
    SupportMapFragment mapFragment;

    /**
     * Adds a new SupportMapFragment into R.id.llContentMap only while googleMap is null;
     * getMapAsync then hands the map to onMapReady.
     */
    private void initMap() {
        if (googleMap == null) {
            mapFragment = SupportMapFragment.newInstance();
            FragmentTransaction transaction = this.getChildFragmentManager().beginTransaction();
            transaction.add(R.id.llContentMap, mapFragment);
            transaction.commit();
            mapFragment.getMapAsync(this);
        }
    }

    private void configureMap() {
        // A throw in any of these three calls skips the rest of them, but the toolbar setting and
        // the marker click listener below are applied regardless.
        try {
            googleMap.getUiSettings().setCompassEnabled(false);
            googleMap.getUiSettings().setZoomControlsEnabled(false);
            googleMap.setMyLocationEnabled(true);
        } catch (Exception e) {
            // map settings that cannot be applied are skipped
        }
        googleMap.getUiSettings().setMapToolbarEnabled(false);
        googleMap.setOnMarkerClickListener(this);
    }

    private void setupList() {
        ScreenNavigator.lockSliding();
        // The adapter starts on the current list, which is empty on a first load; showShopsOnMap
        // later swaps in a new adapter holding the sorted venues.
        adapter = new ShopAdapter(getActivity(), R.layout.cell_shops, shops != null ? shops : null);
        listView.setAdapter(adapter);
        loadShops(false);
    }

    /**
     * With a network, a load is dispatched only on the first call or when the error dialog's OK
     * button forces it. needsLoad is cleared first, so a later unforced call does not load again.
     * Without a network, a no-connectivity view is added instead and no load is made.
     */
    private void loadShops(boolean force) {
        if(AppUtils.isNetworkAvailable(getActivity())) {
            if(needsLoad || force) {
                needsLoad = false;
                loaderView.showLoader();

                eventBus.createActor(PageLoadCommand.class, requestTag);
            }
        } else {
            errorView = NoConnectivityView.build(getActivity());
            container.addView(errorView);
        }
    }

    protected Location lastLocation;
    GoogleApiClient apiClient;

    /**
     * Builds a fused location client with this fragment as its connection and failure listener; it
     * is connected separately.
     */
    protected synchronized void connectApiClient() {
        apiClient = new GoogleApiClient.Builder(getActivity())
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .build();
    }

    /**
     * Called from both onActorSuccess and onConnected, since either may finish first. With a null or
     * empty list nothing happens and the loader stays up.
     */
    final void showShopsOnMap() {
        if (googleMap != null && shops != null && shops.size() > 0) {
            // Clearing the markers and their ids first lets both callers run this without doubling
            // the pins.
            googleMap.clear();
            markerShopIds.clear();
            for (int i = 0; i < shops.size(); i++) {
                // Without a known location, no distance is updated before the sort below.
                if (this.lastLocation != null) {
                    shops.get(i).updateDistance(this.lastLocation);
                }
                Venue shop = shops.get(i);
                BitmapDescriptor anchor;
                // A street value of "1", in any letter case, gets the pink pin; every other value
                // gets the white one.
                if(shop.getStreet().equalsIgnoreCase("1")) {
                    anchor = BitmapDescriptorFactory.fromResource(R.drawable.pin_pink);
                } else {
                    anchor = BitmapDescriptorFactory.fromResource(R.drawable.pin_white);
                }
                final MarkerOptions marker = new MarkerOptions().position(
                        new LatLng(shop.getLatitude(), shop.getLongitude()))
                        .icon(anchor);
                Marker m =googleMap.addMarker(marker);
                // The key is the value marker.getId() returns; onMarkerClick looks the shop name up
                // with the same call.
                markerShopIds.put(m.getId(), shops.get(i).getName());
            }
            // The loader is hidden only here, once the pins exist.
            loaderView.hideLoader();
            // Sorting in place and then rebuilding the adapter makes the list show the same order
            // that shops.get(0) below relies on.
            Collections.sort(shops, new DistanceComparator());
            adapter = new ShopAdapter(getActivity(), R.layout.cell_shops, shops);
            listView.setAdapter(adapter);
            // Fits the camera to the device and the first venue after sorting, with 16 px padding.
            // For example, a device at 41.38,2.17 and a venue at 41.40,2.19 give bounds from
            // 41.38,2.17 in the southwest to 41.40,2.19 in the northeast. This replaces the
            // zoom-16 centring done in onConnected.
            if (lastLocation != null) {
                LatLngBounds.Builder builder = new LatLngBounds.Builder();
                builder.include(new LatLng(lastLocation.getLatitude(), lastLocation.getLongitude()));
                builder.include(new LatLng(shops.get(0).getLatitude(), shops.get(0).getLongitude()));
                LatLngBounds bounds = builder.build();
                googleMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, 16));
            }
        }
    }

    ShopViewMode viewMode;

    void setupView2() {
    }

    public void openShop(Venue shop) {
        ScreenNavigator.showThirdLevel(getActivity(), shop);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Disconnects only a connected client, then undoes setupView: the sliding lock from
        // setupList and both listener registrations.
        if (apiClient.isConnected()) {
            apiClient.disconnect();
        }
        ScreenNavigator.unlockSliding();
        eventBus.removeListener(this, PageLoadCommand.class);
        ContentStore.removeRefreshListener(this);
    }

    @Override
    public void onTitleClicked(TopBarView topBarView) {
        // Scrolls the list back to its first venue.
        listView.smoothScrollToPosition(0);
    }

    @Override
    public void onLeftClicked(TopBarView topBarView) {
        ((MainActivity) getActivity()).getSlidingMenu().showContent();
        // Shows the sliding menu's content before navigating back.
        ScreenNavigator.goBack(getActivity());
    }

    @Override
    public void onRightClicked(TopBarView topBarView) {
        // Flips between the two modes. Each branch tracks the view it switches to and sets the
        // icon to the other mode.
        switch (viewMode) {
            case LIST:
                AnalyticsTracker.getInstance().trackView("store locator map", "store locator map", "Brand", null);
                TopBarView.setRightImageDrawable(getResources().getDrawable(R.drawable.ic_menu));
                mapContainer.setVisibility(View.VISIBLE);
                listView.setVisibility(View.GONE);
                viewMode = ShopViewMode.MAP;
                break;
            case MAP:
                AnalyticsTracker.getInstance().trackView("store locator list", "store locator list", "Brand", null);
                TopBarView.setRightImageDrawable(getResources().getDrawable(R.drawable.ic_location));
                mapContainer.setVisibility(View.GONE);
                listView.setVisibility(View.VISIBLE);
                viewMode = ShopViewMode.LIST;
                break;
        }
    }

    @Override
    public void onShopClicked(TopBarView topBarView) {
        ScreenNavigator.showDestination(getActivity(), Destination.SHOPPING_BAG);
    }

    @Override
    public void onActorSuccess(final Command command, Params params, final BaseResult result) {

        // The work runs on the main thread because it touches the map and the list. The
        // PageLoadCommand check is what makes the cast below hold.
        AppUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (command instanceof PageLoadCommand && ShopLocatorFragment.this.requestTag.equals(command.getKey())) {
                    PageLoadResult r = (PageLoadResult) result;
                    // If the pages are null or empty, showShopsOnMap does nothing and the loader
                    // stays shown.
                    shops = r.getPages();
                    showShopsOnMap();
                }
            }
        });
    }

    @Override
    public void onActorError(Command command, Params params, final Exception e) {

        // Only the tag is checked here, before moving to the main thread, so an error from any
        // command carrying this key shows the dialog.
        if (ShopLocatorFragment.this.requestTag.equals(command.getKey())) {
            AppUtils.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    loaderView.hideLoader();
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    // Cancel leaves the screen through goBack; OK retries with loadShops(true),
                    // which bypasses needsLoad.
                    builder.setMessage(AppUtils.getTranslation("common", "alertErrorDownloadData"))
                            .setNegativeButton(AppUtils.getTranslation("common", "cancel"), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();
                                    ScreenNavigator.goBack(getActivity());
                                }
                            })
                            .setPositiveButton(AppUtils.getTranslation("common", "ok"), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();
                                    loadShops(true);
                                }
                            });
                    builder.create();
                    builder.show();
                }
            });
        }
    }

    @Override
    public void onRefresh() {
    }

    @Override
    public void onConnected(Bundle connectionHint) {
        // Every outcome ends in showShopsOnMap: a location, no location, or a throw such as
        // missing permission. So pins appear even when no distances could be set. With a location,
        // the camera first centres on it at zoom 16.
        try {
            this.lastLocation = LocationServices.FusedLocationApi.getLastLocation(this.apiClient);
            if (this.lastLocation != null) {
                googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(lastLocation.getLatitude(),
                        lastLocation.getLongitude()), 16f));
                showShopsOnMap();
            } else {
                Toast.makeText(getActivity(), "No Location", Toast.LENGTH_LONG).show();
                showShopsOnMap();
            }
        } catch (Exception e) {
            Toast.makeText(getActivity(), "No Location", Toast.LENGTH_LONG).show();
            showShopsOnMap();
        }
    }

    @Override
    public void onConnectionSuspended(int cause) {
        Log.i("SHOP", "Connection suspended");
        // Reconnecting makes onConnected run again, which redraws the pins.
        apiClient.connect();
    }

    @Override
    public void onConnectionFailed(ConnectionResult result) {
        // A failure is only logged, so the pins then come only from the load's onActorSuccess
        // path.
        Log.i("SHOP", "Connection failed: ConnectionResult.getErrorCode() = " + result.getErrorCode());
    }

    @Override
    public void onMapReady(GoogleMap map) {
        if (map != null) {
            // googleMap is assigned before apiClient.connect() runs, because onConnected dereferences
            // googleMap.
            googleMap = map;
            // The map is configured before the location client connects.
            configureMap();
            apiClient.connect();
        }
    }

    @Override
    public boolean onMarkerClick(Marker marker) {

        // Finds the venue by the name stored for this marker. The first venue whose name matches,
        // ignoring case, is opened, so when names repeat the first such venue opens. Returning
        // true consumes the click, so the map's default marker behaviour does not run, even when
        // no venue matched.
        String shopName = markerShopIds.get(marker.getId());

        Venue showingShop =  null;
        for(Venue shop: shops) {
            if(shop.getName().equalsIgnoreCase(shopName)) {
                showingShop = shop;
                break;
            }
        }

        if(showingShop != null) {
            ScreenNavigator.showThirdLevel(getActivity(), showingShop);
        }

        return true;
    }

    /**
     * Null until onMapReady; initMap and showShopsOnMap both check it.
     */
    GoogleMap googleMap;
}
