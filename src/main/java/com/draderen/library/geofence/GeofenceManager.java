/*
 * Runs an Android campaign client for pushes, geofences and beacons. It gets a Firebase instance
 * id, reports device state to a check-in endpoint and downloads inbox and geofence campaigns into
 * SQLite tables through CampaignDatabaseHelper. It turns pushes, geofence entries and beacon
 * region entries into notifications or silent actions. GeofenceManager is a singleton: initialize
 * must run first to store the context and configuration, then attachCallback starts beacon
 * scanning, the Play Services client and a first resetState pass. Zones flow from updateGroups and
 * saveCampaign through cleanupExpired into reloadGeofences, which registers at most twenty nearby
 * zones and finishes its steps in onConnected and onBeaconServiceConnect. Entries return through
 * handleEntered and didEnterRegion into triggerCampaigns, which throttles each campaign before
 * posting.
 */
package com.draderen.library.geofence;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import com.draderen.library.content.ContentManager;
import com.draderen.library.content.ContentStatus;
import com.draderen.library.content.StructuredContent;
import com.draderen.library.content.UpdateListener;
import com.draderen.library.content.UpdateStatus;
import com.draderen.library.util.Logger;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingRequest;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.firebase.FirebaseApp;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.RemoteMessage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.UnknownHostException;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.TimeZone;
import org.altbeacon.beacon.BeaconConsumer;
import org.altbeacon.beacon.BeaconManager;
import org.altbeacon.beacon.BeaconParser;
import org.altbeacon.beacon.Identifier;
import org.altbeacon.beacon.MonitorNotifier;
import org.altbeacon.beacon.Region;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the Play Services connection and location callbacks, the content manager's
 * UpdateListener and the AltBeacon consumer and monitor callbacks, so this one object receives
 * every asynchronous result that moves its state machines forward. Blocking work is handed to
 * TaskExecutor, and results meant for listeners are posted to the main looper as Handler
 * runnables.
 */
