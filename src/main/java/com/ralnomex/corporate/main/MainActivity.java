/*
 * Hosts the app's single fragment container and ties it to content updates, geofence and push
 * campaigns, location tracking and QR scanning. onCreate migrates stored country and language
 * keys, registers with the content and geofence managers, and matches the saved country name
 * against the downloaded country list to pick a site and language. Both the initial screen and
 * each content update choose one of three screens: maintenance, forced update or home. The offline
 * flag on the application object records which of them was last shown. A campaign click queues a
 * screen id, and handleDeepLink opens it once the main screen is up and nothing blocks it.
 */
package com.ralnomex.corporate.main;

import android.Manifest;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.facebook.appevents.AppEventsLogger;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.draderen.library.content.ContentManager;
import com.draderen.library.content.SiteConfig;
import com.draderen.library.content.StructuredContent;
import com.draderen.library.content.ContentStatus;
import com.draderen.library.content.UpdateListener;
import com.draderen.library.content.UpdateStatus;
import com.draderen.library.geofence.CampaignListener;
import com.draderen.library.geofence.CommPreferencesView;
import com.draderen.library.geofence.GeofenceCampaignStore;
import com.draderen.library.geofence.GeofenceManager;
import com.draderen.library.geofence.PreferenceStore;
import com.draderen.library.util.AlertDialogs;
import com.draderen.library.util.Logger;
import com.ralnomex.corporate.R;
import com.ralnomex.corporate.app.domain.actor.ActorListener;
import com.ralnomex.corporate.dispatch.InteractorsMediator;
import com.ralnomex.corporate.request.core.BaseResult;
import com.ralnomex.corporate.request.core.Command;
import com.ralnomex.corporate.request.core.Params;
import com.ralnomex.corporate.profile2.ProfileDeleteRequest;
import com.ralnomex.corporate.profile2.ProfileDeleteTask;
import com.ralnomex.corporate.profile2.ProfileIdRequest;
import com.ralnomex.corporate.profile2.ProfileLookupTask;
import com.ralnomex.corporate.model.Category2;
import com.ralnomex.corporate.ui.commonviews.TopBarListener;
import com.ralnomex.corporate.ui.dialogs.Destination;
import com.ralnomex.corporate.ui.dialogs.ScreenNavigator;
import com.ralnomex.corporate.ui.screens.home2.MaintenanceFragment;
import com.ralnomex.corporate.ui.screens.home.HomeFragment;
import com.ralnomex.corporate.ui.screens.home.HomeFragmentInjected;
import com.ralnomex.corporate.ui.screens.itemdetail.ListSource;
import com.ralnomex.corporate.ui.screens.products.MenuType;
import com.ralnomex.corporate.ui.screens.products.ProductListFragment;
import com.ralnomex.corporate.util.AnalyticsTracker;
import com.ralnomex.corporate.util.AppUtils;
import com.ralnomex.corporate.util.MainPreferences;
import com.ralnomex.corporate.util.store.ContentStore;

