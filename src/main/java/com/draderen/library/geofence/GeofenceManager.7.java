package com.draderen.library.geofence;

import android.Manifest;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingRequest;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationServices;
import com.draderen.library.content.ContentStatus;
import com.draderen.library.content.UpdateListener;
import com.draderen.library.content.UpdateStatus;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.altbeacon.beacon.BeaconConsumer;
import org.altbeacon.beacon.BeaconManager;
import org.altbeacon.beacon.MonitorNotifier;
import org.altbeacon.beacon.Region;
import org.json.JSONArray;
import org.json.JSONObject;

public class GeofenceManager implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, LocationListener,
        UpdateListener, BeaconConsumer, MonitorNotifier {

    List<CampaignListener> listeners = new ArrayList<>();

    Context context;

    private boolean initialized = false;

    private boolean started = false;

    private boolean connected = false;

    private long lastUpdateTime = 0;



    boolean geofencesLoaded = false;

    boolean enabled = false;

    private boolean active = false;

    private LocationProviderReceiver providersReceiver = new LocationProviderReceiver();

    private BootCompleteBroadcastReceiver bootReceiver = new BootCompleteBroadcastReceiver();

    // Beacons

    private BeaconManager beaconManager = null;

    private boolean beaconsBound = false;

    private ArrayList<Region> beaconRegions;

    // these flags are cleared together with "geofenceState" and "beaconMode"

    private boolean geofenceMonitoring = false;

    private ArrayList<Geofence> geofences;

    private ArrayList<String> pendingGeofenceIds;

    private GoogleApiClient apiClient;

    private GeofenceMode geofenceState = GeofenceMode.NONE;

    private GeofenceAction beaconMode = GeofenceAction.NONE;

    private ResultCallback<Status> addCallback = new AddCallback(this);

    private ResultCallback<Status> removeCallback = new RemoveCallback(this);

    /**
     * Puts the geofence side back to idle, so a later onConnected neither adds nor removes.
     */
    void clearGeofenceState() {

        geofenceState = GeofenceMode.NONE;
        beaconsBound = false;
    }

    /**
     * Puts beacon mode back to idle, so a later onBeaconServiceConnect does nothing beyond setting
     * up the notifier.
     */
    void clearBeaconState() {

        beaconMode = GeofenceAction.NONE;
        geofenceMonitoring = false;
    }

    /**
     * On API 23 and up, this needs location mode on plus either location permission. On 19 to 22
     * it needs only the mode. Below 19 it needs a non-empty allowed-providers list. A missing
     * setting leaves mode OFF, which gives false.
     */
    static boolean isLocationEnabled(Context context) {

        if (Build.VERSION.SDK_INT >= 23) {

            boolean permission = ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                    || ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;

            int mode = Settings.Secure.LOCATION_MODE_OFF;
            try {

                mode = Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.LOCATION_MODE);
            } catch (Settings.SettingNotFoundException e) {

                e.printStackTrace();
            }

            return (mode != Settings.Secure.LOCATION_MODE_OFF) && permission;
        } else {

            if (Build.VERSION.SDK_INT >= 19) {
                int mode = Settings.Secure.LOCATION_MODE_OFF;
                try {

                    mode = Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.LOCATION_MODE);
                } catch (Settings.SettingNotFoundException e) {

                    e.printStackTrace();
                }

                return mode != Settings.Secure.LOCATION_MODE_OFF;
            } else {

                String locationProviders = Settings.Secure.getString(context.getContentResolver(),
                        Settings.Secure.LOCATION_PROVIDERS_ALLOWED);

                return !TextUtils.isEmpty(locationProviders);
            }
        }
    }

    /**
     * Needs a non-null geofences list. An empty list puts the state machine back to idle instead
     * of calling addGeofences. The outcome arrives later, through addCallback.
     */
    void registerGeofences() {

        if (!hasLocationPermission())
            return;

        if (geofences.isEmpty()) {

            clearGeofenceState();
            return;
        }

        GeofencingRequest.Builder builder = new GeofencingRequest.Builder();
        // 0 sets no initial-trigger flag, so being inside a fence when it is registered does not
        // fire an enter event.
        builder.setInitialTrigger(0);
        builder.addGeofences(geofences);

        PendingResult<Status> result = LocationServices.GeofencingApi.addGeofences(getGoogleApiClient(), builder.build(), getGeofencePendingIntent());

        result.setResultCallback(addCallback);
    }

    /**
     * Needs a non-null beaconRegions list. State is cleared only after every region has started.
     * On RemoteException beaconMode stays as it was, so the rebind makes onBeaconServiceConnect
     * retry the same action.
     */
    void startBeaconMonitoring() {

        if (beaconRegions.isEmpty()) {

            clearBeaconState();
            return;
        }

        try {

            for (Region region : beaconRegions) {

                beaconManager.startMonitoringBeaconsInRegion(region);
            }

            clearBeaconState();
        }
        catch (RemoteException e) {
        // rebinding makes onBeaconServiceConnect try again
        beaconManager.bind(GeofenceManager.this);
        }
    }

    /**
     * A disconnected client is connected first, and onConnected then sees ADD and registers. A
     * connected client registers at once. Any other state goes straight back to idle.
     */
    void continueGeofenceAdd() {

        // geofence removal has completed. If we were in a remove/add state, switch to add and register the geofences again

        if (geofenceState == GeofenceMode.REMOVE_THEN_ADD) {

            geofenceState = GeofenceMode.ADD;

            if (!getGoogleApiClient().isConnected())

                getGoogleApiClient().connect();

            else

                registerGeofences();

            return;
        }

        clearGeofenceState();
    }

    /**
     * An unbound manager is bound first, and onBeaconServiceConnect then sees ADD and starts
     * monitoring. A bound manager starts at once.
     */
    void continueBeaconAdd() {

        // beacon removal has completed. If we were in a remove/add state, switch to add and start monitoring again

        if (beaconMode == GeofenceAction.REMOVE_THEN_ADD) {

            beaconMode = GeofenceAction.ADD;

            if (!beaconManager.isBound(this))

                beaconManager.bind(this);

            else

                startBeaconMonitoring();

            return;
        }

        clearBeaconState();
    }

    /**
     * Without permission this returns and leaves geofenceState unchanged, so a later connect tries
     * again. With no pending ids there is nothing to remove, so it goes straight to the follow-up
     * step.
     */
    void removeGeofences() {

        if (!hasLocationPermission())
            return;

        if (pendingGeofenceIds.isEmpty()) {

            continueGeofenceAdd();
            return;
        }

        PendingResult<Status> result
                = LocationServices.GeofencingApi.removeGeofences(getGoogleApiClient(), pendingGeofenceIds);

        result.setResultCallback(removeCallback);
    }

    void saveCampaign(
            final boolean isGeofenceCampaign,
            final long startTime,
            final String summary,
            final String messageHeader,
            final int smallImageId,
            final String sound,
            final String wideTextDetail,
            final String imageUrl,
            final boolean sendBackgroundPush,
            final int campaignId,
            final String campaignType,
            final String utmCampaign,
            final String utmSource,
            final String utmMedium,
            final String utmOther,
            final String utmTerm,
            boolean geofenceCreated,
            final int geofenceVersion,
            long fromTime,
            long toTime,
            long revisitTimeout,
            long lifetime,
            long receiptTime,
            boolean beaconCampaign,
            final String geofenceGroup,
            double latitude,
            double longitude,
            int radius,
            final String beaconId
    ) {

        // A startTime of 0 means the current time is stored as the received time.
        long receivedTimeMilli = startTime;

        if (receivedTimeMilli == 0)
            receivedTimeMilli = System.currentTimeMillis();

        if (isGeofenceCampaign) {

            // The runnable is posted to the main looper, so it runs later and not inline with the
            // database write below.
            Handler h = new Handler(Looper.getMainLooper());
            h.post(new SaveCampaignRunnable(
                    this,
                    campaignId,
                    summary,
                    messageHeader,
                    smallImageId,
                    sound,
                    wideTextDetail,
                    imageUrl,
                    sendBackgroundPush,
                    campaignType,
                    utmCampaign,
                    utmSource,
                    utmMedium,
                    utmOther,
                    utmTerm,
                    fromTime,
                    toTime,
                    revisitTimeout,
                    lifetime,
                    receiptTime,
                    beaconCampaign,
                    geofenceGroup,
                    latitude,
                    longitude,
                    radius,
                    beaconId
            ));
        }

        // a campaign without a group name gets a group of its own holding a single zone

        CampaignDatabaseHelper mmDb = null;
        SQLiteDatabase db = null;

        try {

            mmDb = new CampaignDatabaseHelper(context);
            db = mmDb.getWritableDatabase();
            db.beginTransaction();

            boolean addZone = geofenceGroup == null || geofenceGroup.length() == 0;
            // With campaignId 42 and no group, the group key becomes "sgf_42".
            String googleGroup = addZone ? "sgf_" + campaignId : geofenceGroup;

            Cursor cursor = db.query("geofencegroups", new String[]{"gg_id"}, "gg = ?", new String[]{googleGroup}, null, null, null);
            // 0 means no existing group row was found.
            long googleId = cursor.moveToFirst() ? cursor.getLong(0) : 0;
            closeCursor(cursor);

            if (googleId == 0) {

                ContentValues groupValues = new ContentValues(1);
                groupValues.put("gg", googleGroup);
                googleId = db.insert("geofencegroups", null, groupValues);

                if (googleId == 0)
                    Log.e("MMM_LIBRARY", "Error inserting geofencegroup");
            }

            if (addZone) {

                JSONObject zone = new JSONObject();

                zone.put("lat", latitude);
                zone.put("lng", longitude);
                zone.put("rad", radius);
                zone.put("name", "");
                zone.put("ib", beaconId == null ? "" : beaconId);

                JSONArray zones = new JSONArray();
                zones.put(zone);

                insertZones(googleGroup, zones, db);
            }

            // insert returns -1 on failure, so only a real group row id lets the campaign row be
            // written. The transaction still commits without it.
            if (googleId > 0) {

                ContentValues campaignValues = new ContentValues();

                campaignValues.put("c_id", campaignId);
                campaignValues.put("ct", campaignType == null ? "" : campaignType);
                campaignValues.put("utmc", utmCampaign == null ? "" : utmCampaign);
                campaignValues.put("utms", utmSource == null ? "" : utmSource);
                campaignValues.put("utmm", utmMedium == null ? "" : utmMedium);
                campaignValues.put("utmo", utmOther == null ? "" : utmOther);
                campaignValues.put("utmt", utmTerm == null ? "" : utmTerm);
                campaignValues.put("sm", summary == null ? "" : summary);
                campaignValues.put("mh", messageHeader == null ? "" : messageHeader);
                campaignValues.put("si", smallImageId);
                campaignValues.put("sd", sound == null ? "" : sound);
                campaignValues.put("wd", wideTextDetail == null ? "" : wideTextDetail);
                campaignValues.put("iu", imageUrl == null ? "" : imageUrl);
                campaignValues.put("sbp", sendBackgroundPush ? 1 : 0);
                campaignValues.put("gv", geofenceVersion);
                campaignValues.put("gg_id", googleId);

                // dates go into the database as seconds since epoch

                campaignValues.put("gf", (long) (fromTime / 1000.0));
                campaignValues.put("gt", (long) (toTime / 1000.0));
                // revisitTimeout, lifetime and receiptTime are stored exactly as passed, with no
                // unit conversion.
                campaignValues.put("gr", revisitTimeout);
                campaignValues.put("gs", lifetime);
                campaignValues.put("mt", receiptTime);
                campaignValues.put("bh", beaconCampaign ? 1 : 0);
                campaignValues.put("rd", (long) (receivedTimeMilli / 1000.0));

                // On a constraint conflict the existing row is replaced, so saving the same
                // campaign again overwrites it instead of failing.
                boolean success = db.insertWithOnConflict("geofencecampaigns", null, campaignValues, SQLiteDatabase.CONFLICT_REPLACE) > 0;

                if (!success)
                    Log.e("MMM_LIBRARY", "Error inserting geofence campaign");
            }

            // This runs only when no step threw. If any step throws, endTransaction rolls back the
            // group, zone and campaign inserts together.
            db.setTransactionSuccessful();
        } catch (Exception e) {

            Log.e("MMM_LIBRARY", "MMMDatabaseHelper", e);
        } finally {

            // Errors from endTransaction are swallowed so the helper still gets closed.
            try {
                if (db != null)
                    db.endTransaction();
            } catch (Exception e) {
                // ignored
            }

            try {
                if (mmDb != null)
                    mmDb.close();
            } catch (Exception e) {
                // ignored
            }
        }
    }

    /**
     * Stops every region the manager is monitoring, not only those in beaconRegions. On
     * RemoteException beaconMode is kept, so the rebind retries the removal.
     */
    void removeBeaconRegions() {

        if (beaconManager.getMonitoredRegions().isEmpty()) {

            continueBeaconAdd();
            return;
        }

        try {

            for (Region region : beaconManager.getMonitoredRegions()) {

                beaconManager.stopMonitoringBeaconsInRegion(region);
            }

            continueBeaconAdd();
        }

        catch (RemoteException e) {

            beaconManager.bind(this);
        }
    }








    /**
     * BLE needs API 18 (JELLY_BEAN_MR2) and the hardware feature.
     */
    boolean isBleSupported() {

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2)
            return false;

        if (!context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE))
            return false;

        return true;
    }

    String toGeofenceKey(String s) {

        // "Main Street" becomes "gf_main_street". Lowercasing follows the device locale, so keys
        // can differ between locales. s must not be null.
        return "gf_" + s.replace(' ', '_').toLowerCase(Locale.getDefault());
    }

    static double microsToDegrees(int degreesMicro) {

        // 41385064 becomes 41.385064.
        return 1.0 * degreesMicro / 1000000.0;
    }

    void updateTokenAsync(final String newToken, boolean sendNow) {

        // Runs on TaskExecutor, not on the calling thread.
        TaskExecutor.execute(new UpdateTokenRunnable(this, newToken, sendNow));
    }

    void reconcileAsync() {

        // Runs on TaskExecutor, not on the calling thread.
        TaskExecutor.execute(new ReconcileRunnable(this));
    }

    public void onResume() {

        active = true;

        // Reconnects only after start and only when Play services report SUCCESS. enabled is set
        // in every case.
        if (started
                && GooglePlayServicesUtil.isGooglePlayServicesAvailable(context) == ConnectionResult.SUCCESS
                && !getGoogleApiClient().isConnected()) {

            getGoogleApiClient().connect();
        }

        enabled = true;
        updateFcmRegistration();

        if (beaconManager != null && isBleSupported())

            beaconManager.setBackgroundMode(false);
    }

    public void onPause() {

        active = false;

        if (beaconManager != null && isBleSupported())

            beaconManager.setBackgroundMode(true);
    }

    /**
     * unregisterReceiver throws if a receiver is not registered, so this must follow registration
     * and must not run twice.
     */
    public void onStop() {

        active = false;

        if (apiClient != null && apiClient.isConnected()) {

            apiClient.disconnect();
        }

        context.unregisterReceiver(providersReceiver);
        context.unregisterReceiver(bootReceiver);
    }

    @Override
    public void onBeaconServiceConnect() {

        // The notifier is set before the started check, so monitor callbacks reach this object
        // even before start.
        beaconManager.setMonitorNotifier(this);

        // Background mode defaults to true only when never set, so a foreground mode set by
        // onResume before binding is kept.
        if (beaconManager.isBackgroundModeUninitialized())

            beaconManager.setBackgroundMode(true);

        if (!started)
            return;

        // Removal wins over add. REMOVE_THEN_ADD reaches the add step later through
        // continueBeaconAdd.
        if (beaconMode == GeofenceAction.REMOVE || beaconMode == GeofenceAction.REMOVE_THEN_ADD) {

            removeBeaconRegions();
            return;
        }

        if (beaconMode == GeofenceAction.ADD) {

            startBeaconMonitoring();
        }
    }

    @Override
    public boolean bindService(Intent intent, ServiceConnection serviceConnection, int i) {

        // The beacon service is bound through the application context, not the context passed in.
        return getApplicationContext().bindService(intent, serviceConnection, i);
    }

    @Override
    public Context getApplicationContext() {

        return context.getApplicationContext();
    }

    @Override
    public void unbindService(ServiceConnection serviceConnection) {

        getApplicationContext().unbindService(serviceConnection);
    }

    @Override
    public void didDetermineStateForRegion(int i, Region region) {
    }

    @Override
    public void didExitRegion(Region region) {
    }









    private boolean hasLocationPermission() {

        int coarse = ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION);
        int fine = ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION);

        // either coarse or fine permission is enough

        return coarse == PackageManager.PERMISSION_GRANTED || fine == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    public void onConnected(Bundle bundle) {

        if (!started)
            return;

        // Location updates are requested only when the setting is on and a location permission is
        // granted.
        if (PreferenceStore.getTrackSignificantLocationUpdates(context)
                && hasLocationPermission()) {

            LocationServices.FusedLocationApi.requestLocationUpdates(getGoogleApiClient(), getLocationRequest(), this);
        }

        // Removal wins over add. REMOVE_THEN_ADD reaches the add step through the remove callback
        // and continueGeofenceAdd.
        if (geofenceState == GeofenceMode.REMOVE || geofenceState == GeofenceMode.REMOVE_THEN_ADD) {

            removeGeofences();
            return;
        }

        if (geofenceState == GeofenceMode.ADD) {

            registerGeofences();
        }
    }

    @Override
    public void onConnectionSuspended(int i) {

        // do nothing
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {

        // do nothing
    }

    @Override
    public void onLocationChanged(Location location) {

        // The coordinates are saved on every fix, including fixes dropped by the five-minute
        // throttle below.
        PreferenceStore.setLocationLatitude(context, location.getLatitude());
        PreferenceStore.setLocationLongitude(context, location.getLongitude());

        long newLocationTime = System.currentTimeMillis();
        // 5 * 60 * 1000 = 300000 ms. lastUpdateTime starts at 0, so the first fix always passes.
        if (newLocationTime - lastUpdateTime < 5 * 60 * 1000) {

            // time since last update is less than 5 minutes, defer update

            return;
        }

        if (started)
            cleanupExpired();
        else
            updateFcmRegistration();

        // The window moves forward only when work actually ran, so throttled fixes do not push it
        // back.
        lastUpdateTime = newLocationTime;
    }




    @Override
    public void onContentUpdated(ContentStatus broadcastContentStatus) {

        // Passes the connected flag as it is at the moment of the callback.
        handleEntered(broadcastContentStatus, connected);
    }

    @Override
    public void onStatus(UpdateStatus status) {
        // unused
    }

    @Override
    public void onStatusMessage(UpdateStatus status, String message) {
        // unused
    }

    @Override
    public void onErrorMessage(UpdateStatus status, String message) {
        // unused
    }

    //------------------------------------------------------------------------------------------------------------------
    // CAMPAIGN DATABASE
    //------------------------------------------------------------------------------------------------------------------

    static int degreesToMicros(double degrees) {

        // The cast truncates toward zero, so 41.3850645 becomes 41385064 and a round trip can lose
        // up to one micro-degree.
        return (int) (degrees * 1000000.0);
    }

    /**
     * Deletes duplicate records older than one day.
     */
    void deleteOldDuplicates() {

        CampaignDatabaseHelper mmDb = null;

        try {

            mmDb = new CampaignDatabaseHelper(context);

            SQLiteDatabase db = mmDb.getWritableDatabase();
            // Now in seconds minus 86400. pushTime is compared as seconds since epoch, so
            // recordDuplicate must be given seconds for this cleanup to apply.
            long keepTime = ((long) (System.currentTimeMillis() / 1000.0)) - (24 * 3600);

            db.delete("duplicates", "pushTime < " + keepTime, null);
        }

        catch (Exception e) {

            Log.e("MMM_LIBRARY", "MMMDatabaseHelper", e);
        }

        finally {

            try {
                if (mmDb != null)
                    mmDb.close();
            } catch (Exception e) {
                // ignored
            }
        }
    }

    /**
     * Records a push hash together with its time.
     *
     * @param pushHash the hash to record
     * @param pushTime the time to store with it
     */
    void recordDuplicate(String pushHash, long pushTime) {

        CampaignDatabaseHelper mmDb = null;

        try {

            mmDb = new CampaignDatabaseHelper(context);

            SQLiteDatabase db = mmDb.getWritableDatabase();

            ContentValues duplicateValues = new ContentValues();
            duplicateValues.put("pushHash", pushHash);
            duplicateValues.put("pushTime", pushTime);

            // Each call adds a row. getDuplicateTime reads back whichever matching row comes
            // first.
            db.insert("duplicates", null, duplicateValues);
        }

        catch (Exception e) {

            Log.e("MMM_LIBRARY", "MMMDatabaseHelper", e);
        }

        finally {

            try {
                if (mmDb != null)
                    mmDb.close();
            } catch (Exception e) {
                // ignored
            }
        }
    }

    /**
     * Looks up the time stored for a push hash.
     *
     * @param pushHash the hash to check
     * @return the time of the duplicate, 0 if never seen
     */
    long getDuplicateTime(String pushHash) {

        // 0 is also returned when the lookup throws.
        long pushTime = 0;

        CampaignDatabaseHelper mmDb = null;

        try {

            mmDb = new CampaignDatabaseHelper(context);

            SQLiteDatabase db = mmDb.getReadableDatabase();

            Cursor c = db.query("duplicates", new String[]{"pushTime"}, "pushHash = ?", new String[]{pushHash}, null, null, null);

            if (c != null) {

                // With several rows for one hash, the first row the query returns is used.
                if (c.moveToFirst())

                    pushTime = c.getLong(0);

                c.close();
            }
        }

        catch (Exception e) {

            Log.e("MMM_LIBRARY", "MMMDatabaseHelper", e);
        }

        finally {

            try {
                if (mmDb != null)
                    mmDb.close();
            } catch (Exception e) {
                // ignored
            }
        }

        return pushTime;
    }

    //------------------------------------------------------------------------------------------------------------------
    // END CAMPAIGN DATABASE
    //------------------------------------------------------------------------------------------------------------------


}
