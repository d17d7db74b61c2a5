/*
 * Shows one shop in detail. On view creation it records an analytics page view and installs the
 * top bar; ShopDetailScreen then fills the view fields and shop and calls initialize. initialize
 * adds a map fragment, registers for content refresh, binds the photo, labels, distance, phone and
 * e-mail, styles the text and locks the sliding menu. onDestroyView releases the lock and the
 * refresh registration. The map arrives later through onMapReady, which places the camera and one
 * marker on the shop. Map and marker taps open a further screen for the same shop.
 */
package com.ralnomex.corporate.ui.screens.shop;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.draderen.library.share.ShareHelper;
import com.draderen.library.view.aspectlocked.AspectLockedImageView;
import com.ralnomex.corporate.R;
import com.ralnomex.corporate.location.model.Venue;
import com.ralnomex.corporate.main.MainActivity;
import com.ralnomex.corporate.main.MainApplication;
import com.ralnomex.corporate.ui.commonviews.Imageload;
import com.ralnomex.corporate.ui.commonviews.TopBarListener;
import com.ralnomex.corporate.ui.commonviews.TopBarStyle;
import com.ralnomex.corporate.ui.commonviews.TopBarView;
import com.ralnomex.corporate.ui.dialogs.Destination;
import com.ralnomex.corporate.ui.dialogs.ScreenNavigator;
import com.ralnomex.corporate.ui.toolkit.Typography;
import com.ralnomex.corporate.util.AnalyticsTracker;
import com.ralnomex.corporate.util.AppUtils;
import com.ralnomex.corporate.util.MainPreferences;
import com.ralnomex.corporate.util.store.ContentStore;
import com.ralnomex.corporate.util.store.RefreshListener;

import java.text.DecimalFormat;
import java.util.Locale;

/**
 * Shop item details
 */
