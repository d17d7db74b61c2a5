package com.draderen.library.geofence;
import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;
import com.draderen.library.content.UpdateListener;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.altbeacon.beacon.BeaconConsumer;
import org.altbeacon.beacon.MonitorNotifier;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Pulls inbox campaigns and geofences from the server and stores them on the device. Single-letter
 * interfaces are kept as named.
 */
public class GeofenceManager
implements com.google.android.gms.common.api.w,
        com.google.android.gms.common.api.x,
        com.google.android.gms.location.h,
        UpdateListener,
        BeaconConsumer,
        MonitorNotifier {

    private ArrayList<com.google.android.gms.location.b_2> geofences;

    private ArrayList<String> pendingGeofenceIds;

    private LocationProviderReceiver providersReceiver = new LocationProviderReceiver();

    private boolean initialized = false;

    boolean enabled = false;

    Context context;

    private boolean connected = false;

    private boolean geofenceMonitoring = false;

    private BootCompleteBroadcastReceiver bootReceiver = new BootCompleteBroadcastReceiver();

    List<CampaignListener> listeners = new ArrayList<>();

    // Returns 0 on success, -3 on a non-200 response, -4 when the response can't be processed,
    // -5 on a timeout, -6 on other network errors and -7 on any other failure.
    int updatePullMessages() {
        String str = "";

        InputStream inputStream = null;
        HttpURLConnection httpURLConnection = null;
        ByteArrayOutputStream byteArrayOutputStream = null;
        try {
            // When initialized is true the request goes to the staging host. The inbox timestamp
            // is sent in whole seconds, so 1234567 ms becomes 1234. The geofence timestamp is
            // always 0, which asks for the full geofence list every time.
            String completeURL = (initialized ? "https://stag.library.example/v1/endpoints/inboxandgeofences" : "https://mmm.library.example/v1/endpoints/inboxandgeofences") + "?mid=" + PreferenceStore.getMID(context)
                    + "&last_inbox_timestamp=" + ((long) (((double) MMMManager.getLastUpdatedTimestamp()) / 1000.0D))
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
            // The body is decoded with the platform default charset.
            String json = new String(byteArrayOutputStream.toByteArray());

            // Errors from parsing or storing the response land in this block and return -4.
            // Network errors while reading the body happen before it and map to -5, -6 or -7.
            try {
                JSONObject jSONObject3 = new JSONObject(json);
                JSONArray jSONArray3 = jSONObject3.optJSONArray("inbox");
                // If the response has no "inbox" array, optJSONArray returns null and length()
                // throws, so the result is -4 and nothing is written.
                int length = jSONArray3.length();
                List<PullCampaign> arrayList = new ArrayList();
                for (int i = 0; i < length; i++) {
                    JSONObject inboxObject = jSONArray3.getJSONObject(i);
                    PullCampaign campaign = new PullCampaign();
                    if (inboxObject.has("id")) {
                        // A non-numeric id throws here and fails the whole response with -4, not
                        // just this campaign.
                        campaign.id = Integer.parseInt(inboxObject.getString("id"));
                    }
                    if (inboxObject.has("campaign_title")) {
                        campaign.campaignTitle = inboxObject.getString("campaign_title");
                    }
                    if (inboxObject.has("utm_campaign")) {
                        // UTM values may carry a %PLATFORM% placeholder, which is filled with
                        // "Android".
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
                        campaign.title = inboxObject.getString("title");
                    }
                    if (inboxObject.has("text_content")) {
                        campaign.textContent = inboxObject.getString("text_content");
                    }
                    if (inboxObject.has("text_header")) {
                        campaign.textHeader = inboxObject.getString("text_header");
                    }
                    if (inboxObject.has("web_deeplink")) {
                        campaign.webDeeplink = inboxObject.getString("web_deeplink");
                    }
                    if (inboxObject.has("image_url")) {
                        campaign.imageUrl = inboxObject.getString("image_url");
                    }
                    if (inboxObject.has("show_big_pic")) {
                        campaign.showBigPic = inboxObject.getInt("show_big_pic") == 1;
                    }
                    if (inboxObject.has("coupon")) {
                        campaign.coupon = inboxObject.getString("coupon");
                    }
                    if (inboxObject.has("screen_id")) {
                        campaign.screenId = Integer.parseInt(inboxObject.getString("screen_id"));
                    }
                    if (inboxObject.has("screen_data")) {
                        campaign.screenData = inboxObject.getString("screen_data");
                    }
                    if (inboxObject.has("timestamp")) {
                        // Timestamps arrive as seconds and may be fractional. They are kept in
                        // milliseconds, so "12.5" becomes 12500.
                        campaign.timestamp = (long) (Double.parseDouble(inboxObject.getString("timestamp")) * 1000.0D);
                    }
                    if (inboxObject.has("start_date")) {
                        campaign.startDate = (long) (Double.parseDouble(inboxObject.getString("start_date")) * 1000.0D);
                    }
                    if (inboxObject.has("validity_date")) {
                        campaign.validityDate = (long) (Double.parseDouble(inboxObject.getString("validity_date")) * 1000.0D);
                    }
                    arrayList.add(campaign);
                }
                // Campaigns are inserted oldest first. A campaign without a timestamp keeps 0 and
                // sorts to the front.
                Collections.sort(arrayList, new Comparator<PullCampaign>() {
                    @Override
                    public int compare(PullCampaign lhs, PullCampaign rhs) {
                        return Long.compare(lhs.timestamp, rhs.timestamp);
                    }
                });
                // While the first-inbox flag is set, rows go to campaignsinbox. Afterwards they go
                // to pushcampaignsinbox.
                boolean linkNewCampaigns = PreferenceStore.getFirstInboxRequest(this.context);
                CampaignDatabaseHelper dbHelper = null;
                SQLiteDatabase db = null;
                try {
                    dbHelper = new CampaignDatabaseHelper(this.context);
                    db = dbHelper.getWritableDatabase();
                    // All inserts share one transaction. If any of them throws, endTransaction
                    // rolls back every row from this response.
                    db.beginTransaction();
                    for (PullCampaign campaign2 : arrayList) {
                        ContentValues contentValues = new ContentValues();
                        contentValues.put("c_id", campaign2.id);
                        // Null fields are stored as empty strings rather than SQL NULL.
                        contentValues.put("ct", campaign2.campaignTitle != null ? campaign2.campaignTitle : "");
                        contentValues.put("utmc", (campaign2.utmCampaign != null ? campaign2.utmCampaign : "").replace("%PLATFORM%", "Android"));
                        contentValues.put("utms", (campaign2.utmSource != null ? campaign2.utmSource : "").replace("%PLATFORM%", "Android"));
                        contentValues.put("utmm", (campaign2.utmMedium != null ? campaign2.utmMedium : "").replace("%PLATFORM%", "Android"));
                        contentValues.put("utmo", (campaign2.utmContent != null ? campaign2.utmContent : "").replace("%PLATFORM%", "Android"));
                        contentValues.put("utmt", (campaign2.utmTerm != null ? campaign2.utmTerm : "").replace("%PLATFORM%", "Android"));
                        contentValues.put("sm", campaign2.textContent != null ? campaign2.textContent : "");
                        contentValues.put("mh", campaign2.textHeader != null ? campaign2.textHeader : "");
                        contentValues.put("wd", campaign2.webDeeplink != null ? campaign2.webDeeplink : "");
                        contentValues.put("si", campaign2.screenId);
                        contentValues.put("sd", campaign2.screenData != null ? campaign2.screenData : "");
                        contentValues.put("iu", campaign2.imageUrl != null ? campaign2.imageUrl : "");
                        contentValues.put("sbp", campaign2.showBigPic ? 1 : 0);
                        // Timestamps are stored back in whole seconds, dropping the fraction, so
                        // 12500 ms becomes 12.
                        contentValues.put("rd", (long) (((double) campaign2.timestamp) / 1000.0D));
                        contentValues.put("vd", (long) (((double) campaign2.validityDate) / 1000.0D));
                        // Conflict algorithm 5 is CONFLICT_REPLACE, so a row that clashes on a
                        // unique key replaces the stored one. A result of -1 or less only logs an
                        // error and the loop continues.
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

                // The flag is cleared even when the inbox insert failed and was rolled back. Later
                // responses will therefore never write to campaignsinbox.
                PreferenceStore.setFirstInboxRequest(this.context, false);
                MMMManager.setLastUpdatedTimestamp(MMMManager.getLastUpdatedTimestamp());

                CampaignDatabaseHelper geofenceDbHelper = null;
                SQLiteDatabase geofenceDb = null;
                try {
                    geofenceDbHelper = new CampaignDatabaseHelper(this.context);
                    geofenceDb = geofenceDbHelper.getWritableDatabase();
                    geofenceDb.beginTransaction();
                    // Stored geofence campaigns are wiped and committed before the new list is
                    // read. If parsing fails later, the table stays cleared.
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

                // A missing "geofences" array throws on length() and returns -4. By then the inbox
                // rows and the geofence wipe are already committed.
                JSONArray geofenceArray = jSONObject3.optJSONArray("geofences");
                int geofenceCount = geofenceArray.length();
                for (int i = 0; i < geofenceCount; i++) {
                    JSONObject g_obj = geofenceArray.getJSONObject(i);
                    String sm = "";
                    if (g_obj.has("sm")) {
                        sm = g_obj.getString("sm");
                    }
                    // str holds the "mh" header for the current geofence.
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
                    // Each numeric field is parsed in its own try, so a missing or malformed value
                    // falls back to 0 or false without dropping the geofence.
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
                    // Only a positive gv marks the geofence to be saved.
                    boolean save_geofence = gv > 0;
                    long timestamp = 0;
                    try {
                        // Seconds are converted to milliseconds, so "1500" becomes 1500000.
                        // Long.parseLong rejects fractional strings like "12.5", which leave the
                        // value at 0.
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
                    // The first argument is always false for geofences parsed from this response.
                    saveGeofenceCampaign(false, timestamp, sm, str, si, sd, wd, sd2, sbp, ci, ctitle, utmc, utms, utmm, utmo, utmt,
                            save_geofence, gv, gfrom, gto, radius, gstatus, mtype, beaconHit, groupId, beaconLat, beaconLng, beaconRadius, tag);
                }
                // The beacon library is refreshed only after every geofence has been handed to
                // saveGeofenceCampaign.
                MMMBeaconManager.updateBeaconLibrary(MMMBeaconManager.getInstance());
                return 0;
            } catch (Exception e4) {
                return -4;
            }
        } catch (SocketTimeoutException e7) {
            // The general Exception catch must stay last, or it would swallow these network cases.
            return -5;
        } catch (UnknownHostException e8) {
            return -6;
        } catch (SocketException e9) {
            return -6;
        } catch (Exception e) {
            Log.e("MMM_LIBRARY", "updatePullMessages", e);
            return -7;
        } finally {
            // Runs on every return, including -3, so the stream, buffer and connection are always
            // released.
            closeQuietly(inputStream);
            closeQuietly(byteArrayOutputStream);
            disconnectQuietly(httpURLConnection);
        }
    }
}