import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends AppCompatActivity implements GoogleApiClient.ConnectionCallbacks, LocationListener, UpdateListener, CampaignListener, ActorListener {

	MainPreferences userPrefs;

	InteractorsMediator eventBus;

	FrameLayout fragmentContainer;
	String instanceId;

	MainApplication localeSetter;

	int pushCampaignId = 0;
	/**
	 * Set at the end of showInitialScreen. Until then a campaign click only queues its target in
	 * the two fields below.
	 */
	private boolean mainScreenShown = false;
	/**
	 * -1 means no deep link is queued. A campaign click stores its screen id and data here when
	 * the main screen is not yet shown.
	 */
	private int pendingScreenId = -1;
	private String pendingScreenData = null;

	/**
	 * Filled by handleScanResult during onActivityResult and read in onResume. The platform calls
	 * onResume after onActivityResult, so navigation waits until the activity is resumed.
	 */
	private Category2 selectedCategory;
	private boolean qrResultReady = false;

	@Override
	protected void onNewIntent(Intent intent)
	{
		super.onNewIntent(intent);

		// Covers notifications tapped while this activity already exists. onCreate handles the
		// launching intent the same way.
		GeofenceManager.getInstance().handleNotificationClick(intent.getExtras());
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// This instance's hash tags the actors it creates, such as the profile lookup in onStart
		// and the delete in onActorError.
		instanceId =  String.valueOf(this.hashCode());

		// The stored country and language ids are handed to the application before the rest of
		// setup.
		localeSetter.saveCredentials(userPrefs.getCountryId().get(), userPrefs.getLanguageId().get());

		// Lock portrait if needed
		boolean portrait_only = getResources().getBoolean(R.bool.portrait_only);
		if (portrait_only)
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		//====================================================================================
		// Migrate the stored country and language from version 2.0 to 2.1
		//====================================================================================
		String countryVersion = "2.0";

		// A value found under the 2.0 key is copied to 2.1, and the old key is then set to null.
		// The next launch finds nothing there, so the step runs once per stored value.
		String countryTag = ContentStore.getCountryPreference(this, "tous", "tous", countryVersion);
		if (countryTag != null) {
			ContentStore.setCountryPreference(this, "tous", "tous", "2.1", countryTag);
			ContentStore.setCountryPreference(this, "tous", "tous", countryVersion, null);
		}

		String languageTag = ContentStore.getLanguagePreference(this, "tous", "tous", countryVersion);
		if (languageTag != null) {
			ContentStore.setLanguagePreference(this, "tous", "tous", "2.1", languageTag);
			ContentStore.setLanguagePreference(this, "tous", "tous", countryVersion, null);
		}

		//====================================================================================

		eventBus.addListener(this, ProfileLookupTask.class);

		ContentManager.getInstance().removeListener(this);
		ContentManager.getInstance().addListener(this);

		GeofenceManager.getInstance().removeListener(this);
		GeofenceManager.getInstance().addListener(this);

		// Handles a notification tap that launched the activity, the same work onNewIntent does
		// for later taps.
		GeofenceManager.getInstance().handleNotificationClick(getIntent().getExtras());


		ContentManager.getInstance().refreshAll();

		if (userPrefs.getCountryId() != null) {
			// Matches the saved country name, ignoring case, against the downloaded list. The
			// first match updates the stored type, id and site country, and the loop stops there.
			JSONArray countries = ContentManager.getInstance().getGlobalContent("countrylang").getArray("country");

			int size = countries.length();


			for (int i = 0; i < size; i++){
				JSONObject obj = null;
				try {
					obj = countries.getJSONObject(i);
					if (obj.getString("countryName").equalsIgnoreCase(userPrefs.getCountryName().get())) {
						userPrefs.getCountryType().put(obj.getInt("countryType"));
						userPrefs.getCountryId().put(obj.getString("countryId"));
						userPrefs.getLottusseCountry().put(obj.getString("lottusseCountry"));

						// Upper-cased with Locale.US so the site code does not depend on the
						// device locale's case rules; for example "fr" gives "FR".
						String newSiteCountry = obj.getString("lottusseCountry").toUpperCase(Locale.US);
						String newCountryName = obj.getString("countryName");
						String newLanguage;
						String newLanguageName;

						String currentLanguage = ContentManager.getInstance().getSelectedLanguage();

						newLanguage = currentLanguage;
						newLanguageName = userPrefs.getLanguageName().get();

						boolean usedFirstLanguage = false;

						SiteConfig config = ContentManager.getInstance().findSite(newSiteCountry, newLanguage);
						// A config whose country or language differs from the one asked for counts
						// as not found, and the country's first listed language is tried instead.
						// If that list is empty, the current language is kept and looked up again.
						if (config == null || !config.getCountryCode().equals(newSiteCountry) || !config.getLanguageCode().equals(newLanguage)) {
							// Site not found
							JSONArray languages = obj.getJSONArray("languages");

							// Use first language of the selected country
							if (languages.length() > 0) {
								JSONObject lang = languages.getJSONObject(0);
								newLanguage = lang.getString("langId");
								newLanguageName = lang.getString("langName");
							}

							usedFirstLanguage = true;
						}

						if (usedFirstLanguage == true) {
							config = ContentManager.getInstance().findSite(newSiteCountry, newLanguage);
						}

						// Only refresh if there is a new config
						if (config != null && (!(ContentManager.getInstance().getSelectedCountry().equals(config.getCountryCode()) && ContentManager.getInstance().getSelectedLanguage().equals(config.getLanguageCode()))) ) {
							// Reached only when the resolved site differs from the selected one.
							// Selected FR/fr and resolved FR/fr changes nothing; resolved FR/en
							// stores the new names and reloads the site and all content.
							userPrefs.getCountryName().put(newCountryName);
							userPrefs.getLanguageName().put(newLanguageName);
							ContentManager.getInstance().refreshSite(config);
							ContentManager.getInstance().refreshAll();
						}

						break;
					}
				} catch (JSONException e) {
					// A malformed entry is skipped, and the search goes on with the next one.
					e.printStackTrace();
				}
			}
		}
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Undoes the registrations made in onCreate. The API client exists only if getApiClient
		// ran, so a null client leaves nothing to disconnect.
		eventBus.removeListener(this, ProfileLookupTask.class);
		GeofenceManager.getInstance().removeListener(this);
		ContentManager.getInstance().removeListener(this);
		if (googleApiClient != null) {
			googleApiClient.unregisterConnectionCallbacks(this);
			googleApiClient.disconnect();
		}
	}

	@Override
	protected void onStart()
	{
		super.onStart();
		GeofenceManager.getInstance().onResume();

        // Asks for fine location on each start until it is granted. The answer arrives in
        // onRequestPermissionsResult.
        requestLocationPermission();

		ContentManager.getInstance().syncAsync();

		// Without Play services no client is built. A client that is already connected starts
		// updates now; otherwise it connects, and onConnected starts them.
		if (GooglePlayServicesUtil.isGooglePlayServicesAvailable(this) == ConnectionResult.SUCCESS) {
			if (getApiClient().isConnected()) {
				startLocationUpdates();
			} else {
				getApiClient().connect();
			}
		}


		// A profile lookup is launched on every start. If it fails, onActorError issues a delete
		// for the same country id.
		eventBus.createActorWithParams(ProfileLookupTask.class, instanceId, new ProfileIdRequest(userPrefs.getCountryId().get()));

	}
    public void requestLocationPermission() {
        if(ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED){
            // Request code 99 must match the case in onRequestPermissionsResult.
            ActivityCompat.requestPermissions(this,new String[]{Manifest.permission.ACCESS_FINE_LOCATION},99);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode){
            case 99:
                // Empty results, as from an interrupted request, lead to no action. A denial shows
                // the explanation dialog only while the platform still allows a rationale, so
                // after a permanent denial nothing is shown.
                if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
                    startLocationUpdates();
                }else if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_DENIED){


                    if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_FINE_LOCATION)) {

                        AlertDialogs.showSimpleDialog(MainActivity.this, AppUtils.getTranslation("geofences", "permission"), AppUtils.getTranslation("common", "ok"), null);
                    }

                }
        }
    }


    private GoogleApiClient googleApiClient = null;
	private LocationRequest locationRequest = null;
	/**
	 * Built lazily once and reused, so onStart, onStop and onDestroy all work on the same
	 * instance.
	 */
	GoogleApiClient getApiClient()
	{
		if (googleApiClient == null) {
			googleApiClient = new GoogleApiClient.Builder(this).
					addApi(LocationServices.API).
					addConnectionCallbacks(this).
					build();
		}

		return googleApiClient;
	}


	LocationRequest createLocationRequest()
	{
		// Created on first use and shared by every later update request.
		if (locationRequest == null) {
			locationRequest = LocationRequest.create();
			locationRequest.setPriority(102);
		}

		return locationRequest;
	}

	void startLocationUpdates()
	{
        try {
            // Any exception thrown by the request is discarded. A start that fails leaves no
            // updates running and reports nothing.
            LocationServices.FusedLocationApi.requestLocationUpdates(getApiClient(), createLocationRequest(), this);
        }catch (Exception ex){

        }
	}

	void stopLocationUpdates()
	{
        try {
            LocationServices.FusedLocationApi.removeLocationUpdates(getApiClient(), this);
        }catch (Exception ex){

        }
	}

	@Override
	public void onConnected(Bundle bundle)
	{
		startLocationUpdates();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// parseActivityResult returns null for a result that is not the scanner's, and that result
		// goes to the superclass. A scan with no contents, such as a cancelled one, leaves
		// qrResultReady false, so onResume does nothing.
		IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);

		qrResultReady = false;

		if (result != null)
		{
			if (result.getContents() != null)
			{
				qrResultReady = true;
				handleScanResult(result);
			}
		} else
		{
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	public void handleScanResult(IntentResult scanResult){

		String result = scanResult.getContents();
		String strCategoryId = "";
		String strCategoryLink = "";
		String strCategoryName = "";

		// Reset first, so a code that matches no entry leaves null, which onResume reports with an
		// error toast.
		selectedCategory = null;

		JSONArray jArrayQRCOdes = AppUtils.getQrCollections();

		// The comparison ignores case and the loop does not stop at a match, so when several
		// entries share a URL the last one wins. The category id goes into the name field, as
		// handleDeepLink also does for screen 8.
		for(int i= 0; i< jArrayQRCOdes.length();i++){
			try {
				JSONObject jObject = jArrayQRCOdes.getJSONObject(i);

				strCategoryLink = jObject.getString("categoryUrl");

				if (strCategoryLink.toLowerCase().equals(result.toLowerCase())) {

					strCategoryId = jObject.getString("categoryId");

					strCategoryName = jObject.getString("categoryName");

					selectedCategory = new Category2();
					selectedCategory.setName(strCategoryId);
					selectedCategory.setTitle(strCategoryName);
					selectedCategory.setLink(strCategoryLink);
				}
			} catch (JSONException e) {
				Log.e("Exception", "unexpected JSON exception", e);
			}
		}
	}

	@Override
	public void onLocationChanged(Location location)
	{
		// Each new location overwrites the stored latitude and longitude; no earlier values are
		// kept.
		PreferenceStore.setLocationLatitude(this, location.getLatitude());
		PreferenceStore.setLocationLongitude(this, location.getLongitude());
	}

	@Override
	protected void onStop()
	{
		super.onStop();
		// Pauses the geofence manager, which onStart resumed, and sends the push state as the
		// activity leaves view. Updates are removed only from a connected client.
		GeofenceManager.getInstance().onPause();
		GeofenceManager.getInstance().sendPushState();

		if (GooglePlayServicesUtil.isGooglePlayServicesAvailable(this) == ConnectionResult.SUCCESS && getApiClient().isConnected()) {
			stopLocationUpdates();
		}
	}

	/**
	 * Maintenance takes priority over a required update, which takes priority over home. A queued
	 * campaign target is cleared either way but is opened only when neither blocks it.
	 * mainScreenShown is set last, so later campaign clicks open at once.
	 */
	void showInitialScreen()
	{
		SlidingMenuHelper.initSlidingMenu(this);

		// Show maintenance status fragment
		boolean bMaintenance = isMaintenanceEnabled();

		// Show update version fragment
		boolean bUpdateVersion = isUpdateRequired();

		if (bMaintenance) {
			showMaintenanceFragment();
		} else if (bUpdateVersion) {
			showVersionUpdateFragment();
		} else {
			showHomeFragment();
		}

		// The main menu opens over the first screen only on a first run.
		if(userPrefs.isFirstRun().get()) {
			ScreenNavigator.showMainMenu(this);
		}

		// Show pending screen if exists
		if (pendingScreenId != -1) {
			if (!bMaintenance && !bUpdateVersion) {
				handleDeepLink(pendingScreenId, pendingScreenData);
			}

			pendingScreenId = -1;
			pendingScreenData = null;
		}



		mainScreenShown = true;
	}

	@Override
	protected void onResume()
	{
		AppEventsLogger.activateApp(this, getString(R.string.facebook_app_id));


		// Uses the scan flag once. A matched code opens the scanned category's product list; no
		// match shows the translated error toast.
		if(qrResultReady){
			qrResultReady = false;
			if(selectedCategory == null){
				Toast.makeText(MainActivity.this, AppUtils.getTranslation("rightMenu","errorQr"),Toast.LENGTH_LONG).show();
			} else {
				ScreenNavigator.showProductList(MainActivity.this, MenuType.SCANNER,selectedCategory,null);
			}

		}
		super.onResume();
	}

	@Override
	protected void onPause()
	{
		AppEventsLogger.deactivateApp(this, getString(R.string.facebook_app_id));

		super.onPause();
	}

	public void showHomeFragment()
	{
		FragmentManager fragmentManager = getSupportFragmentManager();

		Fragment fragment = fragmentManager.findFragmentByTag("FRAGMENT_TAG_HOME");
		// True only when a fragment with this tag exists and is added. Only then is it re-attached
		// with a fade; otherwise a new instance replaces what the container holds.
		boolean visible = fragment != null && fragment.isAdded();

		if (visible) {
			FragmentTransaction transaction = fragmentManager.beginTransaction();
			transaction.setCustomAnimations(R.anim.screen_fade_in, R.anim.screen_fade_out, R.anim.screen_fade_in, R.anim.screen_fade_out);
			transaction.replace(R.id.fragmentContainer, fragment, "FRAGMENT_TAG_HOME");
			transaction.commit();

		} else {
			fragmentManager.beginTransaction().replace(R.id.fragmentContainer, HomeFragmentInjected.builder().build(), "FRAGMENT_TAG_HOME").commit();
		}

		// Clears the application's offline flag, which onContentUpdated reads to decide whether
		// home must be shown again after maintenance.
		MainApplication app = MainApplication.getInstance();
		app.setOffline(false);
	}

	public boolean isMaintenanceEnabled()
	{
		// Maintenance is on only when enabled is exactly 1; a missing key counts as 0.
		StructuredContent sc = ContentManager.getInstance().getSelectedSite().getContent("home");
		JSONObject maintenance = sc.getObject("maintenance");
		int mainOn = maintenance.optInt("enabled", 0);
		if(mainOn == 1)
			return true;

		return false;
	}

	public boolean isUpdateRequired()
	{
		StructuredContent content = ContentManager.getInstance().getSelectedSite().getContent("home");
		JSONObject update_version = content.getObject("updateVersion");
		// A missing android_build defaults to 0, which never requires an update. With
		// android_build 42, versionCode 40 returns true and versionCode 42 returns false. If the
		// package lookup fails, false is returned.
		int appVersion = update_version.optInt("android_build", 0);

		try {
			PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
			int version = pInfo.versionCode;
			if(version >= appVersion)
				return false;
			else
				return true;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		return false;
	}


	public void showMaintenanceFragment()
	{
		StructuredContent sc = ContentManager.getInstance().getSelectedSite().getContent("home");
		JSONObject maintenance = sc.getObject("maintenance");
		// A missing url_button gives the fragment an empty URL.
		String url = maintenance.optString("url_button", "");

		FragmentManager fragmentManager = getSupportFragmentManager();

		Fragment fragment = fragmentManager.findFragmentByTag("FRAGMENT_TAG_MAINTENANCE");
		boolean visible = fragment != null && fragment.isAdded();

		if (visible) {
			FragmentTransaction transaction = fragmentManager.beginTransaction();
			transaction.setCustomAnimations(R.anim.screen_fade_in, R.anim.screen_fade_out, R.anim.screen_fade_in, R.anim.screen_fade_out);
			transaction.replace(R.id.fragmentContainer, fragment, "FRAGMENT_TAG_MAINTENANCE");
			transaction.commit();

		} else {
			// A new instance is added to the container rather than replacing what it holds, unlike
			// the home and update screens.
			fragmentManager.beginTransaction().add(R.id.fragmentContainer, MaintenanceFragment.builder().setUrl(url).setSection("maintenance").build(), "FRAGMENT_TAG_MAINTENANCE").commit();
		}

		MainApplication app = MainApplication.getInstance();
		// Marks the app offline so that onContentUpdated shows home again once maintenance ends.
		app.setOffline(true);
	}

	public void showVersionUpdateFragment()
	{
		StructuredContent sc = ContentManager.getInstance().getSelectedSite().getContent("home");
		JSONObject update_version = sc.getObject("updateVersion");
		String url = update_version.optString("url_android", "");

		FragmentManager fragmentManager = getSupportFragmentManager();

		Fragment fragment = fragmentManager.findFragmentByTag("FRAGMENT_TAG_VERSIONUPDATE");
		boolean visible = fragment != null && fragment.isAdded();

		if (visible) {
			FragmentTransaction transaction = fragmentManager.beginTransaction();
			transaction.setCustomAnimations(R.anim.screen_fade_in, R.anim.screen_fade_out, R.anim.screen_fade_in, R.anim.screen_fade_out);
			transaction.replace(R.id.fragmentContainer, fragment, "FRAGMENT_TAG_VERSIONUPDATE");
			transaction.commit();

		} else {
			// Uses the maintenance fragment with section updateVersion and the Android store URL
			// from the content.
			fragmentManager.beginTransaction().replace(R.id.fragmentContainer, MaintenanceFragment.builder().setUrl(url).setSection("updateVersion").build(), "FRAGMENT_TAG_VERSIONUPDATE").commit();
		}

		MainApplication app = MainApplication.getInstance();
		// Also marks the app offline, so leaving the update screen on a later content update also
		// goes through showHomeFragment.
		app.setOffline(true);
	}

	void registerPushNotifications(){
		CommPreferencesView.createDialog(this, null, null);
	}

	@Override
	public void onActorSuccess(Command command, Params params, BaseResult result) {

	}

	@Override
	public void onActorError(final Command command, final Params params, final Exception exception) {
		// The follow-up runs on the main thread. Only a failed profile lookup triggers a delete
		// request; other failures are ignored.
		AppUtils.runOnMainThread(new Runnable() {
			@Override
			public void run()
			{
				if (command instanceof ProfileLookupTask) {
					eventBus.createActorWithParams(ProfileDeleteTask.class, instanceId, new ProfileDeleteRequest(userPrefs.getCountryId().get()));
				}
			}
		});
	}

	/**
	 * Screens 8, 11 and 13 need non-empty data and are skipped without it. Ids not listed do
	 * nothing.
	 */
	public void handleDeepLink(int screenId, String screenData)
	{
		switch (screenId) {
			case 2: {
				ScreenNavigator.showDestination(this, Destination.NEWSLETTER);
			}break;
			case 8: {
				if (screenData != null && !screenData.equalsIgnoreCase("")) {
					Category2 selectedCategory = new Category2();
					// The data is taken as the category name; data "shoes" opens the main-menu
					// product list for that category.
					selectedCategory.setName(screenData);

					ScreenNavigator.showProductList(this, MenuType.MAIN, selectedCategory, null);
				}
			}break;
			case 9: {
				ScreenNavigator.showDestination(this, Destination.SHOPS);
			}break;
			case 10: {
				ScreenNavigator.showDestination(this, Destination.FAV);
			}break;
			case 11: {
				if (screenData != null && !screenData.equalsIgnoreCase("")) {
					ScreenNavigator.showThirdLevelPage(this, screenData);
				}
				break;
			}
			case 13: {
				if (screenData != null && !screenData.equalsIgnoreCase("")) {
					ScreenNavigator.showItemDetail(this, ListSource.SEARCH_RESULT, screenData, null, null);
				}
			}break;
		}
	}

	void handleSilentPush(int screenId, String screenData, int campaignId)
	{
		// Only screen 101 is acted on. Non-numeric data is caught and ignored, and ids of 0 or
		// below are never deleted: "17" deletes campaign 17, while "abc" or "0" does nothing.
		switch (screenId) {
			case 101: {
				// screenData holds the id of the geofence campaign to delete
				if(screenData != null) {
					int rid = 0;
					try {
						rid = Integer.parseInt(screenData);
						if(rid > 0)
							GeofenceCampaignStore.deleteGeofenceCampaign(rid);
					}catch(Exception e){

					}

				}
			}break;
		}
	}

	@Override
	public void onCampaignClicked(String s)
	{
		Logger.info("gcmError: " + s);
	}

	@Override
	public void onError(String s)
	{
		Logger.info("gcmRegistrationSuccess: " + s);
	}

	@Override
	public void onMessageSelected(String s)
	{
		Logger.info("gcmUnregistrationSuccess: " + s);
	}

	@Override
	public void onCampaignUpdated(String s, String s1, int i, String s2, String s3, String s4, boolean b, int i1, String s5, String s6, String s7, String s8, String s9, String s10)
	{
		Logger.info("mmmDuplicatedPushMessageReceived: shortMessage: \"" + s + "\" screenId: " + i + " screenData: " + s2 + " campaignId: " + i1);
	}

	@Override
	public void onCampaignChanged(String s, String s1, int i, String s2, String s3, String s4, boolean b, int i1, String s5, String s6, String s7, String s8, String s9, String s10, int i2)
	{

	}

	@Override
	public void onCampaignUpdatedWithSlot(String shortMessage, String longMessage, int screenId, String screenData, String imageUrl, String urlLink, boolean autoSend, int campaignId, String label, String utmCampaign, String utmSource, String utmMedium, String utmContent, String utmTerm, int slot)
	{
		Logger.info("mmmUserClickedPushNotificationFromMMM: shortMessage: \"" + shortMessage + "\" screenId: " + screenId + " screenData: " + screenData + " campaignId: " + campaignId);

		pushCampaignId = campaignId;

		// Analytics is sent only for a nonzero campaign id, and a missing label is sent as an
		// empty string.
		if (campaignId != 0) {

			AnalyticsTracker.getInstance().setUtmParams(utmCampaign, utmSource, utmMedium, utmContent);
			AnalyticsTracker.getInstance().trackInteraction("messages", "messages", "Brand", "MMMCampaignClicked", (label != null) ? label : "", PreferenceStore.getMID(this), 1, null);
			AnalyticsTracker.getInstance().setUtmParams(utmCampaign, utmSource, utmMedium, utmContent);
		}

		// Store pending campaign
		pendingScreenId = screenId;
		// The target is always queued first. If the main screen is already up, it opens at once
		// unless maintenance or an update blocks it, and the queue is cleared either way.
		pendingScreenData = screenData;

		// If main screen shown open campaign
		if (mainScreenShown) {
			boolean bMaintenance = isMaintenanceEnabled();
			boolean bUpdateVersion = isUpdateRequired();

			if (!bMaintenance && !bUpdateVersion) {
				handleDeepLink(screenId, screenData);
			}

			pendingScreenId = -1;
			pendingScreenData = null;
		}
	}

	@Override
	public void onSynced()
	{

	}

	@Override
	public void onPushCampaignReceived(int screenId, String screenData, int campaignId, String shortMessage, String longMessage, String imageUrl, String urlLink, String utmCampaign, String utmSource, int slot)
	{
		Logger.info("mmmAppReceivedSilentPushNotificationFromMMM: screenId: " + screenId + " screenData: " + screenData + " campaignId: " + campaignId);

		// Silent pushes never navigate; they only reach handleSilentPush.
		handleSilentPush(screenId, screenData, campaignId);

	}

	@Override
	public void onRegistered(String mid, String status, String errorMessage)
	{
		AnalyticsTracker.getInstance().trackInteraction("", "", "", mid, status, errorMessage, 1, null);
	}

	@Override
	public void onCampaignDismissed(String label)
	{
		AnalyticsTracker.getInstance().trackView(label, label, "", (Bundle)null);
	}

	@Override
	public void onCampaignRecorded(String shortMessage, String longMessage, int screenId, String screenData, String imageUrl, String urlLink, boolean autoSend, int campaignId, String label, String utmCampaign, String utmSource, String utmMedium, String utmContent, String utmTerm, long timeWindowStart, long timeWindowPeriod, long toleranceWindowPeriod, long frequencyTime, long frequencyPeriod, boolean huarted, String zoneType, double latitude, double longitude, int radius, String geofenceName)
	{
		AnalyticsTracker.getInstance().trackInteraction("messages", "messages", "Brand", "MMMGeofenceReceived", (label != null) ? label : "", PreferenceStore.getMID(this), 1, null);
	}

	@Override
	public void onCampaignChangedDetailed(String shortMessage, String longMessage, int screenId, String screenData, String imageUrl, String urlLink, boolean autoSend, int campaignId, String label, String utmCampaign, String utmSource, String utmMedium, String utmContent, String utmTerm, long startTime, long activePeriod, long toleranceTime, long frequencyTime, long frequencyPeriod, boolean inside, String triggerType, double latitude, double longitude, int radius, String geofenceName)
	{
		AnalyticsTracker.getInstance().trackInteraction("messages", "messages", "Brand", "MMMGeofenceTriggered", (label != null) ? label : "", PreferenceStore.getMID(this), 1, null);
	}

	@Override
	public void onCampaignDeleted(int erroCodeCampaignDeleted)
	{
		Logger.info("mmmCheckinError: " + getErrorMessage(erroCodeCampaignDeleted));
	}

	@Override
	public void onConnectionSuspended(int cause)
	{

	}

	@Override
	public void onCampaignViewed(int campaignId)
	{

	}

	@Override
	public void onCampaignOpened(int i)
	{

	}

	@Override
	public void onShow()
	{

	}

	@Override
	public void onHide()
	{
		Logger.info("mmmCheckinSuccess: MID: " + PreferenceStore.getMID(this));
	}

	@Override
	public void onContentUpdated(ContentStatus status)
	{

		UpdateStatus bundleStatus = status.getStatus();
		// An overall UPDATED status, or an update to translation, countrylang or home alone,
		// reloads all content before the screen is chosen.
		if (bundleStatus == UpdateStatus.UPDATED)
		{
			ContentManager.getInstance().refreshAll();

		}
		else if(status.getBundleStatus("translation")== UpdateStatus.UPDATED || status.getSiteStatus("countrylang") == UpdateStatus.UPDATED || (status.getBundleStatus("home") == UpdateStatus.UPDATED))
		{
			ContentManager.getInstance().refreshAll();
		}

		// Matches the saved country name the way onCreate does, but only refreshes the stored type
		// and id; the site is not changed here.
		if(userPrefs.getCountryId() != null) {

			JSONObject obj = null;
			StructuredContent scAvailableCountries = ContentManager.getInstance().getGlobalContent("countrylang");
			JSONArray jArrayAvailableCountries = scAvailableCountries.getArray("country");

			int size = jArrayAvailableCountries.length();

			for (int i = 0; i < size; i++){
				try {
					obj = jArrayAvailableCountries.getJSONObject(i);
					if (obj.getString("countryName").equalsIgnoreCase(userPrefs.getCountryName().get())){
						userPrefs.getCountryType().put(obj.getInt("countryType"));
						userPrefs.getCountryId().put(obj.getString("countryId"));
						break;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}


		// ContentStore reloads only when translations changed.
		if (status.getBundleStatus("translation") == UpdateStatus.UPDATED)
			ContentStore.refreshAll();

		// Show maintenance status fragment
		boolean bMaintenance = isMaintenanceEnabled();

		// Show update version fragment
		boolean bUpdateVersion = isUpdateRequired();

		// Same priority as showInitialScreen. Home is shown again only when the offline flag says
		// maintenance or the update screen was last, so a normal update does not reload the home
		// fragment.
		if (bMaintenance) {
			showMaintenanceFragment();
		} else if (bUpdateVersion) {
			showVersionUpdateFragment();
		} else {
			// Refresh because the app was in maintenance
			if (MainApplication.getInstance().isOffline()) {
				showHomeFragment();
			}
		}
	}

	@Override
	public void onStatus(UpdateStatus status)
	{
		Logger.info("Update content: " + getUpdateStatusText(status) + ", Content name: GlobalConfig");
	}

	@Override
	public void onStatusMessage(UpdateStatus status, String text) {

		Logger.info("Update content: " + getUpdateStatusText(status) + ", Content name: " + text);
	}

	@Override
	public void onErrorMessage(UpdateStatus status, String text) {

		Logger.info("Update content: " + getUpdateStatusText(status) + ", Content name: " + text);
	}

	private String getErrorMessage(int errorCode)
	{
		String errorMessage;
		// Codes -1 to -7 and 0 have fixed texts. Any other code gives an empty string, so the log
		// line ends after the colon.
		switch (errorCode) {
			case -1:
				errorMessage = "Error invalid entry";
			break;
			case -2:
				errorMessage = "Error invalid key";
			break;
			case -3:
				errorMessage = "Error http request";
			break;
			case -4:
				errorMessage = "Error parsing";
			break;
			case -5:
				errorMessage = "Error timeout";
			break;
			case -6:
				errorMessage = "No connectivity";
			break;
			case -7:
				errorMessage = "Exception";
			break;
			case 0:
				errorMessage = "OK";
				break;
			default:
				errorMessage = "";
				break;
		}

		return errorMessage;
	}

	private String getUpdateStatusText(UpdateStatus status)
	{
		String text = "";

		// A status without a case gives an empty string.
		switch (status) {
			case UPDATED:
				text = "Updated";
				break;
			case NO_UPDATE_NEEDED:
				text = "No update needed";
				break;
			case TIMESTAMP_DOWNLOAD_ERROR:
				text = "Timestamp download error";
				break;
			case CONTENT_DOWNLOAD_ERROR:
				text = "Content download error";
				break;
			case WRITE_FILE_ERROR:
				text = "Write file error";
				break;
			case NO_COUNTRY_LANGUAGE_SELECTED_ERROR:
				text = "No country or language selected";
				break;
			case UNKNOWN_CONTENT_NAME_ERROR:
				text = "Unknown content name";
				break;
		}

		return text;
	}

	@Override
	public void onBackPressed() {

		// Close the side menu first if it is open
		if(SlidingMenuHelper.getSlidingMenu().isMenuShowing() || SlidingMenuHelper.getSlidingMenu().isSecondaryMenuShowing()) {
			// The back key first closes an open side menu, primary or secondary, and does nothing
			// else.
			SlidingMenuHelper.getSlidingMenu().showContent();
			return;
		}

		// The product list goes back through the navigator. Other top-bar screens treat back as a
		// left-button tap with a null view. Both home fragments, and any other fragment, finish
		// the activity.
		Fragment fragment = this.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);

		if(fragment!=null && fragment instanceof TopBarListener) {

			if(fragment instanceof ProductListFragment){
				ScreenNavigator.goBack(this);
				return;
			}
			else if(!(fragment instanceof HomeFragment) && !(fragment instanceof com.ralnomex.corporate.ui.screens.home2.HomeFragment)){
				((TopBarListener)fragment).onLeftClicked(null);
				return;
			}
		}
		finish();
	}

	/**
	 * Screens call these to force an orientation; lockPortrait matches the portrait_only lock
	 * applied in onCreate.
	 */
	public void lockLandscape(){
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
	}

	public void lockPortrait(){
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	}

	/**
	 * The screens reach the one sliding menu through this.
	 */
	public SlidingMenu getSlidingMenu() {
		return SlidingMenuHelper.getSlidingMenu();
	}
}