public class ShopDetailFragment extends Fragment
    implements GoogleMap.OnMapClickListener,
               GoogleMap.OnMarkerClickListener,
               OnMapReadyCallback,
               RefreshListener,
               TopBarListener {

    // vistas enlazadas por la subclase generada
    ScrollView scrollView;
    AspectLockedImageView photo;
    Imageload imageLoader;
    TextView noImageText;
    TextView cityText;
    TextView nameText;
    TextView addressText;
    TextView distanceText;
    TextView phoneText;
    TextView emailText;
    SupportMapFragment mapFragment;

    /**
     * The shop on display, set from the "shop" argument in the subclass's onCreate; onViewCreated
     * and every binding and map step dereference it, so it must be set before the view is created.
     */
    Venue shop;
    /**
     * Created in the subclass's onCreate; its country type and id decide the flag passed when the
     * top bar is installed.
     */
    MainPreferences sessionManager;
    /**
     * Stays null until onMapReady delivers a map; setupMap checks it so a map fragment is only
     * added while no map has been received.
     */
    GoogleMap map;

    /**
     * Retains the instance across configuration changes.
     */
    public ShopDetailFragment() {
        // Because the instance is retained, fields such as shop and map keep their values when the
        // activity is recreated.
        setRetainInstance(true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // All three strings have the form accent-stripped city, lower-cased in the US locale so
        // the result does not depend on the device language, then an underscore and the unchanged
        // name; the URL only adds the "store detail/" prefix.
        String url = "store detail/" + AppUtils.stripAccents(shop.getCity()).toLowerCase(Locale.US) + "_" + shop.getName();
        String pageName = AppUtils.stripAccents(shop.getCity()).toLowerCase(Locale.US) + "_" + shop.getName();
        String storeName = AppUtils.stripAccents(shop.getCity()).toLowerCase(Locale.US) + "_" + shop.getName();
        Bundle customParams = new Bundle();
        customParams.putString("section", "store detail");
        customParams.putString("storeName", storeName);
        AnalyticsTracker.getInstance().trackView(url, pageName, "Brand", customParams);

        // Top bar setup
        TopBarView.installOnActionBar((MainActivity) getActivity(), TopBarStyle.ITEM_DETAILS, this,
                AppUtils.isTypeAllowed(sessionManager.getCountryType().get(),
                        sessionManager.getCountryId().get()));

        // Set after installation so the left button shows a back arrow; its tap is handled in
        // onLeftClicked.
        TopBarView.setLeftImageDrawable(getResources().getDrawable(R.drawable.ic_arrow_left));
    }

    /**
     * Initialize custom content
     */
    void initialize() {
        // Initialize map
        this.setupMap();

        // Add events listener
        ContentStore.addRefreshListener(this);

        // Bind shop content
        this.bindShop();

        // Apply text styles
        this.applyTextStyles();

        // Check initial state
        this.onRefresh();
    }

    /**
     * Adds a new SupportMapFragment to the llContentMap container through the child fragment
     * manager and requests the map asynchronously; nothing here may touch map, which only
     * onMapReady sets.
     */
    private void setupMap() {
        // Only initialize once
        if (this.map == null) {
            // Create the map fragment and add it to its container
            this.mapFragment = SupportMapFragment.newInstance();
            // commit schedules the transaction instead of running it at once, which is fine
            // because the map is delivered later through the getMapAsync callback.
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            transaction.add(R.id.llContentMap, this.mapFragment);
            transaction.commit();

            // Initialize map
            this.mapFragment.getMapAsync(this);
        }
    }

    /**
     * Called only from onMapReady once map is set. It turns off the location layer and the
     * built-in UI controls and routes map and marker taps to this fragment. It then centres the
     * camera on the shop's coordinates at zoom 16.
     */
    private void configureMap() {
        // Initialize map internal control
        this.map.setMyLocationEnabled(false);
        this.map.getUiSettings().setCompassEnabled(false);
        this.map.getUiSettings().setZoomControlsEnabled(false);
        this.map.getUiSettings().setMapToolbarEnabled(false);
        this.map.getUiSettings().setMyLocationButtonEnabled(false);

        // Set events listener
        this.map.setOnMapClickListener(this);
        this.map.setOnMarkerClickListener(this);

        // Center the camera on the shop
        this.map.moveCamera(CameraUpdateFactory.newLatLngZoom(
                new LatLng( this.shop.getLatitude(), this.shop.getLongitude()
                ), 16.0F));

        BitmapDescriptor pin;
        // The pin colour depends on the street field: the value "1", in any letter case, gives the
        // pink pin and any other value gives the white one.
        if (this.shop.getStreet().equalsIgnoreCase("1")) {
            pin = BitmapDescriptorFactory.fromResource(R.drawable.pin_pink);
        } else {
            pin = BitmapDescriptorFactory.fromResource(R.drawable.pin_white);
        }
        // One marker sits at the camera centre; tapping it goes to onMarkerClick.
        this.map.addMarker(new MarkerOptions()
                .position(new LatLng(this.shop.getLatitude(), this.shop.getLongitude()))
                .icon(pin));
    }

    //============================================================================================
    // Custom Content
    //============================================================================================

    /**
     * Bind shop content
     */
    private void bindShop() {
        // Title
        TopBarView.setTitle(shop.getCity().toUpperCase());

        // Image
        if (shop.getTags().get(0) != null && !shop.getTags().get(0).equalsIgnoreCase("")) {
            // Only the first tag is used as the photo address, so the tag list needs at least one
            // entry. When it is non-empty, the image loader fetches it into photo and
            // ImageLoadListener switches the spinner and the no-image label.
            MainApplication.getInstance().getImageLoader().displayImage(
                    shop.getTags().get(0),
                    this.photo,
                    new ImageLoadListener(this));
        } else {
            // Info message
            noImageText.setVisibility(View.VISIBLE);
            // With no photo address the spinner is hidden and the no-image label is shown;
            // onRefresh sets that label's text.
            imageLoader.setVisibility(View.GONE);
        }

        // Details
        this.cityText.setText(shop.getState());
        // The labels take other Venue fields than their names suggest: the city label shows the
        // state, the name label shows the city and the address label shows the postal code.
        this.nameText.setText(shop.getCity());
        this.addressText.setText(shop.getPostalCode());

        // Distance
        float distance = shop.getDistance();
        String distanceText = "";
        // Values of 1000 or more are shown in kilometres with at most one decimal, and smaller
        // values as whole metres. For example, 1530 becomes "1.5 Km", 1000 becomes "1 Km" and
        // 245.6 becomes "246 m". DecimalFormat follows the default locale, so the decimal
        // separator may be a comma.
        if (shop.getDistance() >= 1000) {
            DecimalFormat df = new DecimalFormat("#.#");
            String newDistance = df.format(distance / 1000);
            distanceText = newDistance + " Km";
        } else {
            DecimalFormat df = new DecimalFormat("###");
            String newDistance = df.format(distance);
            distanceText = newDistance + " m";
        }
        // The translated "distance" text must contain the [DISTANCE] placeholder for the formatted
        // value to appear.
        this.distanceText.setText(AppUtils.getTranslation("shops", "distance")
                .replace("[DISTANCE]", distanceText));

        // Phone and e-mail fields
        if (shop.getWebsite() != null && !shop.getWebsite().equalsIgnoreCase("")) {
            this.phoneText.setText(shop.getWebsite());
        } else {
            this.phoneText.setVisibility(View.GONE);
        }
        // Same rule for e-mail: a null or empty address hides the row and its tap.
        if (shop.getEmail() != null && !shop.getEmail().equalsIgnoreCase("")) {
            this.emailText.setText(shop.getEmail());
        } else {
            this.emailText.setVisibility(View.GONE);
        }
    }

    /**
     * Link to phone call
     */
    void callPhone() {
        // The number is read back from the label, not from shop, and trimmed into a tel: URI.
        // ACTION_DIAL opens the dialer with the number filled in but does not place the call. An
        // empty label does nothing.
        if (!this.phoneText.getText().toString().equalsIgnoreCase("")) {
            String phone = "tel:"+this.phoneText.getText().toString().trim();
            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(phone));
            getActivity().startActivity(intent);
        }
    }

    /**
     * Link to email client
     */
    void sendEmail() {
        // The label's text is the only recipient, with an empty subject and body; an empty label
        // does nothing.
        if (!this.emailText.getText().toString().equalsIgnoreCase("")) {
            ShareHelper.sendEmail(getActivity(), new String[]{this.emailText.getText().toString()}, "", "");
        }
    }

    //============================================================================================
    // Text styles
    //============================================================================================

    /**
     * Apply font styles according to data type
     */
    private void applyTextStyles() {
        // Disable sliding menu
        ScreenNavigator.lockSliding();

        // Apply styles
        Typography.applyStyle(this.cityText, 17);
        // The sliding lock taken above stays in force until onDestroyView calls unlockSliding, so
        // each initialize must be followed by a view destruction.
        Typography.applyStyle(this.nameText, 11);
        Typography.applyStyle(this.addressText, 17);
        Typography.applyStyle(this.distanceText, 16);
        Typography.applyStyle(this.phoneText, 17);
        Typography.applyStyle(this.emailText, 17);
        Typography.applyStyle(this.noImageText, 7);
    }

    //============================================================================================
    // Event listener management
    //============================================================================================

    // RefreshListener implementation

    @Override
    public void onRefresh() {
        // Info message
        this.noImageText.setText(AppUtils.getTranslation("common", "alertNoImage"));
    }

    // Fragment management

    @Override
    public void onDestroyView() {
        // The refresh listener is removed here, before ShopDetailScreen clears the view fields, so
        // onRefresh can no longer reach a null noImageText.
        super.onDestroyView();

        // Re-enable sliding menu
        ScreenNavigator.unlockSliding();

        // Remove refresh events listener
        ContentStore.removeRefreshListener(this);
    }

    //============================================================================================
    // TopBarListener implementation
    //============================================================================================

    @Override
    public void onLeftClicked(final TopBarView view) {
        ((MainActivity) getActivity()).getSlidingMenu().showContent();
        // First asks the activity's sliding menu to show its content, then navigates back one
        // screen through ScreenNavigator.
        ScreenNavigator.goBack(getActivity());
    }

    /**
     * The right button has no action on this screen.
     */
    @Override
    public void onRightClicked(final TopBarView view) {
    }

    @Override
    public void onTitleClicked(final TopBarView view) {
        // A title tap scrolls the details back to the top.
        this.scrollView.smoothScrollTo(0, 0);
    }

    @Override
    public void onShopClicked(final TopBarView view) {
        ScreenNavigator.showDestination(getActivity(), Destination.SHOPPING_BAG);
    }

    //============================================================================================
    // Handling Map
    //============================================================================================

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // The map is stored and configured only when the callback delivers one, because
        // configureMap dereferences map.
        if (googleMap != null) {
            this.map = googleMap;
            this.configureMap();
        }
    }

    // Map click
    @Override
    public void onMapClick(LatLng latLng) {
        // A tap anywhere on the map opens the same fourth-level screen for this shop as a marker
        // tap does.
        ScreenNavigator.showFourthLevel(getActivity(), this.shop);
    }

    // Marker click
    @Override
    public boolean onMarkerClick(Marker marker) {
        ScreenNavigator.showFourthLevel(getActivity(), this.shop);
        // Returning true consumes the tap, so the map skips its default marker behaviour of
        // centring on the marker and showing an info window.
        return true;
    }

    // Hook run after field injection
    void afterInject() {}

}
