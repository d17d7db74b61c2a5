package com.draderen.library.geofence;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.util.SparseArray;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.ac;
import com.google.android.gms.common.api.u;
import com.google.android.gms.common.api.v;
import com.google.android.gms.common.api.w;
import com.google.android.gms.common.api.x;
import com.google.android.gms.location.LocationRequest;
import com.google.firebase.iid.FirebaseInstanceId;
import com.draderen.library.content.ContentManager;
import com.draderen.library.content.UpdateListener;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import org.altbeacon.beacon.BeaconConsumer;
import org.altbeacon.beacon.BeaconManager;
import org.altbeacon.beacon.BeaconParser;
import org.altbeacon.beacon.MonitorNotifier;
import org.altbeacon.beacon.Region;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("unused")
public class GeofenceManager
        implements w, x, com.google.android.gms.location.h,
        UpdateListener, BeaconConsumer, MonitorNotifier {

    private static GeofenceManager instance = null;

    private static final String TAG = "MMM_LIBRARY";

    Context context;
    private ContentManager api;

    private SparseArray<Class<?>> classMap;

    List<CampaignListener> listeners = new ArrayList<>();
    private u apiClient;
    private LocationRequest locationRequest;
    private PendingIntent geofencePendingIntent;

    private ArrayList<com.google.android.gms.location.b_2> geofences;
    private ArrayList<Region> beaconRegions;
    private ArrayList<String> pendingGeofenceIds;
    private List<Object> pendingObjects = new ArrayList<>();
    private Map<String, String> customTags = new HashMap<>();

    private boolean initialized = false;
    private boolean started = false;
    private boolean connected = false;

    private long lastUpdateTime = 0;
    boolean bound;

    boolean tracking;
    boolean enabled = false;
    private boolean active;

    private LocationProviderReceiver providersReceiver = new LocationProviderReceiver();
    private BootCompleteBroadcastReceiver bootReceiver = new BootCompleteBroadcastReceiver();

    private BeaconManager beaconManager = null;
    private boolean beaconsBound = false;
    private boolean geofenceMonitoring = false;
    private GeofenceMode geofenceState = GeofenceMode.NONE;
    private GeofenceAction beaconMode = GeofenceAction.NONE;
    private ac<Status> addCallback;
    private ac<Status> removeCallback;

    private GeofenceManager() {
        this.tracking = false;
        this.bound = false;
        this.active = false;
        // Both callbacks are created once and bound to this instance.
        addCallback = new AddCallback(this);
        removeCallback = new RemoveCallback(this);
    }

    /**
     * Created lazily, so callers never see a null map.
     */
    SparseArray<Class<?>> getClassMap() {
        if (classMap == null) {
            classMap = new SparseArray<>();
        }
        return classMap;
    }

    Class<?> getClassFor(int resourceId) {
        return getClassMap().get(resourceId);
    }

    public static GeofenceManager getInstance() {

        if (instance == null) {
            instance = new GeofenceManager();
        }

        return instance;
    }

    Context getContext() {
        return context;
    }

    public String getVersion() {
        if (initialized)
            return "1.9.8 Staging";
        else
            return "1.9.8";
    }

    public void initialize(Context context,
                           int iconId,
                           Class<?> activity,
                           String projectNumber,
                           String apiKey) {

        this.context = context;

        com.google.firebase.b_2.a(context);

        ContextHelper.setApiKey(context, projectNumber);
        ContextHelper.setAppName(context, apiKey);
        ContextHelper.setDefaultActivityToLoad(context, activity.getName());
        ContextHelper.setIconResourceId(context, iconId);

        ContextHelper.getMID(context);
        ContextHelper.setLastLocationServicesEnabled(context, isLocationServicesEnabled(context));

        // Tags persisted in this preferences file are merged over any tags already held in memory.
        Map tags = context.getSharedPreferences(
                "MMMCustomTags",
                Context.MODE_PRIVATE).getAll();

        customTags.putAll(tags);

        active = false;

        createNotificationChannel(context);

        // Each call registers both receivers again on this context.
        this.context.registerReceiver(providersReceiver, new IntentFilter("android.location.PROVIDERS_CHANGED"));
        this.context.registerReceiver(bootReceiver, new IntentFilter("android.intent.action.BOOT_COMPLETED"));
    }

    private void createNotificationChannel(Context context) {
        // NotificationChannel exists only from API 26, and older versions post without a channel.
        if (Build.VERSION.SDK_INT < 26) {
            return;
        }

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // The channel id is the stored api key value. Creating a channel whose id already exists
        // does not duplicate it.
        NotificationChannel mChannel = new NotificationChannel(ContextHelper.getApiKey(context), ContextHelper.getAppName(context), NotificationManager.IMPORTANCE_HIGH);

        mChannel.setDescription(ContextHelper.getAppName(context));
        notificationManager.createNotificationChannel(mChannel);
    }

    /**
     * A listener already present is not added twice, so it is notified once per event.
     */
    public void addListener(CampaignListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(CampaignListener listener) {
        if (listeners.contains(listener)) {
            listeners.remove(listener);
        }
    }

    public void attachCallback(ContentManager api) {
        started = true;

        if(isBeaconSupported()) {
            beaconManager = BeaconManager.getInstanceForApplication(this.context);
            beaconManager.getBeaconParsers().add(new BeaconParser() .setBeaconLayout("m:2-3=0215,i:4-19,i:20-21,i:22-23,p:24-24"));
            // In the background, the scanner runs for 10 s and then waits 60 s between scans.
            beaconManager.setBackgroundBetweenScanPeriod(60000);
            beaconManager.setBackgroundScanPeriod(10000);
            beaconManager.bind(this);
        }

        this.api = api;

        // this.api is set even when null; only a non-null manager gets this object as a listener.
        if (api != null)
            this.api.addListener(this);

        resetState();

        // A connect is attempted only when that check returns 0 and the client's d() is false.
        if(com.google.android.gms.common.h.a(context) == 0
                && !getGoogleApiClient().d()) {
            getGoogleApiClient().b();
        }
    }

    /**
     * Created once and reused, with this object registered through both w and x.
     */
    u getGoogleApiClient() {
        if(apiClient == null) {
            apiClient = new v(context)
                    .a(com.google.android.gms.location.i.a)
                    .a((w)this)
                    .a((x)this)
                    .b();
        }

        return apiClient;
    }

    /**
     * Built once with request code 0 and FLAG_UPDATE_CURRENT, so every use refers to the same
     * broadcast to GeofenceBroadcastReceiver.
     */
    PendingIntent getGeofencePendingIntent() {
        if(geofencePendingIntent == null) {
            Intent intent = new Intent(context, GeofenceBroadcastReceiver.class);
            geofencePendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        }
        return geofencePendingIntent;
    }

    /**
     * Built once and cached; later calls return the same request object.
     */
    LocationRequest getLocationRequest() {
        if(locationRequest == null) {
            locationRequest = LocationRequest.a();
            locationRequest.a(105);
            locationRequest.a(500.0F);
            locationRequest.a(300000L);
        }
        return locationRequest;
    }

    /**
     * A campaign id of 0, the default when the key is absent, marks a bundle this class does not
     * handle and yields false. A non-zero id returns true even when no listener is registered.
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
            int triggerSource = bundle.getInt("mmm.triggersource", 0);
            int screenId = bundle.getInt("mmm.screenid", 0);
            String screenData = bundle.getString("mmm.screendata");
            String webDeepLinking = bundle.getString("mmm.webdeeplinking");
            String thumbnail = bundle.getString("mmm.thumbnail");
            boolean showBigPic = bundle.getBoolean("mmm.showbigpic");
            int campaignId = bundle.getInt("mmm.campaignid", 0);

            if (campaignId != 0) {
                // The campaign is copied to the inbox before any listener is told of the click.
                CampaignMessage.copyToCampaignsInbox(campaignId);
                for (CampaignListener listener : listeners) {

                    Log.d(TAG, "mmmUserClickedPushNotificationFromMMM: " + campaignId + " Message: " + shortMessage);

                    listener.mmmUserClickedPushNotificationFromMMMWithSlot(shortMessage, messageHeader, screenId, screenData, webDeepLinking, thumbnail, showBigPic, campaignId, campaignTitle, utmCampaign, utmSource, utmMedium, utmContent, utmTerm, triggerSource);
                }
                return true;
            }
        }

        return false;
    }

    public void saveSettings(boolean isSoundEnabled, boolean isVibrateEnabled,
                             boolean isLightEnabled, int ledARGB) {

        ContextHelper.setSoundEnabled(context, isSoundEnabled);
        ContextHelper.setVibrationEnabled(context, isVibrateEnabled);
        ContextHelper.setLightEnabled(context, isLightEnabled);
        ContextHelper.setLedARGB(context, ledARGB);
    }

    public static String getCountryCode() {
        return Locale.getDefault().getCountry();
    }

    public static String getLanguageCode() {
        return Locale.getDefault().getLanguage();
    }

    /**
     * getOffset includes daylight saving at the current instant. The cast truncates, so UTC+5:30
     * gives 19800000 ms / 60000 = 330.
     */
    public static int getTimezoneOffsetMinutes() {
        return (int) (TimeZone.getDefault().getOffset(new Date().getTime()) / 60000.0);
    }

    public Map<String, String> getCustomTags() {
        Map<String, String> wcustomTags = new HashMap<>();

        // Returned as a copy
        wcustomTags.putAll(customTags);

        // Values come from getTagValue and can be null, for example when the package lookup fails.
        wcustomTags.put("app_version", getTagValue("app_version"));
        wcustomTags.put("build", getTagValue("build"));
        wcustomTags.put("mmm_version", getTagValue("mmm_version"));
        wcustomTags.put("os_version", getTagValue("os_version"));
        wcustomTags.put("loc_enabled", getTagValue("loc_enabled"));

        return wcustomTags;

    }

    /**
     * A stored custom tag always wins over the built-in values below, even for the built-in names.
     * A null name throws; an unknown name without a stored value returns null.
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
					// The fake value is used only when faking is enabled and the fake value is
					// non-null; otherwise the real package version is used.
					String fakeValue = ContextHelper.getFakeAppVersion(context);
                    toReturn = ContextHelper.getFakingEnabled(context) && fakeValue != null ? fakeValue : pInfo.versionName;
                } catch (Exception e) {
                    return null;
                }
            } else if (name.equals("build")) {
                try {
                    PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
					String fakeValue = ContextHelper.getFakeBuild(context);
                    toReturn = ContextHelper.getFakingEnabled(context) && fakeValue != null ? fakeValue : String.valueOf(pInfo.versionCode);
                } catch (Exception e) {
                    return null;
                }
            } else if (name.equals("mmm_version")) {
				String fakeValue = ContextHelper.getFakeMMMVersion(context);
                toReturn = ContextHelper.getFakingEnabled(context) && fakeValue != null ? fakeValue : "1.9.8";
            } else if (name.equals("os_version")) {
				String fakeValue = ContextHelper.getFakeOSVersion(context);
                toReturn = ContextHelper.getFakingEnabled(context) && fakeValue != null ? fakeValue : "android_" + Build.VERSION.RELEASE;
            } else if (name.equals("loc_enabled")) {
                // Computed on every call, so it reflects the current state rather than the value
                // saved during initialize.
                toReturn = isLocationServicesEnabled(context) ? "yes" : "no";
            } else {
                return null;
            }
        }

        return toReturn;
    }

    /**
     * Reapplies the stored push flag, re-registering or unregistering as it says.
     */
    public void refreshPushRegistration() {
        if (ContextHelper.isPushEnabled(context)) {
            enablePush();
        } else {
            disablePush();
        }
    }

    public void enablePush() {
        ContextHelper.setPushEnabled(context, true);
        ContextHelper.getMID(context);
        registerFcmToken();
    }

    public void disablePush() {
        ContextHelper.setPushEnabled(context, false);
        unregisterFromFcm();
    }

    public void sendPushState() {
        String token = ContextHelper.getToken(context);
        boolean pushEnabled = ContextHelper.isPushEnabled(context);
        // When push is enabled but no token is stored yet, nothing is sent. When push is disabled,
        // an empty token is sent with false.
        if (pushEnabled) {
            if (token != null && token.length() > 0) {
                updateGroups(token, pushEnabled);
            }
        } else {
            updateGroups("", false);
        }
    }

    // Appends the listed fields as key=value pairs after the prefix, then the suffix, and hashes the result
    public String buildSignature(String prefix, JSONObject fields, List<String> keys, String suffix) throws JSONException {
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
     * Returns lowercase hex of the SHA-1 of the string's bytes in the platform default charset,
     * always 40 characters, or null when val is null or the digest cannot be computed.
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
                    // Masking with 0xFF turns a negative byte into 0..255, so 0xAB gives "ab"
                    // rather than a sign-extended value; 0x0A gives "a", which becomes "0a" with
                    // the padding above.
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
     * A null argument is ignored and any exception from close is swallowed.
     */
    static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Exception ignored) {
            }
        }
    }

    static void closeCursorQuietly(Cursor cursor) {
        if (cursor != null) {
            try {
                cursor.close();
            } catch (Exception ignored) {
            }
        }
    }

    static void disconnectQuietly(HttpURLConnection httpcon) {
        if (httpcon != null) {
            try {
                httpcon.disconnect();
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Reads until end of stream and neither flushes nor closes either stream; the caller owns
     * both.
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

    void registerFcmToken() {
        FirebaseInstanceId.a().d().a(new FcmTokenCallback(this));
    }

    void unregisterFromFcm() {
        Log.d(TAG, "Unregistering from FCM");

        for (CampaignListener listener : listeners) {
            listener.mmmInAppMessageSelected(ContextHelper.getToken(context));
        }

        updateGroups("", false);
    }

    void showPushNotification(String shortMessage, String messageHeader, int screenId, String screenData,
                              String webDeepLinking, String thumbnailUrl, boolean showBigPic,
                              int campaignId, String campaignTitle, String utmCampaign, String utmSource,
                              String utmMedium, String utmContent, String utmTerm, int triggerSource) {

        Bitmap bitmapimage = null;

        HttpURLConnection httpcon = null;

        InputStream in = null;
        ByteArrayOutputStream out = null;

        // The download runs on the calling thread. A null or malformed thumbnailUrl, a failed
        // connection or a non-200 status leaves bitmapimage null.
        try {

            /// Create a URL object holding our url
            URL url = new URL(thumbnailUrl);
            httpcon = (HttpURLConnection) url.openConnection();
            httpcon.setInstanceFollowRedirects(true);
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

                // decodeByteArray returns null for bytes that are not a decodable image, which
                // also leaves the notification without a picture.
                bitmapimage = BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length);
            }
        } catch (Exception e) {
            Log.e(TAG, "downloadThumbnail", e);
        } finally {
            // The streams are closed before the connection is released. Each helper ignores null,
            // so this also runs when the request failed before they were opened.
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

}