@SuppressWarnings("unused")
public class GeofenceManager
        implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, LocationListener,
        UpdateListener, BeaconConsumer, MonitorNotifier {

    /**
     * Created lazily by getInstance and kept for the life of the process, so every field below is
     * shared by all callers.
     */
    private static GeofenceManager instance = null;

    private static final String TAG = "MMM_LIBRARY";

    /**
     * Set only by initialize; nearly every method reads preferences or opens the database through
     * it, so those calls need initialize to have run first.
     */
    Context context;
    /**
     * Source of content for named geofence groups; when it is null, refreshRegions cleans up
     * without syncing and updateGroups rewrites no zones.
     */
    private ContentManager api;

    /**
     * Maps a screen id to the Activity class that postNotification opens for that screen; callers
     * fill it through getClassMap.
     */
    private SparseArray<Class<?>> classMap;

    /**
     * Receivers of notification clicks and token removal; addListener keeps each listener in the
     * list once.
     */
    List<CampaignListener> listeners = new ArrayList<>();
    private GoogleApiClient apiClient;
    private LocationRequest locationRequest;
    /**
     * Cached broadcast PendingIntent that addGeofences hands to Play Services for geofence
     * transitions.
     */
    private PendingIntent geofencePendingIntent;

    /**
     * Geofences built by the latest reloadGeofences pass for zones without a beacon tag;
     * registerGeofences sends them in one request.
     */
    private ArrayList<Geofence> geofences;
    /**
     * Beacon regions built by the latest reloadGeofences pass, each named by its registration
     * index so triggerCampaigns can match an entry back to its zone.
     */
    private ArrayList<Region> beaconRegions;
    /**
     * Request ids, MMM followed by the old index, of the geofences registered by the previous
     * pass; removeGeofences removes them before the new set is added.
     */
    private ArrayList<String> pendingGeofenceIds;
    /**
     * Custom tags loaded from the MMMCustomTags preferences in initialize; getTagValue consults
     * them before computing any built-in value.
     */
    private Map<String, String> customTags = new HashMap<>();

    /**
     * Selects the staging hosts in checkin and updatePullMessages and the staging suffix in
     * getVersion.
     */
    private boolean initialized = false;
    /**
     * Set by attachCallback; onConnected and onBeaconServiceConnect resume pending steps, and
     * onResume reconnects, only once it is true, and onLocationChanged picks a full cleanup over a
     * plain check-in when it is set.
     */
    private boolean started = false;
    /**
     * Set by refreshRegions and read by onContentUpdated as the force flag of updateGroups, which
     * clears it again at the end of each pass.
     */
    private boolean connected = false;

    /**
     * Wall-clock millis of the last location update that did work; starting at 0 lets the first
     * location always pass the five-minute throttle.
     */
    private long lastUpdateTime = 0;
    boolean bound;

    boolean tracking;
    boolean enabled = false;
    /**
     * True between onResume and onPause or onStop; sent as active in check-ins and used to hand
     * pushes to in-app runnables instead of the notification tray.
     */
    private boolean active;

    /**
     * Both receivers are registered in initialize and unregistered in onStop, so the two calls
     * have to stay paired.
     */
    private LocationProviderReceiver providersReceiver = new LocationProviderReceiver();
    private BootCompleteBroadcastReceiver bootReceiver = new BootCompleteBroadcastReceiver();

    /**
     * Created in attachCallback only when BLE is supported, so code that touches it first checks
     * for null or calls isBleSupported.
     */
    private BeaconManager beaconManager = null;
    /**
     * Guard pair for reloadGeofences, both set when a pass starts; clearGeofenceState resets
     * beaconsBound and clearBeaconState resets geofenceMonitoring, so a new pass can begin only
     * after both the geofence step and the beacon step have ended.
     */
    private boolean beaconsBound = false;
    private boolean geofenceMonitoring = false;
    /**
     * Pending Play Services step (NONE, ADD, REMOVE or REMOVE_THEN_ADD), kept while the client
     * connects so onConnected can resume it.
     */
    private GeofenceMode geofenceState = GeofenceMode.NONE;
    /**
     * Pending beacon step, kept while the beacon service binds so onBeaconServiceConnect can
     * resume it.
     */
    private GeofenceAction beaconMode = GeofenceAction.NONE;
    /**
     * Result handlers for addGeofences and removeGeofences, created once in the constructor with a
     * reference back to this manager.
     */
    private ResultCallback<Status> addCallback;
    private ResultCallback<Status> removeCallback;

    /**
     * Private, so getInstance is the only way to obtain the manager; the two result callbacks are
     * built here because they need a reference to this object.
     */
    private GeofenceManager() {
        this.tracking = false;
        this.bound = false;
        this.active = false;
        addCallback = new AddCallback(this);
        removeCallback = new RemoveCallback(this);
    }

    /**
     * Creates the map on first use, so screen classes can be registered before or after
     * initialize.
     */
    SparseArray<Class<?>> getClassMap() {
        if (classMap == null) {
            classMap = new SparseArray<>();
        }
        return classMap;
    }

    /**
     * Returns null for an id nobody registered; postNotification then falls back to the default
     * activity stored in initialize.
     */
    Class<?> getClassFor(int resourceId) {
        return getClassMap().get(resourceId);
    }

    /**
     * Creates the instance on the first call and returns the same one afterwards; no locking
     * surrounds the null check.
     */
    public static GeofenceManager getInstance() {

        if (instance == null) {
            instance = new GeofenceManager();
        }

        return instance;
    }

    Context getContext() {
        return context;
    }

    /**
     * The suffix depends on the same initialized flag that chooses the staging hosts for network
     * requests.
     */
    public String getVersion() {
        if (initialized)
            return "1.9.8 Staging";
        else
            return "1.9.8";
    }

    /**
     * Must run before any other call. It stores the context, initializes Firebase, persists the
     * api key, app name, default activity and icon that notifications and check-ins read later,
     * loads the stored custom tags, creates the notification channel and registers the
     * location-provider and boot receivers that onStop unregisters.
     */
    public void initialize(Context context,
                           int iconId,
                           Class<?> activity,
                           String apiKey,
                           String appName) {

        this.context = context;

        FirebaseApp.initializeApp(context);

        PreferenceStore.setApiKey(context, apiKey);
        PreferenceStore.setAppName(context, appName);
        // Stored by class name, so postNotification can load the class with Class.forName later,
        // even in a new process.
        PreferenceStore.setDefaultActivityToLoad(context, activity.getName());
        PreferenceStore.setIconResourceId(context, iconId);

        PreferenceStore.getMID(context);
        // Records whether location is usable now; on API 23 and later isLocationEnabled also
        // requires a granted location permission.
        PreferenceStore.setLastLocationServicesEnabled(context, isLocationEnabled(context));

        // The raw map is copied unchecked into a map typed for strings, so each stored value must
        // be a String for getTagValue to read it without a ClassCastException.
        Map tags = context.getSharedPreferences(
                "MMMCustomTags",
                Context.MODE_PRIVATE).getAll();

        customTags.putAll(tags);

        active = false;

        // The channel has to exist before postNotification posts on API 26 and later, because both
        // use the api key as the channel id.
        createNotificationChannel(context);

        // The provider-change receiver lets the app react when location is switched on or off;
        // both registrations are undone in onStop.
        this.context.registerReceiver(providersReceiver, new IntentFilter("android.location.PROVIDERS_CHANGED"));
        this.context.registerReceiver(bootReceiver, new IntentFilter("android.intent.action.BOOT_COMPLETED"));
    }

    /**
     * Does nothing below API 26, where notifications carry no channel. The channel id is the api
     * key and its name and description are the app name, so a different key stored by a later
     * initialize creates a separate channel.
     */
    private void createNotificationChannel(Context context) {
        if (Build.VERSION.SDK_INT < 26) {
            return;
        }

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        NotificationChannel mChannel = new NotificationChannel(PreferenceStore.getApiKey(context), PreferenceStore.getAppName(context), NotificationManager.IMPORTANCE_HIGH);

        mChannel.setDescription(PreferenceStore.getAppName(context));
        notificationManager.createNotificationChannel(mChannel);
    }

    /**
     * A listener already present is ignored, so each one receives every callback once.
     */
    public void addListener(CampaignListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /**
     * Removing a listener that was never added changes nothing.
     */
    public void removeListener(CampaignListener listener) {
        if (listeners.contains(listener)) {
            listeners.remove(listener);
        }
    }

    /**
     * Starts the geofence machinery and needs initialize to have set the context. With BLE it
     * configures and binds the beacon manager, which leads to onBeaconServiceConnect. It then
     * subscribes to content updates and runs resetState to rebuild zones, drop expired campaigns,
     * check in and reload regions, and finally connects the Play Services client so onConnected
     * can carry out the geofence step that resetState left pending.
     */
    public void attachCallback(ContentManager api) {
        started = true;

        if(isBleSupported()) {
            beaconManager = BeaconManager.getInstanceForApplication(this.context);
            // Registers a BeaconParser for the layout given here; reloadGeofences builds regions
            // with up to three identifiers to match beacons decoded by it.
            beaconManager.getBeaconParsers().add(new BeaconParser() .setBeaconLayout("m:2-3=0215,i:4-19,i:20-21,i:22-23,p:24-24"));
            // In background mode the scanner scans for 10,000 ms and then pauses 60,000 ms, so
            // background scanning covers 10 seconds of every 70.
            beaconManager.setBackgroundBetweenScanPeriod(60000);
            beaconManager.setBackgroundScanPeriod(10000);
            beaconManager.bind(this);
        }

        this.api = api;

        // A null content manager is allowed; refreshRegions then cleans up locally instead of
        // starting a sync.
        if (api != null)
            this.api.addListener(this);

        // Runs before the client connects, so the geofence step it prepares is left pending for
        // onConnected.
        resetState();

        // Connecting is asynchronous; onConnected resumes the pending geofence step and starts
        // location updates once the connection is up.
        if(GooglePlayServicesUtil.isGooglePlayServicesAvailable(context) == ConnectionResult.SUCCESS
                && !getGoogleApiClient().isConnected()) {
            getGoogleApiClient().connect();
        }
    }

    /**
     * Created once and reused, with this object registered for both callbacks.
     */
    GoogleApiClient getGoogleApiClient() {
        if(apiClient == null) {
            apiClient = new GoogleApiClient.Builder(context)
                    .addApi(LocationServices.API)
                    .addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(this)
                    .build();
        }

        return apiClient;
    }

    /**
     * Created once with request code 0 and FLAG_UPDATE_CURRENT, so every addGeofences call
     * receives the same PendingIntent aimed at GeofenceBroadcastReceiver.
     */
    PendingIntent getGeofencePendingIntent() {
        if(geofencePendingIntent == null) {
            Intent intent = new Intent(context, GeofenceBroadcastReceiver.class);
            geofencePendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        }
        return geofencePendingIntent;
    }

    /**
     * Built once and used by onConnected. Updates come at most every 300,000 ms, five minutes, and
     * only after a displacement of 500 metres; onLocationChanged adds its own five-minute throttle
     * on top.
     */
    LocationRequest getLocationRequest() {
        if(locationRequest == null) {
            locationRequest = LocationRequest.create();
            locationRequest.setPriority(105);
            locationRequest.setSmallestDisplacement(500.0F);
            locationRequest.setInterval(300000L);
        }
        return locationRequest;
    }

    /**
     * Reads back the extras that postNotification puts on its launch intent, using the same mmm
     * keys. A null bundle or a campaign id of 0 returns false so the caller can treat the intent
     * as its own; otherwise the campaign is copied into the campaigns inbox, each listener is
     * told, and true is returned even when no listener is registered.
     */
    public boolean handleNotificationClick(Bundle bundle) {
        if (bundle != null) {
            String shortMessage = bundle.getString("mmm.shortmessage");
            String messageHeader = bundle.getString("mmm.messageheader");
            String campaignTitle = bundle.getString("mmm.campaigntitle");
            String utmCampaign = bundle.getString("mmm.utmcampaign");
            String utmSource = bundle.getString("mmm.utmsource");
            String utmMedium = bundle.getString("mmm.utmmedium");
            String utmContent = bundle.getString("mmm.utmcontent");
            String utmTerm = bundle.getString("mmm.utmterm");
            // Trigger source is 0 for pushes and 1 or 2 for beacon or geofence zones, as
            // triggerCampaigns passes it to postNotification.
            int triggerSource = bundle.getInt("mmm.triggersource", 0);
            int screenId = bundle.getInt("mmm.screenid", 0);
            String screenData = bundle.getString("mmm.screendata");
            String webDeepLinking = bundle.getString("mmm.webdeeplinking");
            String thumbnail = bundle.getString("mmm.thumbnail");
            boolean showBigPic = bundle.getBoolean("mmm.showbigpic");
            int campaignId = bundle.getInt("mmm.campaignid", 0);

            if (campaignId != 0) {
                CampaignMessage.copyToCampaignsInbox(campaignId);
                for (CampaignListener listener : listeners) {

                    Log.d(TAG, "mmmUserClickedPushNotificationFromMMM: " + campaignId + " Message: " + shortMessage);

                    listener.onCampaignUpdatedWithSlot(shortMessage, messageHeader, screenId, screenData, webDeepLinking, thumbnail, showBigPic, campaignId, campaignTitle, utmCampaign, utmSource, utmMedium, utmContent, utmTerm, triggerSource);
                }
                return true;
            }
        }

        return false;
    }

    /**
     * The stored values are read each time postNotification builds a notification, so a change
     * applies to the next one; ledARGB becomes the colour given to setLights.
     */
    public void saveSettings(boolean isSoundEnabled, boolean isVibrateEnabled,
                             boolean isLightEnabled, int ledARGB) {

        PreferenceStore.setSoundEnabled(context, isSoundEnabled);
        PreferenceStore.setVibrationEnabled(context, isVibrateEnabled);
        PreferenceStore.setLightEnabled(context, isLightEnabled);
        PreferenceStore.setLedARGB(context, ledARGB);
    }

    /**
     * Both locale helpers read the default locale at call time; checkin sends the country and
     * language stored in PreferenceStore instead.
     */
    public static String getCountryCode() {
        return Locale.getDefault().getCountry();
    }

    public static String getLanguageCode() {
        return Locale.getDefault().getLanguage();
    }

    /**
     * TimeZone.getOffset includes daylight saving at the current instant; dividing by 60000 turns
     * 3,600,000 ms into 60 minutes and -16,200,000 ms into -270.
     */
    public static int getTimezoneOffsetMinutes() {
        return (int) (TimeZone.getDefault().getOffset(new Date().getTime()) / 60000.0);
    }

    /**
     * The five built-in keys are always written after the stored tags, but getTagValue returns a
     * stored tag of the same name first, so a stored app_version overrides the computed one. A
     * built-in lookup that fails leaves its key mapped to null.
     */
    public Map<String, String> getCustomTags() {
        Map<String, String> wcustomTags = new HashMap<>();

        // Returned as a copy
        wcustomTags.putAll(customTags);

        wcustomTags.put("app_version", getTagValue("app_version"));
        wcustomTags.put("build", getTagValue("build"));
        wcustomTags.put("mmm_version", getTagValue("mmm_version"));
        wcustomTags.put("os_version", getTagValue("os_version"));
        wcustomTags.put("loc_enabled", getTagValue("loc_enabled"));

        return wcustomTags;

    }

    /**
     * A stored custom tag wins; otherwise only the five built-in names are computed and any other
     * name gives null. A version tag uses its fake value only when faking is enabled and a fake
     * value is stored. A failing package lookup returns null instead of throwing.
     */
    public String getTagValue(String name) {
        if (name == null) {
            throw new IllegalArgumentException("Custom tag key must be a String");
        }

        String toReturn = this.customTags.get(name);

        if (toReturn == null) {
            if (name.equals("app_version")) {
                try {
                    PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
					String fakeValue = PreferenceStore.getFakeAppVersion(context);
                    toReturn = PreferenceStore.getFakingEnabled(context) && fakeValue != null ? fakeValue : pInfo.versionName;
                } catch (Exception e) {
                    return null;
                }
            } else if (name.equals("build")) {
                try {
                    PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
					String fakeValue = PreferenceStore.getFakeBuild(context);
                    toReturn = PreferenceStore.getFakingEnabled(context) && fakeValue != null ? fakeValue : String.valueOf(pInfo.versionCode);
                } catch (Exception e) {
                    return null;
                }
            } else if (name.equals("mmm_version")) {
				String fakeValue = PreferenceStore.getFakeMMMVersion(context);
                toReturn = PreferenceStore.getFakingEnabled(context) && fakeValue != null ? fakeValue : "1.9.8";
            } else if (name.equals("os_version")) {
				String fakeValue = PreferenceStore.getFakeOSVersion(context);
                // A device on release 9 reports android_9 here.
                toReturn = PreferenceStore.getFakingEnabled(context) && fakeValue != null ? fakeValue : "android_" + Build.VERSION.RELEASE;
            } else if (name.equals("loc_enabled")) {
                // Evaluated on every call, so the check-in body changes, and is therefore resent,
                // when location is switched on or off.
                toReturn = isLocationEnabled(context) ? "yes" : "no";
            } else {
                return null;
            }
        }

        return toReturn;
    }

    /**
     * Re-applies the stored push flag: enabled requests a token through enablePush, disabled sends
     * a check-in with an empty token.
     */
    public void refreshPushRegistration() {
        if (PreferenceStore.getMmmEnabled(context)) {
            enablePush();
        } else {
            disablePush();
        }
    }

    /**
     * The instance id request is asynchronous; TokenCompleteListener receives its result, not this
     * method.
     */
    public void enablePush() {
        PreferenceStore.setMmmEnabled(context, true);
        PreferenceStore.getMID(context);
        registerFcmToken();
    }

    /**
     * The flag is cleared first, so later sendPushState calls keep sending an empty token.
     */
    public void disablePush() {
        PreferenceStore.setMmmEnabled(context, false);
        unregisterFromFcm();
    }

    /**
     * With push enabled but no stored token nothing is sent, so the check-in waits for
     * updateToken; with push disabled the check-in carries an empty token and false.
     */
    public void sendPushState() {
        String token = PreferenceStore.getToken(context);
        boolean pushEnabled = PreferenceStore.getMmmEnabled(context);
        if (pushEnabled) {
            if (token != null && token.length() > 0) {
                updateTokenAsync(token, pushEnabled);
            }
        } else {
            updateTokenAsync("", false);
        }
    }

    // Appends the listed fields as key=value pairs after the prefix, then the suffix, and hashes the result
    public String buildSignature(String prefix, JSONObject fields, List<String> keys, String suffix) throws JSONException {
        // Example: prefix p, keys app and mid with values a and m, and suffix k hash the string
        // p&app=a&mid=m&k. The key order changes the result, and a key missing from fields makes
        // getString throw JSONException.
        StringBuilder sb = new StringBuilder(prefix);
        sb.append("&");
        int size = keys.size();
        for (int i = 0; i < size; i++) {
            sb.append(keys.get(i));
            sb.append("=");
            sb.append(fields.getString(keys.get(i)));
            sb.append("&");
        }
        return sha1Hex(sb.append(suffix).toString());
    }

    /**
     * Returns null for null input and also when the digest cannot be created; the string is
     * encoded with the platform default charset and the result is 40 lowercase hex characters.
     */
    static String sha1Hex(String val) {
        String result;
        if (val == null) {
            result = null;
        } else {
            byte[] bytes = val.getBytes();
            try {
                MessageDigest sha1Digest = java.security.MessageDigest.getInstance("SHA-1");
                sha1Digest.reset();
                sha1Digest.update(bytes);
                byte[] sha1Bytes = sha1Digest.digest();
                StringBuilder sb = new StringBuilder();
                for (int i = 0; i < sha1Bytes.length; i++) {
                    // Pad bytes whose high nibble is zero to two hex digits
                    if (Integer.toHexString(0xF0 & sha1Bytes[i]).equals("0")) {
                        sb.append("0");
                    }
                    // Example: byte 0x0A first appends the pad 0 and then a, giving 0a; byte 0xAB
                    // appends ab with no pad.
                    sb.append(Integer.toHexString(0xFF & sha1Bytes[i]));
                }
                result = sb.toString();
            } catch (Exception e) {
                result = null;
            }
        }
        return result;
    }

    /**
     * Null-safe close that swallows any exception, so cleanup in a finally block cannot replace
     * the result or exception already on its way out.
     */
    static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Same null-safe, exception-swallowing close for database cursors.
     */
    static void closeCursorQuietly(Cursor cursor) {
        if (cursor != null) {
            try {
                cursor.close();
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Same null-safe, exception-swallowing teardown for HTTP connections.
     */
    static void disconnectQuietly(HttpURLConnection httpcon) {
        if (httpcon != null) {
            try {
                httpcon.disconnect();
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Copies in 4096-byte chunks until read returns -1; neither stream is closed here, so callers
     * close both in their finally blocks.
     */
    static void copyStream(InputStream in, OutputStream out) throws IOException {
        byte[] buf = new byte[4096];
        while (true) {
            int length = in.read(buf);
            if (-1 == length) {
                return;
            }
            out.write(buf, 0, length);
        }
    }

    /**
     * Asynchronous: the instance id result reaches TokenCompleteListener later.
     */
    void registerFcmToken() {
        FirebaseInstanceId.getInstance().getInstanceId().addOnCompleteListener(new TokenCompleteListener(this));
    }

    /**
     * Listeners get the last stored token before a check-in with an empty token and false is
     * queued.
     */
    void unregisterFromFcm() {
        Log.d(TAG, "Unregistering from FCM");

        for (CampaignListener listener : listeners) {
            listener.onMessageSelected(PreferenceStore.getToken(context));
        }

        updateTokenAsync("", false);
    }

    /**
     * Performs a blocking HTTP GET for the thumbnail, so it must run off the main thread. Only a
     * 200 response is decoded; any other status, a bad URL or an undecodable image leaves the
     * bitmap null, and the notification is still posted from the finally block.
     */
    void showPushNotification(String shortMessage, String messageHeader, int screenId, String screenData,
                              String webDeepLinking, String thumbnailUrl, boolean showBigPic,
                              int campaignId, String campaignTitle, String utmCampaign, String utmSource,
                              String utmMedium, String utmContent, String utmTerm, int triggerSource) {

        Bitmap bitmapimage = null;

        HttpURLConnection httpcon = null;

        InputStream in = null;
        ByteArrayOutputStream out = null;

        try {

            /// Create a URL object holding our url
            URL url = new URL(thumbnailUrl);
            httpcon = (HttpURLConnection) url.openConnection();
            httpcon.setInstanceFollowRedirects(true);
            // Only the connect phase has a 30-second limit; no read timeout is set on this
            // connection.
            httpcon.setConnectTimeout(30000);
            httpcon.setDoInput(true);
            httpcon.setDoOutput(false);
            httpcon.setUseCaches(false);
            httpcon.setRequestMethod("GET");
            httpcon.setRequestProperty("Connection", "Keep-Alive");
            httpcon.connect();

            int responseStatus = httpcon.getResponseCode();

            if (responseStatus == HttpURLConnection.HTTP_OK) {

                in = httpcon.getInputStream();

                out = new ByteArrayOutputStream();
                copyStream(in, out);

                byte[] byteArray = out.toByteArray();

                bitmapimage = BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length);
            }
        } catch (Exception e) {
            Log.e(TAG, "downloadThumbnail", e);
        } finally {
            closeQuietly(in);
            closeQuietly(out);
            disconnectQuietly(httpcon);

            // The notification is posted even when the thumbnail could not be loaded
            postNotification(shortMessage, messageHeader, screenId, screenData,
                    webDeepLinking, thumbnailUrl, bitmapimage, showBigPic,
                    campaignId, campaignTitle, utmCampaign, utmSource, utmMedium,
                    utmContent, utmTerm, triggerSource);
        }

    }

    /**
     * Builds the check-in body, skips sending when nothing changed, optionally sends an anonymous
     * copy first, then posts the real body. It returns the server's response_status on a 200
     * reply, -101 when skipped, -3 for another HTTP status, -4 for an unreadable reply, -5 on
     * timeout, -6 on DNS or socket errors and -7 otherwise. Only status 0 stores the body and
     * time, so a failed send is retried by the next call.
     */
    int checkin(String token, boolean sendRegistrationPerspective) {
        HttpURLConnection connection = null;
        InputStream url = null;
        OutputStream inputStream = null;
        InputStream httpConn = null;
        ByteArrayOutputStream outputStream = null;

        try {
            List<String> urlParams = new ArrayList<>();

            JSONObject jsonbodyObj = new JSONObject();

            // The fake package name replaces the real one only when faking is enabled and a value
            // is stored; the api key below follows the same rule.
            String appName = PreferenceStore.getFakePackageName(context);

            if (!PreferenceStore.getFakingEnabled(context) || appName == null) {
                appName = context.getPackageName();
            }
            // urlParams records the six signed fields in order; timezone, country, language,
            // user_id, service, active, logging and tags are added after signing and are not
            // covered by the key.
            urlParams.add("app");
            jsonbodyObj.put("app", appName);
            urlParams.add("mid");
            jsonbodyObj.put("mid", PreferenceStore.getMID(context));
            urlParams.add("token");
            // With the flag false the token field is sent empty even when a token was passed.
            jsonbodyObj.put("token", sendRegistrationPerspective ? token : "");
            urlParams.add("lat");
            jsonbodyObj.put("lat", String.valueOf(PreferenceStore.getLocationLatitude(context)));
            urlParams.add("long");
            jsonbodyObj.put("long", String.valueOf(PreferenceStore.getLocationLongitude(context)));
            urlParams.add("os");
            jsonbodyObj.put("os", "android");

            String apiKey = PreferenceStore.getFakeApiKey(context);
            if (!PreferenceStore.getFakingEnabled(context) || apiKey == null) {
                apiKey = PreferenceStore.getApiKey(context);
            }
            // Example: the hashed string starts with v1/endpoints/checkin&app=, then mid, token,
            // lat, long and os=android, each followed by &, and ends with the api key.
            jsonbodyObj.put("key", buildSignature("v1/endpoints/checkin", jsonbodyObj, urlParams, apiKey));

            jsonbodyObj.put("timezone", String.valueOf(PreferenceStore.getTimezone(context)));
            jsonbodyObj.put("country", PreferenceStore.getCountryCode(context));
            jsonbodyObj.put("language", PreferenceStore.getLanguageCode(context));
            jsonbodyObj.put("user_id", PreferenceStore.getUserID(context));
            jsonbodyObj.put("service", "firebase");
            jsonbodyObj.put("active", this.active ? "1" : "0");

            boolean logUserPositionUpdates = PreferenceStore.getLogUserPositionUpdates(context);
            boolean anonymousLogUserPositionUpdates = PreferenceStore.getAnonymousLogUserPositionUpdates(context);

            String loggingParamValue = String.valueOf(logUserPositionUpdates ? 1 : 0);
            jsonbodyObj.put("logging", loggingParamValue);

            // The tags object is attached before it is filled; org.json keeps the reference, so
            // the entries put below appear in the body. A tag whose value is null is left out,
            // because JSONObject.put with a null value removes the key.
            JSONObject jSONObject = new JSONObject();
            jsonbodyObj.put("tags", jSONObject);

            Map<String, String> customTags = getCustomTags();
            for (String key : customTags.keySet()) {
                String value = customTags.get(key);
                jSONObject.put(key, value);
            }

            String jsonBody = jsonbodyObj.toString();

            // The comparison covers the whole serialized body, including active, tags and
            // location, so any change forces a send; an unchanged body is still resent once
            // 604,800,000 ms, seven days, have passed, a product that fits in an int.
            String lastCheckinJsonStr = PreferenceStore.getLastCheckinJsonString(context);
            long lastCheckinTimestamp = PreferenceStore.getLastCheckinTimestamp(context);
            long currentTime = System.currentTimeMillis();

            //Si el JSON es el mismo y no ha pasado una semana no se envia
            if (lastCheckinJsonStr == null ||
                    !lastCheckinJsonStr.equals(jsonBody) ||
                    ((currentTime - lastCheckinTimestamp) >= (7 * 24 * 3600 * 1000))) {

                // The anonymous copy is sent first; its outcome is only reported through runnables
                // posted to the main thread and never changes this method's return value.
                if (anonymousLogUserPositionUpdates) {
                    InputStream httpConnGPS = null;
                    OutputStream outputStreamGPS = null;
                    InputStream tempHttpConn = null;
                    ByteArrayOutputStream responseStream = null;
                    try {
                        // Parsing the serialized body gives an independent copy, so the edits
                        // below leave jsonbodyObj untouched.
                        String jsonGPSObfuscated = jsonbodyObj.toString();
                        JSONObject jsonyourGPSObfuscated = new JSONObject(jsonGPSObfuscated);

                        String loggingMID = PreferenceStore.getLoggingMID(context);
                        // Replacing mid changes a signed field, so the key is recomputed with the
                        // same field order and api key.
                        jsonyourGPSObfuscated.put("mid", loggingMID);

                        String urlStringGPSObf = buildSignature("v1/endpoints/checkin", jsonyourGPSObfuscated, urlParams, apiKey);
                        jsonyourGPSObfuscated.put("key", urlStringGPSObf);

                        // user_id is blanked and logging set to 2 after signing, so neither
                        // changes the new key.
                        jsonyourGPSObfuscated.put("user_id", "");
                        int developerMode = 2;
                        jsonyourGPSObfuscated.put("logging", String.valueOf(developerMode));

                        String jsonBodyStrGPS = jsonyourGPSObfuscated.toString();

                        // When initialized is true, both requests go to the staging host. The
                        // setting mmm.baseUrl replaces the host.
                        String prodUrlVal = System.getProperty("mmm.baseUrl", this.initialized
                                ? "https://staging.checkin-service.example/"
                                : "https://data.checkin-service.example/");

                        String urlStringGPS = prodUrlVal + "v1/endpoints/checkin";

                        URL urlGPS = new URL(urlStringGPS);
                        connection = (HttpURLConnection) urlGPS.openConnection();
                        connection.setInstanceFollowRedirects(true);
                        connection.setConnectTimeout(30000);
                        connection.setDoInput(true);
                        connection.setDoOutput(true);
                        connection.setUseCaches(false);
                        connection.setRequestMethod("POST");
                        connection.addRequestProperty("Content-Type", "application/json; charset=utf-8");
                        connection.setRequestProperty("Connection", "Keep-Alive");

                        httpConnGPS = new ByteArrayInputStream(jsonBodyStrGPS.getBytes());
                        outputStreamGPS = connection.getOutputStream();
                        copyStream(httpConnGPS, outputStreamGPS);
                        outputStreamGPS.flush();

                        connection.connect();
                        if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                            tempHttpConn = connection.getInputStream();
                            responseStream = new ByteArrayOutputStream();
                            copyStream(tempHttpConn, responseStream);
                            try {
                                byte[] rawData = responseStream.toByteArray();
                                String jsonresponseStr = new String(rawData);
                                JSONObject jsonObject = new JSONObject(jsonresponseStr);
                                int responseStatus = jsonObject.getInt("response_status");

                                if (responseStatus == 0) {
                                    Handler mainHandler = new Handler(Looper.getMainLooper());
                                    // Each outcome of the anonymous request posts a log runnable
                                    // and a result runnable to the main looper, so listeners hear
                                    // about it on the UI thread.
                                    mainHandler.post(() -> Logger.info("Checkin sent successfully [est]"));
                                    mainHandler.post(new NotifyShowRunnable(this));
                                } else {
                                    Handler mainHandler = new Handler(Looper.getMainLooper());
                                    mainHandler.post(() -> Logger.info("Unrecognized response in checkin [" + responseStatus + "]"));
                                    mainHandler.post(new PositionLoggingErrorRunnable(this, responseStatus));
                                }
                            } catch (Exception e) {
                                Handler mainHandler = new Handler(Looper.getMainLooper());
                                mainHandler.post(() -> Logger.info("Unrecognized response in checkin"));
                                mainHandler.post(new PositionLoggingErrorFourRunnable(this));
                            }
                        } else {
                            Handler mainHandler = new Handler(Looper.getMainLooper());
                            mainHandler.post(() -> Logger.info("Checkin request failed"));
                            mainHandler.post(new PositionLoggingErrorThreeRunnable(this));
                        }
                    } catch (SocketTimeoutException e) {
                        Handler mainHandler = new Handler(Looper.getMainLooper());
                        mainHandler.post(() -> Logger.info("Connection timeout"));
                        mainHandler.post(new PositionLoggingErrorFiveRunnable(this));
                    } catch (UnknownHostException e) {
                        Handler mainHandler = new Handler(Looper.getMainLooper());
                        mainHandler.post(() -> Logger.info("Unable to resolve host"));
                        mainHandler.post(new PositionLoggingErrorSixRunnable(this));
                    } catch (SocketException e) {
                        Handler mainHandler = new Handler(Looper.getMainLooper());
                        mainHandler.post(() -> Logger.info("Connection error"));
                        mainHandler.post(new SecondPositionLoggingErrorSixRunnable(this));
                    } catch (Exception e) {
                        Handler mainHandler = new Handler(Looper.getMainLooper());
                        mainHandler.post(() -> Logger.info("Connection can't be established"));
                        mainHandler.post(new PositionLoggingErrorSevenRunnable(this));
                    } finally {
                        closeQuietly(httpConnGPS);
                        closeQuietly(outputStreamGPS);
                        closeQuietly(tempHttpConn);
                        closeQuietly(responseStream);
                        disconnectQuietly(connection);
                        // Nulling the shared variable keeps the outer finally from disconnecting
                        // this connection again if the main request fails before reassigning it.
                        connection = null;
                    }
                }

                // The production host here differs from the one used for the anonymous copy; the
                // staging host and the mmm.baseUrl override are the same for both.
                String urlString = System.getProperty("mmm.baseUrl", this.initialized
                        ? "https://staging.checkin-service.example/"
                        : "https://api.checkin-service.example/");
                urlString += "v1/endpoints/checkin";

                URL endpointUrl = new URL(urlString);

                connection = (HttpURLConnection) endpointUrl.openConnection();
                connection.setInstanceFollowRedirects(true);
                connection.setConnectTimeout(30000);
                connection.setDoInput(true);
                connection.setDoOutput(true);
                connection.setUseCaches(false);
                connection.setRequestMethod("POST");
                connection.addRequestProperty("Content-Type", "application/json; charset=utf-8");
                connection.setRequestProperty("Connection", "Keep-Alive");

                url = new ByteArrayInputStream(jsonBody.getBytes());
                inputStream = connection.getOutputStream();
                copyStream(url, inputStream);
                inputStream.flush();

                connection.connect();

                if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    httpConn = connection.getInputStream();
                    outputStream = new ByteArrayOutputStream();
                    copyStream(httpConn, outputStream);
                    try {
                        byte[] rawData = outputStream.toByteArray();
                        String str = new String(rawData);
                        JSONObject jsonObject = new JSONObject(str);
                        int responseStatus = jsonObject.getInt("response_status");

                        if (responseStatus == 0) {
                            // Only a response_status of 0 updates the stored body and time, so any
                            // other status lets the next call resend at once.
                            PreferenceStore.setLastCheckinJsonString(context, jsonBody);
                            PreferenceStore.setLastCheckinTimestamp(context, currentTime);
                        }

                        return responseStatus;

                    } catch (Exception e) {
                        return -4;
                    }
                } else {
                    return -3;
                }

            } else {
                // Returned with no network access when the body is unchanged and less than seven
                // days old.
                return -101;
            }

        } catch (SocketTimeoutException e) {
            return -5;
        } catch (UnknownHostException e) {
            return -6;
        } catch (SocketException e) {
            // A SocketException is reported with the same code as an unresolved host.
            return -6;
        } catch (Exception e) {
            Log.e("MMM_LIBRARY", "mmmCheckin", e);
            return -7;
        } finally {
            closeQuietly(url);
            closeQuietly(inputStream);
            closeQuietly(httpConn);
            closeQuietly(outputStream);
            disconnectQuietly(connection);
        }
    }

    // Returns 0 on success, -3 on a non-200 response, -4 when the response can't be processed,
    // -5 on a timeout, -6 on other network errors and -7 on any other failure.
    int updatePullMessages() {
        // Reused below to hold each geofence's mh value.
        String str = "";

        InputStream inputStream = null;
        HttpURLConnection httpURLConnection = null;
        ByteArrayOutputStream byteArrayOutputStream = null;
        try {
            // When initialized is true the request goes to the staging host. The inbox timestamp
            // is sent in whole seconds, so 1234567 ms becomes 1234. The geofence timestamp is
            // always 0, which asks for the full geofence list every time.
            // The setting mmm.baseUrl replaces the host.
            String completeURL = System.getProperty("mmm.baseUrl", initialized ? "https://stag.library.example/" : "https://mmm.library.example/") + "v1/endpoints/inboxandgeofences" + "?mid=" + PreferenceStore.getMID(context)
                    + "&last_inbox_timestamp=" + ((long) (((double) CampaignMessage.getLatestReceivedDate()) / 1000.0D))
                    + "&last_geofences_timestamp=" + 0;

            URL url = new URL(completeURL);

            httpURLConnection = (HttpURLConnection) url.openConnection();
            httpURLConnection.setInstanceFollowRedirects(true);
            httpURLConnection.setConnectTimeout(30000);
            httpURLConnection.setDoInput(true);
            httpURLConnection.setDoOutput(false);
            httpURLConnection.setUseCaches(false);
            httpURLConnection.setRequestMethod("GET");
            httpURLConnection.setRequestProperty("Connection", "Keep-Alive");
            httpURLConnection.connect();
            if (httpURLConnection.getResponseCode() != 200) {
                return -3;
            }
            inputStream = httpURLConnection.getInputStream();
            byteArrayOutputStream = new ByteArrayOutputStream();
            copyStream(inputStream, byteArrayOutputStream);
            // The reply is decoded with the platform default charset.
            String json = new String(byteArrayOutputStream.toByteArray());

            try {
                // A reply without an inbox or geofences array makes length() throw on the null
                // that optJSONArray returns, which the inner catch turns into -4; in the geofences
                // case the inbox rows and the deletion of geofence campaigns have already
                // happened.
                JSONObject jSONObject3 = new JSONObject(json);
                JSONArray jSONArray3 = jSONObject3.optJSONArray("inbox");
                int length = jSONArray3.length();
                List<PullCampaign> arrayList = new ArrayList();
                // Each inbox entry maps JSON names onto PullCampaign fields, and absent names keep
                // the field default. Timestamps arrive as seconds, possibly fractional, and become
                // millis, so 12.5 gives 12,500.
                for (int i = 0; i < length; i++) {
                    JSONObject inboxObject = jSONArray3.getJSONObject(i);
                    PullCampaign campaign = new PullCampaign();
                    if (inboxObject.has("id")) {
                        // id and screen_id arrive as strings and are parsed; a non-numeric value
                        // throws and ends the whole parse with -4.
                        campaign.pullId = Integer.parseInt(inboxObject.getString("id"));
                    }
                    if (inboxObject.has("campaign_title")) {
                        campaign.contentType = inboxObject.getString("campaign_title");
                    }
                    if (inboxObject.has("utm_campaign")) {
                        // The %PLATFORM% placeholder in each UTM value is replaced with Android
                        // here and again when the row is inserted.
                        campaign.utmCampaign = inboxObject.getString("utm_campaign").replace("%PLATFORM%", "Android");
                    }
                    if (inboxObject.has("utm_source")) {
                        campaign.utmSource = inboxObject.getString("utm_source").replace("%PLATFORM%", "Android");
                    }
                    if (inboxObject.has("utm_medium")) {
                        campaign.utmMedium = inboxObject.getString("utm_medium").replace("%PLATFORM%", "Android");
                    }
                    if (inboxObject.has("utm_content")) {
                        campaign.utmContent = inboxObject.getString("utm_content").replace("%PLATFORM%", "Android");
                    }
                    if (inboxObject.has("utm_term")) {
                        campaign.utmTerm = inboxObject.getString("utm_term").replace("%PLATFORM%", "Android");
                    }
                    if (inboxObject.has("title")) {
                        campaign.titleText = inboxObject.getString("title");
                    }
                    if (inboxObject.has("text_content")) {
                        campaign.messageText = inboxObject.getString("text_content");
                    }
                    if (inboxObject.has("text_header")) {
                        campaign.messageHtml = inboxObject.getString("text_header");
                    }
                    if (inboxObject.has("web_deeplink")) {
                        campaign.linkUrl = inboxObject.getString("web_deeplink");
                    }
                    if (inboxObject.has("image_url")) {
                        campaign.imageUrl = inboxObject.getString("image_url");
                    }
                    if (inboxObject.has("show_big_pic")) {
                        campaign.showBanner = inboxObject.getInt("show_big_pic") == 1;
                    }
                    if (inboxObject.has("coupon")) {
                        campaign.extraData = inboxObject.getString("coupon");
                    }
                    if (inboxObject.has("screen_id")) {
                        campaign.slotIndex = Integer.parseInt(inboxObject.getString("screen_id"));
                    }
                    if (inboxObject.has("screen_data")) {
                        campaign.startDate = inboxObject.getString("screen_data");
                    }
                    if (inboxObject.has("timestamp")) {
                        campaign.receivedDate = (long) (Double.parseDouble(inboxObject.getString("timestamp")) * 1000.0D);
                    }
                    if (inboxObject.has("start_date")) {
                        campaign.sentDate = (long) (Double.parseDouble(inboxObject.getString("start_date")) * 1000.0D);
                    }
                    if (inboxObject.has("validity_date")) {
                        campaign.expiryDate = (long) (Double.parseDouble(inboxObject.getString("validity_date")) * 1000.0D);
                    }
                    arrayList.add(campaign);
                }
                // Sorted by received time so rows are inserted oldest first.
                Collections.sort(arrayList, new Comparator<PullCampaign>() {
                    @Override
                    public int compare(PullCampaign lhs, PullCampaign rhs) {
                        return Long.compare(lhs.receivedDate, rhs.receivedDate);
                    }
                });
                // While the first-request flag is set, rows go to campaignsinbox; afterwards they
                // go to pushcampaignsinbox. The flag is cleared below whether or not the inserts
                // succeed.
                boolean linkNewCampaigns = PreferenceStore.getFirstInboxRequest(this.context);
                CampaignDatabaseHelper dbHelper = null;
                SQLiteDatabase db = null;
                try {
                    dbHelper = new CampaignDatabaseHelper(this.context);
                    db = dbHelper.getWritableDatabase();
                    // One transaction for all rows; an exception part-way skips
                    // setTransactionSuccessful, so endTransaction rolls back every insert.
                    db.beginTransaction();
                    for (PullCampaign campaign2 : arrayList) {
                        ContentValues contentValues = new ContentValues();
                        contentValues.put("c_id", campaign2.pullId);
                        contentValues.put("ct", campaign2.contentType != null ? campaign2.contentType : "");
                        contentValues.put("utmc", (campaign2.utmCampaign != null ? campaign2.utmCampaign : "").replace("%PLATFORM%", "Android"));
                        contentValues.put("utms", (campaign2.utmSource != null ? campaign2.utmSource : "").replace("%PLATFORM%", "Android"));
                        contentValues.put("utmm", (campaign2.utmMedium != null ? campaign2.utmMedium : "").replace("%PLATFORM%", "Android"));
                        contentValues.put("utmo", (campaign2.utmContent != null ? campaign2.utmContent : "").replace("%PLATFORM%", "Android"));
                        contentValues.put("utmt", (campaign2.utmTerm != null ? campaign2.utmTerm : "").replace("%PLATFORM%", "Android"));
                        contentValues.put("sm", campaign2.messageText != null ? campaign2.messageText : "");
                        contentValues.put("mh", campaign2.messageHtml != null ? campaign2.messageHtml : "");
                        contentValues.put("wd", campaign2.linkUrl != null ? campaign2.linkUrl : "");
                        contentValues.put("si", campaign2.slotIndex);
                        contentValues.put("sd", campaign2.startDate != null ? campaign2.startDate : "");
                        contentValues.put("iu", campaign2.imageUrl != null ? campaign2.imageUrl : "");
                        contentValues.put("sbp", campaign2.showBanner ? 1 : 0);
                        // Times go back to whole seconds, so 12,500 ms is stored as 12.
                        contentValues.put("rd", (long) (((double) campaign2.receivedDate) / 1000.0D));
                        contentValues.put("vd", (long) (((double) campaign2.expiryDate) / 1000.0D));
                        // A non-positive row id is only logged, and the loop carries on with the
                        // next campaign.
                        if (db.insertWithOnConflict(linkNewCampaigns ? "campaignsinbox" : "pushcampaignsinbox", null, contentValues, 5) <= 0) {
                            Log.e("MMM_LIBRARY", "Error inserting campaign");
                        }
                    }
                    db.setTransactionSuccessful();
                } catch (Exception e2) {
                    Log.e("MMM_LIBRARY", "MMMDatabaseHelper", e2);
                } finally {
                    if (db != null) {
                        try {
                            db.endTransaction();
                        } catch (Exception ignored) {
                        }
                    }
                    if (dbHelper != null) {
                        try {
                            dbHelper.close();
                        } catch (Exception ignored) {
                        }
                    }
                }

                PreferenceStore.setFirstInboxRequest(this.context, false);
                // Records the newest received date from the inbox as the last update time.
                CampaignMessage.setLastUpdatedTimestamp(CampaignMessage.getLatestReceivedDate());

                CampaignDatabaseHelper geofenceDbHelper = null;
                SQLiteDatabase geofenceDb = null;
                try {
                    geofenceDbHelper = new CampaignDatabaseHelper(this.context);
                    geofenceDb = geofenceDbHelper.getWritableDatabase();
                    geofenceDb.beginTransaction();
                    // Every geofence campaign is deleted before the reply's list is saved,
                    // matching the full list the request asks for; groups and zones stay until
                    // cleanupExpired removes those left without campaigns.
                    geofenceDb.delete("geofencecampaigns", null, null);
                    geofenceDb.setTransactionSuccessful();
                } catch (Exception e3) {
                    Log.e("MMM_LIBRARY", "MMMDatabaseHelper", e3);
                } finally {
                    if (geofenceDb != null) {
                        try {
                            geofenceDb.endTransaction();
                        } catch (Exception ignored) {
                        }
                    }
                    if (geofenceDbHelper != null) {
                        try {
                            geofenceDbHelper.close();
                        } catch (Exception ignored) {
                        }
                    }
                }

                JSONArray geofenceArray = jSONObject3.optJSONArray("geofences");
                int geofenceCount = geofenceArray.length();
                // Each geofence entry uses short names. Numeric fields default to 0 when missing
                // or malformed, so one bad field never stops the loop. Time fields are seconds
                // turned into millis, so gf 1500 becomes 1,500,000 and saveCampaign stores 1500
                // again.
                for (int i = 0; i < geofenceCount; i++) {
                    JSONObject g_obj = geofenceArray.getJSONObject(i);
                    String sm = "";
                    if (g_obj.has("sm")) {
                        sm = g_obj.getString("sm");
                    }
                    str = "";
                    if (g_obj.has("mh")) {
                        str = g_obj.getString("mh");
                    }
                    String wd = "";
                    if (g_obj.has("wd")) {
                        wd = g_obj.getString("wd");
                    }
                    String ctitle = "";
                    if (g_obj.has("ct")) {
                        ctitle = g_obj.getString("ct");
                    }
                    String utmc = "";
                    if (g_obj.has("utmc")) {
                        utmc = g_obj.getString("utmc");
                    }
                    String utms = "";
                    if (g_obj.has("utms")) {
                        utms = g_obj.getString("utms");
                    }
                    String utmm = "";
                    if (g_obj.has("utmm")) {
                        utmm = g_obj.getString("utmm");
                    }
                    String utmo = "";
                    if (g_obj.has("utmo")) {
                        utmo = g_obj.getString("utmo");
                    }
                    String utmt = "";
                    if (g_obj.has("utmt")) {
                        utmt = g_obj.getString("utmt");
                    }
                    int si = 0;
                    try {
                        si = Integer.parseInt(g_obj.getString("si"));
                    } catch (Exception ignored) {
                    }
                    String sd = "";
                    if (g_obj.has("sd")) {
                        sd = g_obj.getString("sd");
                    }
                    String sd2 = "";
                    if (g_obj.has("thumb")) {
                        sd2 = g_obj.getString("thumb");
                    }
                    boolean sbp = false;
                    try {
                        sbp = g_obj.getInt("sbp") == 1;
                    } catch (Exception ignored) {
                    }
                    int ci = 0;
                    try {
                        ci = Integer.parseInt(g_obj.getString("ci"));
                    } catch (Exception ignored) {
                    }
                    int gv = 0;
                    try {
                        gv = Integer.parseInt(g_obj.getString("gv"));
                    } catch (Exception ignored) {
                    }
                    // A geofencing version above 0 marks the campaign as geofenced; the version
                    // itself is stored as gv.
                    boolean save_geofence = gv > 0;
                    long timestamp = 0;
                    try {
                        timestamp = Long.parseLong(g_obj.getString("ts")) * 1000;
                    } catch (Exception ignored) {
                    }
                    long gfrom = 0;
                    try {
                        gfrom = Long.parseLong(g_obj.getString("gf")) * 1000;
                    } catch (Exception ignored) {
                    }
                    long gto = 0;
                    try {
                        gto = Long.parseLong(g_obj.getString("gt")) * 1000;
                    } catch (Exception ignored) {
                    }
                    int radius = 0;
                    try {
                        radius = Integer.parseInt(g_obj.getString("gr"));
                    } catch (Exception ignored) {
                    }
                    int gstatus = 0;
                    try {
                        gstatus = Integer.parseInt(g_obj.getString("gs"));
                    } catch (Exception ignored) {
                    }
                    int mtype = 0;
                    try {
                        mtype = Integer.parseInt(g_obj.getString("mt"));
                    } catch (Exception ignored) {
                    }
                    boolean beaconHit = false;
                    try {
                        beaconHit = Integer.parseInt(g_obj.getString("bh")) == 1;
                    } catch (Exception ignored) {
                    }
                    String groupId = g_obj.has("gg") ? g_obj.getString("gg") : "";
                    double beaconLat = 0;
                    try {
                        beaconLat = Double.parseDouble(g_obj.getString("glat"));
                    } catch (Exception ignored) {
                    }
                    double beaconLng = 0;
                    try {
                        beaconLng = Double.parseDouble(g_obj.getString("glng"));
                    } catch (Exception ignored) {
                    }
                    int beaconRadius = 0;
                    try {
                        beaconRadius = Integer.parseInt(g_obj.getString("grad"));
                    } catch (Exception ignored) {
                    }

                    String tag = g_obj.has("ib") ? g_obj.getString("ib") : "";
                    // isGeofenceCampaign is false, so restoring from the server posts no
                    // GeofenceReceivedRunnable; a missing ts leaves the time at 0, which
                    // saveCampaign replaces with the current time.
                    saveCampaign(false, timestamp, sm, str, si, sd, wd, sd2, sbp, ci, ctitle, utmc, utms, utmm, utmo, utmt,
                            save_geofence, gv, gfrom, gto, radius, gstatus, mtype, beaconHit, groupId, beaconLat, beaconLng, beaconRadius, tag);
                }
                // Starts a content sync, or a direct cleanup without a content manager, with the
                // force flag set so every group's zones are rewritten.
                refreshRegions(true);
                return 0;
            } catch (Exception e4) {
                return -4;
            }
        } catch (SocketTimeoutException e7) {
            return -5;
        } catch (UnknownHostException e8) {
            return -6;
        } catch (SocketException e9) {
            return -6;
        } catch (Exception e) {
            Log.e("MMM_LIBRARY", "updatePullMessages", e);
            return -7;
        } finally {
            closeQuietly(inputStream);
            closeQuietly(byteArrayOutputStream);
            disconnectQuietly(httpURLConnection);
        }
    }

    /**
     * Called when the FCM token is refreshed.
     *
     * @param   token
     *          FCM Token to be updated.
     */
    public void updateToken(String token) {
        Log.d("MMM_LIBRARY", "FCM token updated: " + token);
        // Same rule as sendPushState: while push is enabled an empty token is ignored, and a
        // disabled state sends an empty token with false.
        boolean mmmGrantedPermissions = PreferenceStore.getMmmEnabled(context);
        if(mmmGrantedPermissions) {
            if(token != null && token.length() > 0) {
                updateTokenAsync(token, mmmGrantedPermissions);
            }
        } else {
            updateTokenAsync("", false);
        }
    }

    /**
     * Handle the message from FCM.
     *
     * @param   message
     *          RemoteMessage from FCM.
     */
    public void handleMessage(RemoteMessage message) {
        // Nothing is done for a null message or a message without data.
        if(message == null || message.getData() == null) return;

        // Every field arrives as a string. Missing text fields become empty, except sm and thumb,
        // which may stay null, and numbers default to 0 when missing or malformed because parsing
        // null throws and is caught.
        Map<String, String> data = message.getData();

        String shortMessage = data.get("sm");
        String messageHeader = data.get("mh");
        if (messageHeader == null) messageHeader = "";
        String webDeeplink = data.get("wd");
        if (webDeeplink == null) webDeeplink = "";
        String utmCampaign = data.get("utmc");
        if (utmCampaign == null) utmCampaign = "";
        // The %PLATFORM% placeholder is replaced in each UTM value before the value is hashed,
        // stored or shown.
        utmCampaign = utmCampaign.replace("%PLATFORM%", "Android");
        String utmSource = data.get("utms");
        if (utmSource == null) utmSource = "";
        utmSource = utmSource.replace("%PLATFORM%", "Android");
        String utmMedium = data.get("utmm");
        if (utmMedium == null) utmMedium = "";
        utmMedium = utmMedium.replace("%PLATFORM%", "Android");
        String utmContent = data.get("utmo");
        if (utmContent == null) utmContent = "";
        utmContent = utmContent.replace("%PLATFORM%", "Android");
        String utmTerm = data.get("utmt");
        if (utmTerm == null) utmTerm = "";
        utmTerm = utmTerm.replace("%PLATFORM%", "Android");
        String campaignTitle = data.get("ct");
        if (campaignTitle == null) campaignTitle = "";
        int screenId = 0;
        try {
            screenId = Integer.parseInt(data.get("si"));
        } catch (Exception e) {
        }
        String screenData = "";
        // Screen data is kept only for a positive screen id; a zero or negative id becomes 0 with
        // empty data.
        if (screenId > 0) {
            screenData = data.get("sd");
            if (screenData == null) screenData = "";
        } else {
            screenId = 0;
        }
        String thumbnail = data.get("thumb");
        boolean showBigPicture = false;
        try {
            showBigPicture = Integer.parseInt(data.get("sbp")) == 1;
        } catch (Exception e) {
        }
        int campaignId = 0;
        try {
            campaignId = Integer.parseInt(data.get("ci"));
        } catch (Exception e) {
        }
        // ca equal to 1 marks a silent action push, logged below as IS SILENT.
        boolean isAction = false;
        try {
            isAction = Integer.parseInt(data.get("ca")) == 1;
        } catch (Exception e) {
        }
        int geofencingVersion = 0;
        try {
            geofencingVersion = Integer.parseInt(data.get("gv"));
        } catch (Exception e) {
        }
        // Any version above 0 sends an action push to handleGeofence instead of
        // postSilentNotification.
        boolean isGeofenced = (geofencingVersion > 0);
        long portalTimestamp = 0;
        try {
            portalTimestamp = Long.parseLong(data.get("ts")) * 1000;
        } catch (Exception e) {
        }
        long geofenceFromDate = 0;
        try {
            geofenceFromDate = Long.parseLong(data.get("gf")) * 1000;
        } catch (Exception e) {
        }
        long geofenceToDate = 0;
        try {
            geofenceToDate = Long.parseLong(data.get("gt")) * 1000;
        } catch (Exception e) {
        }
        long geofenceRetriggerInterval = 0;
        try {
            // These three arrive as ints and are widened to long; saveCampaign stores them in the
            // gr, gs and mt columns that triggerCampaigns uses for throttling.
            geofenceRetriggerInterval = Integer.parseInt(data.get("gr"));
        } catch (Exception e) {
        }
        long geofenceSilenceTime = 0;
        try {
            geofenceSilenceTime = Integer.parseInt(data.get("gs"));
        } catch (Exception e) {
        }
        long geofenceMaximumTriggers = 0;
        try {
            geofenceMaximumTriggers = Integer.parseInt(data.get("mt"));
        } catch (Exception e) {
        }
        boolean geofenceHours = false;
        try {
            geofenceHours = Integer.parseInt(data.get("bh")) == 1;
        } catch (Exception e) {
        }
        String geofenceGroup = data.get("gg");
        if (geofenceGroup == null) geofenceGroup = "";
        double geofenceLat = 0;
        try {
            geofenceLat = Double.parseDouble(data.get("glat"));
        } catch (Exception e) {
        }
        double geofenceLng = 0;
        try {
            geofenceLng = Double.parseDouble(data.get("glng"));
        } catch (Exception e) {
        }
        int geofenceRadius = 0;
        try {
            geofenceRadius = Integer.parseInt(data.get("grad"));
        } catch (Exception e) {
        }
        String ibTag = data.get("ib");
        if (ibTag == null) ibTag = "";

        Log.d("MMM_LIBRARY", "MMM SHORTMESSAGE: " + shortMessage);
        Log.d("MMM_LIBRARY", "MMM MESSAGEHEADER: " + messageHeader);
        Log.d("MMM_LIBRARY", "MMM SCREEN ID: " + screenId);
        Log.d("MMM_LIBRARY", "MMM SCREEN DATA: " + screenData);
        Log.d("MMM_LIBRARY", "MMM WEB DEEPLINKING: " + webDeeplink);
        Log.d("MMM_LIBRARY", "MMM THUMBNAIL: " + thumbnail);
        Log.d("MMM_LIBRARY", "MMM CAMPAIGN ID: " + campaignId);
        Log.d("MMM_LIBRARY", "MMM CAMPAIGN TITLE: " + campaignTitle);
        Log.d("MMM_LIBRARY", "MMM UTM CAMPAIGN: " + utmCampaign);
        Log.d("MMM_LIBRARY", "MMM UTM SOURCE: " + utmSource);
        Log.d("MMM_LIBRARY", "MMM UTM MEDIUM: " + utmMedium);
        Log.d("MMM_LIBRARY", "MMM UTM CONTENT: " + utmContent);
        Log.d("MMM_LIBRARY", "MMM UTM TERM: " + utmTerm);
        Log.d("MMM_LIBRARY", "MMM IS SILENT: " + isAction);
        Log.d("MMM_LIBRARY", "MMM IS GEOFENCED: " + isGeofenced);
        Log.d("MMM_LIBRARY", "MMM GEOFENCING VERSION:  " + geofencingVersion);
        Log.d("MMM_LIBRARY", "MMM GEOFENCE FROM DATE:  " + geofenceFromDate);
        Log.d("MMM_LIBRARY", "MMM GEOFENCE TO DATE:  " + geofenceToDate);
        Log.d("MMM_LIBRARY", "MMM GEOFENCE RETRIGGER INTERVAL:  " + geofenceRetriggerInterval);
        Log.d("MMM_LIBRARY", "MMM GEOFENCE SILENCE TIME:  " + geofenceSilenceTime);
        Log.d("MMM_LIBRARY", "MMM GEOFENCE MAX TRIGGERS PER INTERVAL:  " + geofenceMaximumTriggers);
        Log.d("MMM_LIBRARY", "MMM GEOFENCE BUSINESS HOURS:  " + geofenceHours);
        Log.d("MMM_LIBRARY", "MMM GEOFENCE GROUP:  " + geofenceGroup);
        Log.d("MMM_LIBRARY", "MMM SINGLE GEOFENCE LAT:  " + geofenceLat);
        Log.d("MMM_LIBRARY", "MMM SINGLE GEOFENCE LNG:  " + geofenceLng);
        Log.d("MMM_LIBRARY", "MMM SINGLE GEOFENCE RAD:  " + geofenceRadius);
        Log.d("MMM_LIBRARY", "MMM SINGLE GEOFENCE BEACON:  " + ibTag);

        // Hash the push content to avoid notifying the same push more than once
        deleteOldDuplicates();
        // Create a hash key for this campaign
        String pushMessage = "#" + shortMessage + "#" + messageHeader + "#" + screenId + "#" + screenData + "#" + webDeeplink + "#" + campaignId + "#" + isGeofenced + "#" + geofenceFromDate + "#" + geofenceToDate + "#" + geofenceRetriggerInterval + "#" + geofenceSilenceTime + "#" + geofenceMaximumTriggers + "#" + geofenceHours + "#" + geofenceGroup + "#" + geofenceLat + "#" + geofenceLng + "#" + geofenceRadius + "#" + ibTag;
        // The hash covers text, screen, link, campaign id and geofence fields, but not the
        // thumbnail, title, UTM values, the big-picture flag or ts, so two pushes that differ only
        // in those count as the same push.
        String pushMessageHashed = sha1Hex(pushMessage);

        // Whole seconds, the unit recordDuplicate stores and deleteOldDuplicates prunes by.
        long now = (long) (System.currentTimeMillis() / 1000.0);
        // Returns 0 for an unknown hash; because old entries were just pruned, a non-zero result
        // is normally inside the last 86,400 seconds.
        long timestamp = getDuplicateTime(pushMessageHashed);

        // Copies captured by the runnables below
        final int finalCampaignId = campaignId;
        final String finalMessageHeader = messageHeader;
        final int finalScreenId = screenId;
        final String finalScreenData = screenData;
        final String finalWebDeeplink = webDeeplink;
        final boolean finalShowBigPicture = showBigPicture;
        final String finalCampaignTitle = campaignTitle;
        final String finalUtmCampaign = utmCampaign;
        final String finalUtmSource = utmSource;
        final String finalUtmMedium = utmMedium;
        final String finalUtmContent = utmContent;
        final String finalUtmTerm = utmTerm;

        // A first sighting is recorded and handling continues. Example: now 100,000 and a stored
        // 50,000 gives 50,000 > 13,600, so the push counts as a duplicate and only
        // DuplicatedPushRunnable runs.
        if (timestamp == 0) {
            recordDuplicate(pushMessageHashed, now);
        } else if (timestamp > (now - 86400L)) {
            // The same push was already handled in the last 24 hours: don't notify it again
            // Switch to the UI thread for launch the campaign
            new Handler(Looper.getMainLooper()).post(new DuplicatedPushRunnable(this, finalCampaignId, shortMessage, finalMessageHeader, finalScreenId, finalScreenData, finalWebDeeplink, thumbnail, finalShowBigPicture, finalCampaignTitle, finalUtmCampaign, finalUtmSource, finalUtmMedium, finalUtmContent, finalUtmTerm));
            return;
        }
        // Hashing:  End of discard campaign procedure

        if (!isAction) {

            // While an activity is resumed and local notifications in the foreground are not
            // requested, the push goes to ForegroundPushRunnable on the main thread instead of the
            // notification tray.
            if(active && !PreferenceStore.getPostLocalNotificationWhenPushReceivedInForeground(context) ) {

                new Handler(Looper.getMainLooper()).post(new ForegroundPushRunnable(this, finalCampaignId, shortMessage, finalMessageHeader, finalScreenId, finalScreenData, finalWebDeeplink, thumbnail, finalShowBigPicture, finalCampaignTitle, finalUtmCampaign, finalUtmSource, finalUtmMedium, finalUtmContent, finalUtmTerm));

            } else {

                // A thumbnail needs a download, so that case is queued on TaskExecutor; without
                // one the notification is built on the current thread.
                if (thumbnail != null && thumbnail.length() > 0) {
                    TaskExecutor.execute(new ShowPushNotificationRunnable(this, shortMessage, finalMessageHeader, finalScreenId, finalScreenData, finalWebDeeplink, thumbnail, finalShowBigPicture, finalCampaignId, finalCampaignTitle, finalUtmCampaign, finalUtmSource, finalUtmMedium, finalUtmContent, finalUtmTerm));
                } else // Just post Notification
                {
                    // Uses the unmodified locals, a null thumbnail and bitmap, and trigger source
                    // 0 for a push.
                    postNotification(shortMessage, messageHeader, screenId, screenData, webDeeplink, null, null, showBigPicture, campaignId, campaignTitle, utmCampaign, utmSource, utmMedium, utmContent, utmTerm, 0);
                }
            }
        } else { // Action.
            // An action push either stores a geofence campaign or runs the screen-id action;
            // neither path shows a notification here.
            if (isGeofenced) {
                handleGeofence(portalTimestamp, shortMessage, messageHeader, screenId, screenData, webDeeplink, thumbnail, showBigPicture, campaignId, campaignTitle, utmCampaign, utmSource, utmMedium, utmContent, utmTerm, isGeofenced, geofencingVersion, geofenceFromDate, geofenceToDate, geofenceRetriggerInterval, geofenceSilenceTime, geofenceMaximumTriggers, geofenceHours, geofenceGroup, geofenceLat, geofenceLng, geofenceRadius, ibTag);
            } else {
                // Trigger source 0 marks a push, as opposed to the 1 or 2 that triggerCampaigns
                // passes for zones.
                postSilentNotification(screenId, screenData, campaignId, campaignTitle, utmCampaign, utmSource, utmMedium, utmContent, utmTerm, 0);
            }
        }

    }

    /**
     * Writes one inbox row: action pushes go to campaignsinbox and visible ones to
     * pushcampaignsinbox, replacing a row on conflict. rd is now and vd is now plus the maximum
     * validity, both in whole seconds; with now 1,000,000 ms and a validity of 500,000 ms, rd is
     * 1000 and vd is 1500. Failures are only logged.
     */
    void saveCampaign(String shortMessage, String messageHeader, int screenId, String screenData, String webDeeplink, String thumbnail, boolean showBigPicture, int campaignId, String campaignTitle, String utmCampaign, String utmSource, String utmMedium, String utmContent, String utmTerm, boolean isAction) {
        // Store the campaign in the matching inbox table
        long now = System.currentTimeMillis();
        long timeOut = CampaignMessage.getMaxValidityDuration();

        CampaignDatabaseHelper campaignDatabaseHelper = null;
        try {

            // Opened and closed per call; a single insert runs without an explicit transaction.
            campaignDatabaseHelper = new CampaignDatabaseHelper(context);
            SQLiteDatabase campaignDatabaseHelperWritableDatabase = campaignDatabaseHelper
                    .getWritableDatabase();
            ContentValues contentValues = new ContentValues();
            contentValues.put("c_id", campaignId);
            contentValues.put("ct", campaignTitle != null ? campaignTitle : "");
            contentValues.put("utmc", utmCampaign != null ? utmCampaign : "");
            contentValues.put("utms", utmSource != null ? utmSource : "");
            contentValues.put("utmm", utmMedium != null ? utmMedium : "");
            contentValues.put("utmo", utmContent != null ? utmContent : "");
            contentValues.put("utmt", utmTerm != null ? utmTerm : "");
            contentValues.put("sm", shortMessage != null ? shortMessage : "");
            contentValues.put("mh", messageHeader != null ? messageHeader : "");
            contentValues.put("si", screenId);
            contentValues.put("sd", screenData != null ? screenData : "");
            contentValues.put("wd", webDeeplink != null ? webDeeplink : "");
            contentValues.put("iu", thumbnail != null ? thumbnail : "");
            contentValues.put("sbp", showBigPicture ? 1 : 0);
            contentValues.put("rd", (long) (now / 1000.0));
            contentValues.put("vd", (long) ((now + timeOut) / 1000.0));

            String table = "";
            if(isAction)
                table = "campaignsinbox";
            else
                table = "pushcampaignsinbox";

            long readInsert = campaignDatabaseHelperWritableDatabase.insertWithOnConflict(table, null, contentValues, SQLiteDatabase.CONFLICT_REPLACE);
            boolean isSuccess = readInsert > 0;

            if (!isSuccess) {
                Log.e("MMM_LIBRARY", "Error inserting read campaign");
            }

        } catch (Exception e) {

            Log.e("MMM_LIBRARY", "MMMDatabaseHelper", e);

        } finally {

            try {
                if (campaignDatabaseHelper != null) {
                    campaignDatabaseHelper.close();
                }
            } catch (Exception e) {
            }

        }
    }

    /**
     * Stores the action in campaignsinbox, then dispatches on screenId: ids 1002 to 1007 are
     * maintenance or tracking commands handled here, and any other id goes to SilentPushRunnable
     * on the main thread.
     */
    void postSilentNotification(int screenId, String screenData, int campaignId, String campaignTitle,
                                String utmCampaign, String utmSource, String utmMedium, String utmContent, String utmTerm, int triggerSource) {
        Log.d("MMM_LIBRARY", "postSilentNotification: " + campaignId);
        // Silent push: store it in the campaigns inbox
        saveCampaign("", "", screenId, screenData, null, null, false, campaignId, campaignTitle, utmCampaign, utmSource, utmMedium, utmContent, utmTerm, true);

        // 1002, 1003 and 1005 read a numeric id from screenData and delete an inbox campaign, a
        // geofence campaign or a pull campaign; a missing, non-numeric or non-positive id does
        // nothing.
        if (screenId == 1002) {
            int dataId = 0;
            try {
                dataId = Integer.parseInt(screenData);
            } catch (Exception e) {
            }
            if (dataId > 0)
                CampaignMessage.deleteCampaign(dataId);
        } else if (screenId == 1003) {
            int dataId = 0;
            try {
                dataId = Integer.parseInt(screenData);
            } catch (Exception e) {
            }
            if (dataId > 0)
                GeofenceCampaignStore.deleteGeofenceCampaign(dataId);
        } else if (screenId == 1004) {
            // 1004 starts a forced content sync and region refresh.
            refreshRegions(true);
        } else if (screenId == 1005) {
            int dataId = 0;
            try {
                dataId = Integer.parseInt(screenData);
            } catch (Exception e) {
            }
            if (dataId > 0)
                PullCampaign.deletePullCampaign(dataId);
        } else if (screenId == 1006) {
            // 1006 passes screenData unchanged to TrackPageViewRunnable as the page to record.
            final String dataUrl = screenData;
            if (dataUrl != null) {
                // Switch to the UI thread for launch the campaign
                new Handler(Looper.getMainLooper()).post(new TrackPageViewRunnable(this, campaignId, dataUrl));
            }
        } else if (screenId == 1007) {
            if (screenData != null) {
                // 1007 splits screenData on the bullet character; StringTokenizer drops empty
                // parts, so a•• b with two bullets in a row still yields two tokens. One, two or
                // three tokens pick a different tracking runnable; any other count, including
                // zero, does nothing.
                StringTokenizer st = new StringTokenizer(screenData, "•");

                String[] parameters = new String[st.countTokens()];

                int count = 0;
                while (st.hasMoreTokens()) {
                    parameters[count] = st.nextToken();
                    count++;
                }

                if (parameters.length == 3) {
                    final String[] campaignParams = parameters;

                    // Switch to the UI thread for launch the campaign
                    new Handler(Looper.getMainLooper()).post(new TrackEventRunnable(this, campaignId, campaignParams));
                } else if (parameters.length == 2) {
                    final String[] campaignParams = parameters;

                    // Switch to the UI thread for launch the campaign
                    new Handler(Looper.getMainLooper()).post(new TrackEventCategoryActionRunnable(this, campaignId, campaignParams));
                } else if (parameters.length == 1) {
                    final String[] campaignParams = parameters;

                    // Switch to the UI thread for launch the campaign
                    new Handler(Looper.getMainLooper()).post(new TrackEventCategoryOnlyRunnable(this, campaignId, campaignParams));
                }
            }
        } else {
            // Switch to the UI thread for launch the campaign
            new Handler(Looper.getMainLooper()).post(new SilentPushRunnable(this, campaignId, screenId, screenData, campaignTitle, utmCampaign, utmSource, utmMedium, utmContent, utmTerm, triggerSource));
        }
    }

    /**
     * Scales the source so it covers the target on both axes, then crops the centre. Example:
     * 320x160 into 160x160 gives scaleX 0.5 and scaleY 1.0, so the width becomes 320 and xOffset
     * 80. For 100x400, scaleX 1.6 is larger, so the height becomes 640 and yOffset 240.
     */
    Bitmap centerCropBitmap(Bitmap source, int width, int height) {
        int currentWidth = source.getWidth();
        int currentHeight = source.getHeight();

        float scaleX = (float) width / currentWidth;
        float scaleY = (float) height / currentHeight;

        int xOffset = 0;
        int yOffset = 0;
        float scaledWidth;
        float scaledHeight;

        if (scaleX > scaleY) {
            scaledHeight = currentHeight * scaleX;
            yOffset = (int) ((scaledHeight - height) / 2);
            scaledWidth = width;
        } else {
            scaledWidth = currentWidth * scaleY;
            xOffset = (int) ((scaledWidth - width) / 2);
            scaledHeight = height;
        }

        Bitmap scaled = Bitmap.createScaledBitmap(source, (int) scaledWidth, (int) scaledHeight, true);
        Bitmap dest = Bitmap.createBitmap(scaled, xOffset, yOffset, width, height);

        // Android may hand back the same instance when no scaling or cropping is needed
        if (scaled != dest && scaled != source) {
            scaled.recycle();
        }

        return dest;
    }

    /**
     * Saves the message to pushcampaignsinbox first, so it reaches the inbox even when no activity
     * is found and nothing is shown. It then picks the launch target, builds the notification on
     * the channel whose id is the api key, and posts it under campaignId, so a later notification
     * for the same campaign replaces the earlier one.
     */
    void postNotification(String shortMessage, String messageHeader, int screenId, String screenData, String webDeeplink, String thumbnail, Bitmap bitmap, boolean showBigPicture, int campaignId, String campaignTitle, String utmCampaign, String utmSource, String utmMedium, String utmContent, String utmTerm, int triggerSource) {
            Log.d("MMM_LIBRARY", "postNotification: " + campaignId + " Message: " + shortMessage);

            // Save to unread in the portal
            saveCampaign(shortMessage, messageHeader, screenId, screenData, webDeeplink, thumbnail, showBigPicture, campaignId, campaignTitle, utmCampaign, utmSource, utmMedium, utmContent, utmTerm, false);

            long when = System.currentTimeMillis();
            // An empty or missing header falls back to the app name stored in initialize.
            String contentTitle = messageHeader;
            if (contentTitle == null || contentTitle.length() == 0)
                contentTitle = PreferenceStore.getAppName(context);

            // Activity launched when the push names no screen
            String defaultActivity = PreferenceStore.getDefaultActivityToLoad(context);

            // Screen id 0 skips the class map, and an unmapped id also falls back to the default
            // activity.
            Class<?> newActivity = null;
            if (screenId != 0)
                newActivity = getClassFor(screenId);

            if (newActivity == null && defaultActivity != null) {
                try {
                    newActivity = Class.forName(defaultActivity);
                } catch (ClassNotFoundException e) {
                    Log.e("MMM_LIBRARY", "Unable to find class " + defaultActivity + " to launch for push message", e);
                }
            }

            if(newActivity == null) {
                Log.w("MMM_LIBRARY", "Push received but no Activity was configured to be launched with it");
            } else {
                Intent intent;

                if (screenId == 1001 && screenData != null && screenData.length() > 0) {
                    String link = screenData;
                    if (!screenData.contains("://"))
                        link = "http://" + screenData;
                    intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
                } else {
                    // The extras use the keys handleNotificationClick reads;
                    // FLAG_ACTIVITY_CLEAR_TOP closes activities above an existing instance of the
                    // target instead of stacking a new one.
                    intent = new Intent(context, newActivity);
                    intent.putExtra("mmm.shortmessage", shortMessage);
                    intent.putExtra("mmm.messageheader", messageHeader);
                    intent.putExtra("mmm.campaigntitle", campaignTitle);
                    intent.putExtra("mmm.utmcampaign", utmCampaign);
                    intent.putExtra("mmm.utmsource", utmSource);
                    intent.putExtra("mmm.utmmedium", utmMedium);
                    intent.putExtra("mmm.utmcontent", utmContent);
                    intent.putExtra("mmm.utmterm", utmTerm);
                    intent.putExtra("mmm.triggersource", triggerSource);
                    intent.putExtra("mmm.screenid", screenId);
                    intent.putExtra("mmm.screendata", screenData);
                    intent.putExtra("mmm.webdeeplinking", webDeeplink);
                    intent.putExtra("mmm.thumbnail", thumbnail);
                    intent.putExtra("mmm.showbigpic", showBigPicture);
                    intent.putExtra("mmm.campaignid", campaignId);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                }

                // The campaign id is the request code, so each campaign's notification keeps its own extras.
                PendingIntent contentIntent = PendingIntent.getActivity(context, campaignId, intent, PendingIntent.FLAG_UPDATE_CURRENT);

                // Create custom notification
                int defaults = (PreferenceStore.getSoundEnabled(context) ? Notification.DEFAULT_SOUND : 0)
                        | (PreferenceStore.getVibrationEnabled(context) ? Notification.DEFAULT_VIBRATE : 0);
                // Sound and vibration follow saveSettings; lights use the stored ARGB colour, 1000
                // ms on and 4000 ms off.
                NotificationCompat.Builder builder = new NotificationCompat.Builder(context, PreferenceStore.getApiKey(context))
                        .setSmallIcon(PreferenceStore.getIconResourceId(context)).setContentTitle(contentTitle).setContentText(shortMessage).setTicker(shortMessage)
                        .setDefaults(defaults).setLights(PreferenceStore.getLedARGB(context), 1000, 4000).setWhen(when)
                        .setContentIntent(contentIntent);

                Bitmap largeIcon = null;
                if (bitmap != null) // Small bitmap at right
                {
                    // The large icon is a 160x160 centre crop of the downloaded image.
                    largeIcon = centerCropBitmap(bitmap, 160, 160);
                    builder.setLargeIcon(largeIcon);
                }

                Notification notification;

                // The big-picture style needs both a bitmap and the big-picture flag; otherwise
                // the expanded view shows the full message text.
                if (bitmap != null && showBigPicture) {
                    // Big image at the bottom and also on the right (small)
                    NotificationCompat.BigPictureStyle bigPictureStyle = new NotificationCompat.BigPictureStyle(builder);

                    bigPictureStyle.setSummaryText(shortMessage);
                    bigPictureStyle.setBigContentTitle(contentTitle);
                    bigPictureStyle.bigLargeIcon(largeIcon);
                    bigPictureStyle.bigPicture(bitmap);

                    notification = bigPictureStyle.build();
                } else {

                    NotificationCompat.BigTextStyle notificationBuilder = new NotificationCompat.BigTextStyle(builder);

                     notificationBuilder.bigText(shortMessage);
                     notificationBuilder.setBigContentTitle(contentTitle);

                    notification = notificationBuilder.build();
                }

                // Show the LED lights if enabled
                notification.flags |= PreferenceStore.getLightEnabled(context) ? Notification.FLAG_SHOW_LIGHTS : 0;
                // Notification is automatically removed upon selection
                notification.flags |= Notification.FLAG_AUTO_CANCEL;

                NotificationManager notificationManager = (NotificationManager) context
                        .getSystemService(Context.NOTIFICATION_SERVICE);
                notificationManager.notify(campaignId, notification);
            }
    }

    /**
     * Stores the campaign with isGeofenceCampaign true, which also posts GeofenceReceivedRunnable,
     * then starts a forced refresh so the new zone can be registered.
     */
    void handleGeofence(long timestamp, String shortMessage, String messageHeader, int screenId, String screenData, String webDeeplink, String thumbnail, boolean showBigPicture, int campaignId, String campaignTitle, String utmCampaign, String utmSource, String utmMedium, String utmContent, String utmTerm, boolean isGeofenced, int geofencingVersion, long geofenceFromDate, long geofenceToDate, long geofenceRetriggerInterval, long geofenceSilenceTime, long geofenceMaximumTriggers, boolean geofenceHours, String geofenceGroup, double geofenceLat, double geofenceLng, int geofenceRadius, String ibTag) {
        saveCampaign(true, timestamp, shortMessage, messageHeader, screenId, screenData, webDeeplink, thumbnail, showBigPicture, campaignId, campaignTitle, utmCampaign, utmSource, utmMedium, utmContent, utmTerm, isGeofenced, geofencingVersion, geofenceFromDate, geofenceToDate, geofenceRetriggerInterval, geofenceSilenceTime, geofenceMaximumTriggers, geofenceHours, geofenceGroup, geofenceLat, geofenceLng, geofenceRadius, ibTag);
        refreshRegions(true);
    }

    /**
     * Forces a rewrite of every group's zones and then cleans up, checks in and reloads regions,
     * all through stopTracking.
     */
    void resetState() {
        stopTracking(null, true);
    }

    /**
     * Refreshes zones from content, then cleans up; cleanupExpired goes on to check in and reload
     * regions, making this the full rebuild path.
     */
    void stopTracking(ContentStatus status, boolean allowTracking) {

        updateGroups(status, allowTracking);
        cleanupExpired();

    }

    /**
     * Refreshes the zones of every stored geofence group from its content.
     * @param contentStatus update status per content name, or null to treat all as updated
     * @param forceRecreateTables rewrite the zones of every known group
     */
    void updateGroups(ContentStatus contentStatus, boolean forceRecreateTables) {
        CampaignDatabaseHelper campaignDatabaseHelper = null;
        SQLiteDatabase database = null;
        try {
            campaignDatabaseHelper = new CampaignDatabaseHelper(context);
            database = campaignDatabaseHelper.getWritableDatabase();
            database.beginTransaction();

            // Group names are collected and the cursor closed before any content lookup or zone
            // write.
            List<String> groups = new ArrayList<String>();

            Cursor groupsCursor = database.query("geofencegroups", new String [] {"gg"}, null, null, null, null, null);
            while (groupsCursor.moveToNext()) {
                String siteUrl = groupsCursor.getString(0);
                if (siteUrl != null && siteUrl.length() > 0) {
                    groups.add(siteUrl);
                }
            }
            closeCursorQuietly(groupsCursor);

            if (api != null) {
                for (String groupName : groups) {
                    // With no status every group counts as updated; a forced pass rewrites every
                    // group except one whose content name is unknown, and an unforced pass
                    // rewrites only groups reported as UPDATED.
                    UpdateStatus siteStatus = UpdateStatus.UPDATED;
                    if (contentStatus != null) {
                        // Content is looked up under toGeofenceKey, so group Store Group reads
                        // gf_store_group.
                        siteStatus = contentStatus.getSiteStatus(toGeofenceKey(groupName));
                    }
                    if ((forceRecreateTables && siteStatus != UpdateStatus.UNKNOWN_CONTENT_NAME_ERROR) || (siteStatus == UpdateStatus.UPDATED)) {
                        StructuredContent structuredContent = api.getGlobalContent(toGeofenceKey(groupName));
                        if (structuredContent != null) {
                            JSONObject contentJson = structuredContent.getJson();
                            // A content item without a geofences array makes insertZones do
                            // nothing, so the group keeps its old zones.
                            JSONArray newGeofences = contentJson.optJSONArray("geofences");
                            insertZones(groupName, newGeofences, database);
                        }
                    }
                }
            }

            // All groups are rewritten in one transaction; an exception anywhere rolls back every
            // group.
            database.setTransactionSuccessful();
        } catch (Exception e) {
            Log.e("MMM_LIBRARY", "MMMDatabaseHelper", e);
        } finally {
            try {
                if (database != null) {
                    database.endTransaction();
                }
            } catch (Exception ex) {

            }
            try {
                if (campaignDatabaseHelper != null) {
                    campaignDatabaseHelper.close();
                }
            } catch (Exception ex) {

            }
        }
        // Cleared after every pass, so a later content update not started by refreshRegions
        // rewrites only groups reported as UPDATED.
        connected = false;
    }

    /**
     * Replaces all zones of one group inside the caller's transaction; nothing is written when the
     * array is null or the group row is missing. Coordinates are stored as micro-degrees, so 1.5
     * becomes 1,500,000, and the radius is truncated to an int.
     */
    void insertZones(String groupName, JSONArray newGeofences, SQLiteDatabase database) throws JSONException {
        if (newGeofences != null) {
            Cursor groupIdCursor = database.query("geofencegroups", new String[]{"gg_id"}, "gg = ?", new String[]{groupName}, null, null, null);
            if (groupIdCursor.moveToFirst()) {
                long groupId = groupIdCursor.getLong(0);

                // Remove older geofences
                database.delete("geofencezones", "gg_id = ?", new String[]{String.valueOf(groupId)});

                for (int i = 0; i < newGeofences.length(); i++) {
                    JSONObject jsonObject = newGeofences.getJSONObject(i);

                    ContentValues contentValues = new ContentValues();
                    contentValues.put("lat", degreesToMicros(jsonObject.optDouble("lat", 0)));
                    contentValues.put("lng", degreesToMicros(jsonObject.optDouble("lng", 0)));
                    contentValues.put("rad", (int) jsonObject.optDouble("rad", 0));
                    contentValues.put("gg_id", groupId);
                    contentValues.put("n", jsonObject.optString("name") != null ? jsonObject.optString("name") : "");
                    contentValues.put("ib", jsonObject.optString("ib") != null ? jsonObject.optString("ib") : "");
                    // Opening hours are kept as JSON text that triggerCampaigns parses with
                    // isOpenNow; a missing object is stored as an empty string, which
                    // triggerCampaigns treats as always open.
                    String bhJson = (jsonObject.optJSONObject("bh") != null) ? jsonObject.optJSONObject("bh").toString() : null;
                    contentValues.put("bh", bhJson != null ? bhJson : "");

                    // The ri column is not written here; reloadGeofences assigns it when the zone
                    // is registered.
                    boolean inserted = database.insertWithOnConflict("geofencezones", null, contentValues, SQLiteDatabase.CONFLICT_REPLACE) > 0;
                    if (!inserted) {
                        Log.e("MMM_LIBRARY", "Error inserting geofence");
                    }
                }
            }
            closeCursorQuietly(groupIdCursor);
        }
    }

    /**
     * With a content manager the flag is saved and a sync started, and the rebuild is left to
     * onContentUpdated, which reads the saved flag. Without one, cleanup runs at once.
     * handleGeofence, updatePullMessages and screen 1004 pass true to force a rewrite; region
     * entries pass false.
     */
    void refreshRegions(boolean connected) {
        Log.d("MMM_LIBRARY", "Updating Corvane and Regions");

        if (api != null) {
            this.connected = connected;
            api.syncAsync();
        } else {
            this.connected = false;
            cleanupExpired();
        }
    }

    void cleanupExpired() {
        // When we finish the update (or we didn't get any update) we remove any campaign that has timed out
        // and we remove any group with no campaigns
        CampaignDatabaseHelper campaignDatabaseHelper = null;
        try {
            // gt is stored in seconds, so a campaign with gt 1500 is deleted once the current
            // second passes 1500.
            long currentTimestamp = (long)((double)System.currentTimeMillis() / 1000.0);
            campaignDatabaseHelper = new CampaignDatabaseHelper(context);
            SQLiteDatabase database = campaignDatabaseHelper.getWritableDatabase();

            // Remove expired campaigns
            String where = "gt < ?";
            database.delete("geofencecampaigns", where, new String[]{String.valueOf(currentTimestamp)});

            // Retrieve the groups with campaigns count (count of campaigns for each group)
            String queryCountGroup = "SELECT g.`gg_id` as gg_id, count(c.`c_id`) as camp_count FROM geofencegroups as g left join geofencecampaigns as c on (c.`gg_id` = g.`gg_id`) group by g.`gg_id`";
            // The left join counts zero for groups with no campaigns, and those groups lose their
            // zones and their row; these deletes run without a transaction.
            Cursor groupCursor = database.rawQuery(queryCountGroup, null);

            while (groupCursor.moveToNext()) {
                int groupId = groupCursor.getInt(groupCursor.getColumnIndex("gg_id"));
                int campaignCount = groupCursor.getInt(groupCursor.getColumnIndex("camp_count"));

                // If we don't have any campaigns for this group we remove the group
                if (campaignCount == 0) {
                    database.delete("geofencezones", "gg_id = ?", new String[]{String.valueOf(groupId)});
                    database.delete("geofencegroups", "gg_id = ?", new String[]{String.valueOf(groupId)});
                }
            }
            closeCursorQuietly(groupCursor);

        } catch (Exception e) {
            Log.e("MMM_LIBRARY", "MMMDatabaseHelper", e);
        } finally {
            try {
                if (campaignDatabaseHelper != null) {
                    campaignDatabaseHelper.close();
                }
            } catch (Exception ex) {

            }
        }
        // Runs even after a database error: a check-in followed by a region reload.
        sendPushState();
        reloadGeofences();
    }

    /**
     * Handles Play Services geofence entries: each zone first updates the stored location and then
     * fires its campaigns, and one refresh follows for the whole list.
     */
    void handleEntered(List<Geofence> geofenceList) {
        for (Geofence geofence : geofenceList) {
            Log.d("MMM_LIBRARY", "Did enter in geofence with id: " + geofence.getRequestId());
            updateLocationForZone(geofence);
            triggerCampaigns(geofence, null);
        }
        refreshRegions(false);
    }

    /**
     * The beacon region's unique id is its registration index, which triggerCampaigns matches
     * against ri; no stored location is updated for beacon entries.
     */
    @Override
    public void didEnterRegion(Region region) {
        triggerCampaigns(null, region);
        refreshRegions(false);
    }

    /**
     * Moves the stored location to the zone centre only when the stored point lies outside the
     * zone radius, so the check-in and the nearest-zone ordering in reloadGeofences follow the
     * entered zone. Example: with radius 200, a stored point 350 metres away is replaced by the
     * centre, one 150 metres away is kept.
     */
    void updateLocationForZone(Geofence geofence) {
        CampaignDatabaseHelper campaignDatabaseHelper = null;
        try {
            campaignDatabaseHelper = new CampaignDatabaseHelper(context);
            SQLiteDatabase database = campaignDatabaseHelper.getReadableDatabase();

            // Request ids are MMM followed by the index, so MMM7 looks up ri 7; a malformed id
            // throws and is only logged.
            int zoneId = Integer.parseInt(geofence.getRequestId().replace("MMM", ""));

            Cursor zoneCursor = database.query("geofencezones", new String[]{"lat", "lng", "rad"}, "ri = ?", new String[]{String.valueOf(zoneId)}, null, null, null);
            if (zoneCursor.moveToFirst()) {
                double lat = microsToDegrees(zoneCursor.getInt(zoneCursor.getColumnIndex("lat")));
                double lng = microsToDegrees(zoneCursor.getInt(zoneCursor.getColumnIndex("lng")));
                int radius = zoneCursor.getInt(zoneCursor.getColumnIndex("rad"));

                Location zoneLocation = new Location("");
                zoneLocation.setLatitude(lat);
                zoneLocation.setLongitude(lng);

                Location lastLocation = new Location("");
                lastLocation.setLatitude(PreferenceStore.getLocationLatitude(context));
                lastLocation.setLongitude(PreferenceStore.getLocationLongitude(context));

                float distance = zoneLocation.distanceTo(lastLocation);

                if (distance > radius) {
                    PreferenceStore.setLocationLatitude(context, lat);
                    PreferenceStore.setLocationLongitude(context, lng);
                }
            }
            closeCursorQuietly(zoneCursor);
        } catch (Exception e) {
            Log.e("MMM_LIBRARY", "MMMDatabaseHelper", e);
        } finally {
            try {
                if (campaignDatabaseHelper != null) {
                    campaignDatabaseHelper.close();
                }
            } catch (Exception ex) {

            }
        }
    }

    /**
     * Checks today's entry of an opening-hours object such as {"mon":"09:00-14:00,16:00-20:00"}.
     * The current time is minutes after midnight, so 17:30 is 1050, and ranges include both ends.
     * A missing or empty day means closed; any parse error, such as a range without a dash, means
     * open.
     */
    boolean isOpenNow(JSONObject bh) {
        boolean result;
        try {
            System.currentTimeMillis();
            Calendar calendar = Calendar.getInstance();
            int weekDay;
            int today = (calendar.get(Calendar.HOUR_OF_DAY) * 60 + calendar.get(Calendar.MINUTE));

            // Maps the calendar day onto itself, leaving 0 for any value outside Sunday to
            // Saturday.
            switch (calendar.get(Calendar.DAY_OF_WEEK)) {
                case Calendar.SUNDAY:
                    weekDay = Calendar.SUNDAY;
                    break;

                case Calendar.MONDAY:
                    weekDay = Calendar.MONDAY;
                    break;

                case Calendar.TUESDAY:
                    weekDay = Calendar.TUESDAY;
                    break;

                case Calendar.WEDNESDAY:
                    weekDay = Calendar.WEDNESDAY;
                    break;

                case Calendar.THURSDAY:
                    weekDay = Calendar.THURSDAY;
                    break;

                case Calendar.FRIDAY:
                    weekDay = Calendar.FRIDAY;
                    break;

                case Calendar.SATURDAY:
                    weekDay = Calendar.SATURDAY;
                    break;

                default:
                    weekDay = 0;
                    break;
            }

            String key = null;
            switch (weekDay) {
                case Calendar.MONDAY:
                    key = "mon";
                    break;

                case Calendar.TUESDAY:
                    key = "tue";
                    break;

                case Calendar.WEDNESDAY:
                    key = "wed";
                    break;

                case Calendar.THURSDAY:
                    key = "thu";
                    break;

                case Calendar.FRIDAY:
                    key = "fri";
                    break;

                case Calendar.SATURDAY:
                    key = "sat";
                    break;

                case Calendar.SUNDAY:
                    key = "sun";
                    break;
            }

            String dayBh = bh.optString(key);
            if (dayBh == null || dayBh.length() == 0) {
                result = false;
            } else {
                String[] openingSplit = dayBh.split(",");

                // Example: 09:00-14:00 gives 540 to 840, so 14:00 (840) still counts as open and
                // 14:01 does not.
                for (int openIndex = 0; openIndex < openingSplit.length; openIndex++) {
                    String[] hours = openingSplit[openIndex].split("-");
                    String startTime = hours[0].trim();
                    String endTime = hours[1].trim();

                    String[] startSplit = startTime.split(":");
                    int startHour = Integer.parseInt(startSplit[0]);
                    int startMin = Integer.parseInt(startSplit[1]);
                    int start = startHour * 60 + startMin;

                    String[] endSplit = endTime.split(":");
                    int endHour = Integer.parseInt(endSplit[0]);
                    int endMin = Integer.parseInt(endSplit[1]);
                    int end = endHour * 60 + endMin;

                    if (start <= today && today <= end) {
                        return true;
                    }
                }
                result = false;
            }

        } catch (Exception e) {
            result = true;
        }
        return result;
    }

    /**
     * Fires every campaign linked to the entered zone that is inside its date window, subject to
     * opening hours and per-campaign throttling. The callers pass either a geofence or a region;
     * if both were given, the region's id would win.
     */
    void triggerCampaigns(Geofence geofence, Region region) {
        CampaignDatabaseHelper mControlDbHelper = null;
        SQLiteDatabase db = null;
        Cursor mZonesCursor;
        try {
            mControlDbHelper = new CampaignDatabaseHelper(context);

            // No transaction is held here: the notifications below save the campaign through
            // their own connection, which an open write transaction would lock out.
            db = mControlDbHelper.getWritableDatabase();

            int zoneId = 0;
            if(geofence != null) {
                zoneId = Integer.parseInt(geofence.getRequestId().replace("MMM", ""));
            }
            if (region != null) {
                zoneId = Integer.parseInt(region.getUniqueId());
            }

            // Seconds, matching the gf and gt columns; the query keeps campaigns with gf < now <
            // gt and orders them by the earliest end.
            long nowTimestamp = (long) (((double)System.currentTimeMillis() / 1000));
            mZonesCursor = db.rawQuery("SELECT c.`c_id` as ci, c.`ct` as ct, c.`utmc` as utmc, c.`utms` as utms, c.`utmm` as utmm, c.`utmo` as utmo, c.`utmt` as utmt, c.`sm` as sm, c.`mh` as mh, c.`si` as si, c.`sd` as sd, c.`wd` as wd, c.`iu` as iu, c.`sbp` as sbp, c.`gv` as gv, g.`gg` as gg, c.`gf` as gf, c.`gt` as gt, c.`gr` as gr, c.`gs` as gs, c.`mt` as mt, c.`bh` as bhb, f.`lat` as lat, f.`lng` as lng, f.`rad` as rad, f.`ib` as ib, f.`bh` as bhs FROM geofencecampaigns as c, geofencegroups as g, geofencezones as f WHERE c.`gg_id` = g.`gg_id` AND c.`gg_id` = f.`gg_id` AND f.`ri` = ? AND c.`gf` < ? AND c.`gt` > ? ORDER BY c.`gt` ASC", new String[] {String.valueOf(zoneId), String.valueOf(nowTimestamp), String.valueOf(nowTimestamp)});
            while (mZonesCursor.moveToNext()) {

                boolean campaignActive;
                // The campaign's bh column turns opening hours on, and the zone's bh JSON holds
                // them; an empty or unreadable JSON keeps the campaign active.
                int bhb = mZonesCursor.getInt(mZonesCursor.getColumnIndex("bhb"));
                boolean behaviourEnabled = bhb == 1;
                if(behaviourEnabled) {
                    campaignActive = true;
                    String behaviour = mZonesCursor.getString(mZonesCursor.getColumnIndex("bhs"));
                    if(behaviour != null && behaviour.length() > 0) {
                        try {
                            JSONObject jsonBehaviour = new JSONObject(behaviour);

                            campaignActive = isOpenNow(jsonBehaviour);
                        }catch (JSONException e) {
                            //Unreadable behaviour, the campaign stays active
                        }
                    }
                }else{
                    campaignActive = true;
                }

                if(campaignActive) {

                    int ci = mZonesCursor.getInt(mZonesCursor.getColumnIndex("ci"));
                    String ct = mZonesCursor.getString(mZonesCursor.getColumnIndex("ct"));
                    String utmc = mZonesCursor.getString(mZonesCursor.getColumnIndex("utmc"));
                    String utms = mZonesCursor.getString(mZonesCursor.getColumnIndex("utms"));
                    String utmm = mZonesCursor.getString(mZonesCursor.getColumnIndex("utmm"));
                    String utmo = mZonesCursor.getString(mZonesCursor.getColumnIndex("utmo"));
                    String utmt = mZonesCursor.getString(mZonesCursor.getColumnIndex("utmt"));
                    String sound = mZonesCursor.getString(mZonesCursor.getColumnIndex("sm"));
                    String message = mZonesCursor.getString(mZonesCursor.getColumnIndex("mh"));
                    // An empty sm column marks a silent campaign, which runs
                    // postSilentNotification instead of a visible notification.
                    boolean silentMsg = sound == null || sound.length() == 0;
                    int si = mZonesCursor.getInt(mZonesCursor.getColumnIndex("si"));
                    String sd = mZonesCursor.getString(mZonesCursor.getColumnIndex("sd"));
                    String wd = mZonesCursor.getString(mZonesCursor.getColumnIndex("wd"));
                    String iu = mZonesCursor.getString(mZonesCursor.getColumnIndex("iu"));
                    boolean sbp = mZonesCursor.getInt(mZonesCursor.getColumnIndex("sbp")) == 1;
                    int gr = mZonesCursor.getInt(mZonesCursor.getColumnIndex("gr"));
                    int gs = mZonesCursor.getInt(mZonesCursor.getColumnIndex("gs"));
                    int mt = mZonesCursor.getInt(mZonesCursor.getColumnIndex("mt"));
                    String gg = mZonesCursor.getString(mZonesCursor.getColumnIndex("gg"));
                    long gf = (long)(mZonesCursor.getLong(mZonesCursor.getColumnIndex("gf")))*1000;
                    long gt = (long)(mZonesCursor.getLong(mZonesCursor.getColumnIndex("gt")))*1000;
                    double lat = microsToDegrees(mZonesCursor.getInt(mZonesCursor.getColumnIndex("lat")));
                    double lng = microsToDegrees(mZonesCursor.getInt(mZonesCursor.getColumnIndex("lng")));
                    int rad = mZonesCursor.getInt(mZonesCursor.getColumnIndex("rad"));
                    String ib = mZonesCursor.getString(mZonesCursor.getColumnIndex("ib"));
                    boolean beacon = ib != null && ib.length() > 0;

                    // Throttling per campaign: gs, or the stored default when gs is 0, is a
                    // minimum gap; gr, or that gap, is the window length; mt is how many triggers
                    // a window allows. Example with gs 60, gr 3600, mt 3 and a window starting at
                    // 0: triggers at 120 and 200 raise the count to 2 and 3, one at 300 is
                    // skipped, and one after 3600 starts a new window.
                    long pushWaitingTime = PreferenceStore.getGeofenceWaitingTimeToRepeatCampaign(getContext());
                    pushWaitingTime = gs > 0? gs : pushWaitingTime;
                    long geofenceWaitingTime = gr > 0? gr : pushWaitingTime;
                    long lastCampaignMessasgeCount = PreferenceStore.getLastGeofenceTriggerCount(getContext(), ci);
                    long pushLastMessageDiff = nowTimestamp - PreferenceStore.getLastGeofenceTriggeredPushTimestamp(getContext(), ci);
                    // The gap is measured from the window start, because only a new window updates
                    // the stored timestamp; Math.abs also lets a stored time in the future count
                    // as elapsed.
                    if (Math.abs(pushLastMessageDiff) > pushWaitingTime && (Math.abs(pushLastMessageDiff) > geofenceWaitingTime || mt > lastCampaignMessasgeCount)) {
                        if (Math.abs(pushLastMessageDiff) > geofenceWaitingTime) {
                            PreferenceStore.setLastGeofenceTriggeredPushTimestamp(getContext(), ci, nowTimestamp);
                            PreferenceStore.setLastGeofenceTriggerCount(getContext(), ci, 1);
                        } else {
                            PreferenceStore.setLastGeofenceTriggerCount(getContext(), ci, lastCampaignMessasgeCount + 1);
                        }
                    } else {
                        //Push message received within mute time
                        Log.d("MMM_LIBRARY", "Geofence triggered during silence time: " + ci);
                        continue;
                    }

                    final int finalCI = ci;
                    final String finalSound = sound;
                    final String finalMessage = message;
                    final int finalSi = si;
                    final String finalSd = sd;
                    final String finalWd = wd;
                    final String finalIu = iu;
                    final boolean finalSbp = sbp;
                    final String finalCt = ct;
                    final String finalUtmc = utmc;
                    final String finalUtms = utms;
                    final String finalUtmm = utmm;
                    final String finalUtmo = utmo;
                    final String finalUtmt = utmt;
                    final long finalGf = gf;
                    final long finalGt = gt;
                    final long finalGr = gr;
                    final long finalGs = gs;
                    final long finalMt = mt;
                    final boolean finalBehaviour = behaviourEnabled;
                    final String finalGg = gg;
                    final double finalLat = lat;
                    final double finalLng = lng;
                    final int finalRad = rad;
                    final String finalIb = ib;
                    Handler handler = new Handler(Looper.getMainLooper());
                    // GeofenceTriggeredRunnable is posted for each campaign that passes the
                    // checks, silent or not.
                    handler.post(new GeofenceTriggeredRunnable(this, finalCI, finalSound, finalMessage, finalSi, finalSd, finalWd, finalIu, finalSbp, finalCt, finalUtmc, finalUtms, finalUtmm, finalUtmo, finalUtmt, finalGf, finalGt, finalGr, finalGs, finalMt, finalBehaviour, finalGg, finalLat, finalLng, finalRad, finalIb));
                    // The zone type travels as the trigger source: 1 for a beacon zone, 2 for a
                    // plain geofence.
                    int zoneType = beacon ? 1 : 2;
                    final int finalZoneType = zoneType;
                    if (!silentMsg) {
                        if(active && !PreferenceStore.getPostLocalNotificationWhenPushReceivedInForeground(context)) {
                            new Handler(Looper.getMainLooper()).post(new ForegroundPushNetworkRunnable(this, finalCI, finalSound, finalMessage, finalSi, finalSd, finalWd, finalIu, finalSbp, finalCt, finalUtmc, finalUtms, finalUtmm, finalUtmo, finalUtmt, finalZoneType));
                        } else {
                            // Only the image case moves to TaskExecutor; the other paths build
                            // their notification on the calling thread while the cursor is still
                            // open.
                            if(iu != null && iu.length() > 0) {
                                TaskExecutor.execute(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Only beacon zones wait for the image download.
                                        // Geofence zones post straight away with a null bitmap
                                        // but keep iu.
                                        if(finalZoneType == 1){
                                            new ShowPushNotificationNetworkRunnable(GeofenceManager.this, finalSound, finalMessage, finalSi, finalSd, finalWd, finalIu, finalSbp, finalCI, finalCt, finalUtmc, finalUtms, finalUtmm, finalUtmo, finalUtmt, finalZoneType).run();
                                        }else{
                                            postNotification(finalSound, finalMessage, finalSi, finalSd, finalWd, finalIu, null, finalSbp, finalCI, finalCt, finalUtmc, finalUtms, finalUtmm, finalUtmo, finalUtmt, finalZoneType);
                                        }
                                    }
                                });
                            } else {
                                postNotification(sound, message, si, sd, wd, null, null, sbp, ci, ct, utmc, utms, utmm, utmo, utmt, zoneType);
                            }
                        }
                    } else {
                        postSilentNotification(si, sd, ci, ct, utmc, utms, utmm, utmo, utmt, zoneType);
                    }
                }

            }
            closeCursorQuietly(mZonesCursor);
        } catch (Exception e) {
            Log.e("MMM_LIBRARY", "MMMDatabaseHelper", e);
        } finally {
            if (mControlDbHelper != null) {
                try {
                    mControlDbHelper.close();
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * Rebuilds the registered regions from the database in two passes. The first collects the
     * geofence ids registered last time and clears every ri; the second assigns ri 1 to 20 to the
     * nearest zones that have campaigns and builds beacon regions or geofences for them. It then
     * starts the beacon and Play Services steps; a call made while a previous pass is still open
     * returns at once.
     */
    void reloadGeofences() {
        if(!beaconsBound && !geofenceMonitoring) {
            beaconsBound = true;
            geofenceMonitoring = true;

            pendingGeofenceIds = new ArrayList<String>();

            CampaignDatabaseHelper mControlDbHelper = null;
            SQLiteDatabase db;
            Cursor mZonesCursor;

            try {
                mControlDbHelper = new CampaignDatabaseHelper(context);

                db = mControlDbHelper.getWritableDatabase();

                // Only zones without a beacon tag were registered with Play Services, so only they
                // are queued for removal; beacon regions are removed through the beacon manager
                // instead.
                mZonesCursor = db.query("geofencezones", new String[]{"ri", "ib"}, "ri > 0", null, null, null, null);
                while (mZonesCursor.moveToNext()) {
                    String ib = mZonesCursor.getString(1);
                    if (ib == null || ib.length() == 0) {
                        pendingGeofenceIds.add("MMM" + String.valueOf(mZonesCursor.getInt(0)));
                    }
                }
                closeCursorQuietly(mZonesCursor);

                ContentValues contentValues = new ContentValues();
                // Clearing ri first means a zone left out of the new nearest twenty matches no
                // entry id in triggerCampaigns.
                contentValues.put("ri", 0);
                //Clean ri
                db.update("geofencezones", contentValues, null, null);

            } catch (Exception e) {
                Log.e("MMM_LIBRARY", "MMMDatabaseHelper", e);
            } finally {
                if (mControlDbHelper != null) {
                    try {
                        mControlDbHelper.close();
                    } catch (Exception e) {
                    }
                }
            }
            // Recreated on every pass, so registerGeofences and startBeaconMonitoring see only the
            // latest set.
            geofences = new ArrayList<Geofence>();
            beaconRegions = new ArrayList<Region>();

            //Reset geofences
            mControlDbHelper = null;
            db = null;
            try {
                mControlDbHelper = new CampaignDatabaseHelper(context);

                db = mControlDbHelper.getWritableDatabase();
                db.beginTransaction();

                int latitude = degreesToMicros(PreferenceStore.getLocationLatitude(context));
                int longitude = degreesToMicros(PreferenceStore.getLocationLongitude(context));

                // Ordering uses the sum of absolute latitude and longitude differences in
                // micro-degrees, not metres, so a zone 0.001 degrees away on both axes scores
                // 2000. The join keeps only zones whose group has at least one campaign, at most
                // twenty of them.
                mZonesCursor = db.rawQuery("SELECT DISTINCT f.`g_id` as g_id, f.`lat` as lat, f.`lng` as lng, f.`rad` as rad, f.`n` as n, f.`ib` as ib FROM geofencezones as f, geofencecampaigns as c WHERE c.`gg_id` = f.`gg_id` ORDER BY (ABS(lat - ?) + ABS(lng - ?)) LIMIT 20", new String[]{String.valueOf(latitude), String.valueOf(longitude)});
                int index = 1;
                while (mZonesCursor.moveToNext()) {
                    int g_id = mZonesCursor.getInt(mZonesCursor.getColumnIndex("g_id"));
                    double lat = microsToDegrees(mZonesCursor.getInt(mZonesCursor.getColumnIndex("lat")));
                    double lng = microsToDegrees(mZonesCursor.getInt(mZonesCursor.getColumnIndex("lng")));
                    float radius = mZonesCursor.getInt(mZonesCursor.getColumnIndex("rad"));
                    String ib = mZonesCursor.getString(mZonesCursor.getColumnIndex("ib"));

                    if (index <= 20) {
                        ContentValues contentValues = new ContentValues();
                        // The index becomes ri, the beacon region's unique id and the geofence
                        // request id, which is how an entry is traced back to this zone.
                        contentValues.put("ri", index);
                        db.update("geofencezones", contentValues, "g_id = ?", new String[]{String.valueOf(g_id)});

                        if (ib != null && ib.length() > 0) {
                            // The ib tag holds slash-separated identifiers: x/y gives two, x/y/z
                            // gives three, and one token or more than three keep only the first.
                            StringTokenizer tokenizer = new StringTokenizer(ib, "/");
                            Region region;
                            Identifier id1, id2, id3;
                            switch (tokenizer.countTokens()) {
                                case 2:
                                    id1 = Identifier.parse(tokenizer.nextToken());
                                    id2 = Identifier.parse(tokenizer.nextToken());
                                    id3 = null;
                                    break;
                                case 3:
                                    id1 = Identifier.parse(tokenizer.nextToken());
                                    id2 = Identifier.parse(tokenizer.nextToken());
                                    id3 = Identifier.parse(tokenizer.nextToken());
                                    break;
                                default:
                                    id1 = Identifier.parse(tokenizer.nextToken());
                                    id2 = null;
                                    id3 = null;
                                    break;
                            }
                            region = new Region(String.valueOf(index), id1, id2, id3);
                            beaconRegions.add(region);

                        } else {
                            // Registered with request id MMM followed by the index, which
                            // triggerCampaigns and updateLocationForZone strip off to find the
                            // zone.
                            Geofence geofence = new Geofence.Builder()
                                    .setRequestId("MMM" + String.valueOf(index))
                                    .setTransitionTypes(1)
                                    .setCircularRegion(lat, lng, radius)
                                    .setExpirationDuration(-1L)
                                    .build();
                            geofences.add(geofence);
                        }
                    }
                    index++;
                }
                closeCursorQuietly(mZonesCursor);

                db.setTransactionSuccessful();

            } catch (Exception e) {
                Log.e("MMM_LIBRARY", "MMMDatabaseHelper", e);
            } finally {
                if (db != null) {
                    try {
                        db.endTransaction();
                    } catch (Exception localException2) {
                    }
                }
                if (mControlDbHelper != null) {
                    try {
                        mControlDbHelper.close();
                    } catch (Exception e) {
                    }
                }
            }

            // Beacon step: with nothing monitored and nothing new the step ends; existing regions
            // are removed first, followed by the new ones if any; otherwise regions are only
            // added. An unbound beacon service defers the step to onBeaconServiceConnect.
            if(beaconManager != null && isBleSupported()) {
                if (beaconManager.getMonitoredRegions().isEmpty() && beaconRegions.isEmpty()) {
                    clearBeaconState();
                } else if(!beaconManager.getMonitoredRegions().isEmpty()) {
                    //We have to remove some regions
                    if(beaconRegions.isEmpty()) { //No regions to add, so only remove
                        beaconMode = GeofenceAction.REMOVE;
                    }else{ //Some regions have to be added afterwards
                        beaconMode = GeofenceAction.REMOVE_THEN_ADD;
                    }
                    if(!beaconManager.isBound(this)) {
                        beaconManager.bind(this);
                    }else{
                        removeBeaconRegions();
                    }
                } else { //Just add regions
                    beaconMode = GeofenceAction.ADD;
                    if(!beaconManager.isBound(this)) {
                        beaconManager.bind(this);
                    }else{
                        startBeaconMonitoring();
                    }
                }
            } else {
                clearBeaconState();
            }

            // The same decision for Play Services geofences, using the ids collected at the start;
            // an unconnected client defers the step to onConnected.
            if(geofences.isEmpty() && pendingGeofenceIds.isEmpty()) {
                clearGeofenceState();
            }else if(!pendingGeofenceIds.isEmpty()){
                //We have to remove some geofences
                if(geofences.isEmpty()) { //No geofences to add, so only remove
                    geofenceState = GeofenceMode.REMOVE;
                }else{ //Some geofences have to be added afterwards
                    geofenceState = GeofenceMode.REMOVE_THEN_ADD;
                }
                if (!getGoogleApiClient().isConnected()) {
                    getGoogleApiClient().connect();
                } else {
                    removeGeofences();
                }
            }else{ //Just add geofences
                geofenceState = GeofenceMode.ADD;
                if(!getGoogleApiClient().isConnected()) {
                    getGoogleApiClient().connect();
                }else{
                    registerGeofences();
                }
            }

        }
    }

    /**
     * Ends the geofence step and resets beaconsBound, one of the two reloadGeofences guards, so a
     * new pass can start once clearBeaconState has reset the other.
     */
    void clearGeofenceState() {

        geofenceState = GeofenceMode.NONE;
        beaconsBound = false;
    }

    /**
     * Ends the beacon step and resets geofenceMonitoring, the other reloadGeofences guard.
     */
    void clearBeaconState() {

        beaconMode = GeofenceAction.NONE;
        geofenceMonitoring = false;
    }

    /**
     * On API 23 and later location needs a granted permission and a mode other than off; API 19 to
     * 22 check only the mode; older versions need at least one allowed provider. A missing mode
     * setting counts as off.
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
     * Without coarse or fine permission nothing is registered and geofenceState is left as it is.
     * An empty list ends the step; otherwise all geofences go in one request whose result goes to
     * addCallback.
     */
    void registerGeofences() {

        if (!hasLocationPermission())
            return;

        if (geofences.isEmpty()) {

            clearGeofenceState();
            return;
        }

        GeofencingRequest.Builder builder = new GeofencingRequest.Builder();
        builder.setInitialTrigger(0);
        builder.addGeofences(geofences);

        PendingResult<Status> result = LocationServices.GeofencingApi.addGeofences(getGoogleApiClient(), builder.build(), getGeofencePendingIntent());

        result.setResultCallback(addCallback);
    }

    /**
     * Starts monitoring each new region, then ends the beacon step. On RemoteException the state
     * is kept, so rebinding lets onBeaconServiceConnect attempt the same step again.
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

    void continueGeofenceAdd() {

        // geofence removal has completed. If we were in a remove/add state, switch to add and register the geofences again

        if (geofenceState == GeofenceMode.REMOVE_THEN_ADD) {

            // Switching to ADD before connecting makes onConnected register the new geofences
            // instead of removing again.
            geofenceState = GeofenceMode.ADD;

            if (!getGoogleApiClient().isConnected())

                getGoogleApiClient().connect();

            else

                registerGeofences();

            return;
        }

        clearGeofenceState();
    }

    void continueBeaconAdd() {

        // beacon removal has completed. If we were in a remove/add state, switch to add and start monitoring again

        if (beaconMode == GeofenceAction.REMOVE_THEN_ADD) {

            // Switching to ADD before binding makes onBeaconServiceConnect start monitoring
            // instead of removing again.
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
     * Without permission it returns and leaves the step unfinished. An empty id list goes straight
     * to continueGeofenceAdd; otherwise removal is asynchronous and removeCallback receives the
     * result.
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

    /**
     * Stores a geofence campaign: finds or creates its group, adds a single zone when the campaign
     * has no named group, and writes the campaign row, all in one transaction. Values land in the
     * columns shown below, which triggerCampaigns reads back by the same names.
     */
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

        // A start time of 0 means now, so rd then records when the campaign was stored.
        long receivedTimeMilli = startTime;

        if (receivedTimeMilli == 0)
            receivedTimeMilli = System.currentTimeMillis();

        // handleGeofence passes true and updatePullMessages passes false, so only geofence
        // campaigns delivered by push post this runnable.
        if (isGeofenceCampaign) {

            Handler h = new Handler(Looper.getMainLooper());
            h.post(new GeofenceReceivedRunnable(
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
            // Example: campaign 42 without a group gets group sgf_42, so each such campaign owns
            // its group and its zone.
            String googleGroup = addZone ? "sgf_" + campaignId : geofenceGroup;

            Cursor cursor = db.query("geofencegroups", new String[]{"gg_id"}, "gg = ?", new String[]{googleGroup}, null, null, null);
            long googleId = cursor.moveToFirst() ? cursor.getLong(0) : 0;
            closeCursorQuietly(cursor);

            // db.insert returns -1 on failure, which skips the campaign row below while the
            // transaction still commits.
            if (googleId == 0) {

                ContentValues groupValues = new ContentValues(1);
                groupValues.put("gg", googleGroup);
                googleId = db.insert("geofencegroups", null, groupValues);

                if (googleId <= 0)
                    Log.e("MMM_LIBRARY", "Error inserting geofencegroup");
            }

            // The zone is rebuilt on every save and replaces earlier zones of this group; named
            // groups get their zones from content through updateGroups instead.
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
                // Millis become whole seconds, so 1,500,999 ms is stored as 1500.
                campaignValues.put("gt", (long) (toTime / 1000.0));
                campaignValues.put("gr", revisitTimeout);
                campaignValues.put("gs", lifetime);
                campaignValues.put("mt", receiptTime);
                campaignValues.put("bh", beaconCampaign ? 1 : 0);
                campaignValues.put("rd", (long) (receivedTimeMilli / 1000.0));

                boolean success = db.insertWithOnConflict("geofencecampaigns", null, campaignValues, SQLiteDatabase.CONFLICT_REPLACE) > 0;

                if (!success)
                    Log.e("MMM_LIBRARY", "Error inserting geofence campaign");
            }

            db.setTransactionSuccessful();
        } catch (Exception e) {

            Log.e("MMM_LIBRARY", "MMMDatabaseHelper", e);
        } finally {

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
     * Stops each monitored region, then continues with the add step or ends. On RemoteException
     * beaconMode is untouched, so rebinding makes onBeaconServiceConnect retry the removal.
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
     * Requires API 18, JELLY_BEAN_MR2, and the BLE system feature; beacon manager calls are
     * guarded by it.
     */
    boolean isBleSupported() {

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2)
            return false;

        if (!context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE))
            return false;

        return true;
    }

    /**
     * Example: Store Group becomes gf_store_group; lowercasing uses the default locale.
     */
    String toGeofenceKey(String s) {

        return "gf_" + s.replace(' ', '_').toLowerCase(Locale.getDefault());
    }

    /**
     * Inverse of degreesToMicros, so 1,500,000 gives 1.5.
     */
    static double microsToDegrees(int degreesMicro) {

        return 1.0 * degreesMicro / 1000000.0;
    }

    /**
     * Queues a CheckinRunnable with the token and flag on TaskExecutor, so the caller is not
     * blocked.
     */
    void updateTokenAsync(final String newToken, boolean sendNow) {

        TaskExecutor.execute(new CheckinRunnable(this, newToken, sendNow));
    }

    /**
     * Queues UpdateInboxRunnable on TaskExecutor.
     */
    void reconcileAsync() {

        TaskExecutor.execute(new UpdateInboxRunnable(this));
    }

    /**
     * Marks the app as in the foreground, reconnects the Play Services client once attachCallback
     * has run, sends the push state and switches beacon scanning to foreground mode.
     */
    public void onResume() {

        active = true;

        if (started
                && GooglePlayServicesUtil.isGooglePlayServicesAvailable(context) == ConnectionResult.SUCCESS
                && !getGoogleApiClient().isConnected()) {

            getGoogleApiClient().connect();
        }

        enabled = true;
        sendPushState();

        if (beaconManager != null && isBleSupported())

            beaconManager.setBackgroundMode(false);
    }

    /**
     * Background mode puts beacon scanning on the 10 seconds on, 60 seconds off cycle set in
     * attachCallback.
     */
    public void onPause() {

        active = false;

        if (beaconManager != null && isBleSupported())

            beaconManager.setBackgroundMode(true);
    }

    /**
     * Disconnects Play Services and unregisters the two receivers from initialize. Android throws
     * IllegalArgumentException when unregistering a receiver that is not registered, so each
     * onStop needs a matching initialize before it.
     */
    public void onStop() {

        active = false;

        if (apiClient != null && apiClient.isConnected()) {

            apiClient.disconnect();
        }

        context.unregisterReceiver(providersReceiver);
        context.unregisterReceiver(bootReceiver);
    }

    /**
     * Runs after each bind: it installs this object as monitor notifier, defaults to background
     * mode, and, once started, resumes the pending beacon step chosen by reloadGeofences.
     */
    @Override
    public void onBeaconServiceConnect() {

        beaconManager.setMonitorNotifier(this);

        if (beaconManager.isBackgroundModeUninitialized())

            beaconManager.setBackgroundMode(true);

        if (!started)
            return;

        if (beaconMode == GeofenceAction.REMOVE || beaconMode == GeofenceAction.REMOVE_THEN_ADD) {

            removeBeaconRegions();
            return;
        }

        if (beaconMode == GeofenceAction.ADD) {

            startBeaconMonitoring();
        }
    }

    /**
     * The BeaconConsumer binding calls go through the application context of the stored context.
     */
    @Override
    public boolean bindService(Intent intent, ServiceConnection serviceConnection, int i) {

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

    /**
     * Only region entry is acted on; state changes and exits are ignored.
     */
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

    /**
     * Once started, requests location updates when tracking is enabled and permitted, then resumes
     * the geofence step left by reloadGeofences or continueGeofenceAdd.
     */
    @Override
    public void onConnected(Bundle bundle) {

        if (!started)
            return;

        if (PreferenceStore.getTrackSignificantLocationUpdates(context)
                && hasLocationPermission()) {

            LocationServices.FusedLocationApi.requestLocationUpdates(getGoogleApiClient(), getLocationRequest(), this);
        }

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

    /**
     * The location is stored on every update, but further work runs at most once per 300,000 ms.
     * Example: after a run at minute 10, an update at minute 13 only stores its point and one at
     * minute 16 runs again.
     */
    @Override
    public void onLocationChanged(Location location) {

        PreferenceStore.setLocationLatitude(context, location.getLatitude());
        PreferenceStore.setLocationLongitude(context, location.getLongitude());

        long newLocationTime = System.currentTimeMillis();
        if (newLocationTime - lastUpdateTime < 5 * 60 * 1000) {

            // time since last update is less than 5 minutes, defer update

            return;
        }

        // After attachCallback a full cleanup runs, which also checks in and reloads nearby zones;
        // before it only a check-in is sent.
        if (started)
            cleanupExpired();
        else
            sendPushState();

        lastUpdateTime = newLocationTime;
    }




    /**
     * Passes the flag saved by refreshRegions as the force argument, so a sync started by a forced
     * refresh rewrites every group.
     */
    @Override
    public void onContentUpdated(ContentStatus broadcastContentStatus) {

        stopTracking(broadcastContentStatus, connected);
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

        // Truncates toward zero: 1.5 gives 1,500,000 and -0.25 gives -250,000; an int holds up to
        // about 2147 degrees, enough for any latitude or longitude.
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
            // pushTime is in seconds, so the cutoff is now minus 86,400; with now at 100,000, rows
            // before 13,600 are deleted.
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

            // A plain insert; handleMessage records a hash only when getDuplicateTime found none.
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

        long pushTime = 0;

        CampaignDatabaseHelper mmDb = null;

        try {

            mmDb = new CampaignDatabaseHelper(context);

            SQLiteDatabase db = mmDb.getReadableDatabase();

            // Any database error is logged and reported as 0, which handleMessage treats as a
            // first sighting.
            Cursor c = db.query("duplicates", new String[]{"pushTime"}, "pushHash = ?", new String[]{pushHash}, null, null, null);

            if (c != null) {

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
