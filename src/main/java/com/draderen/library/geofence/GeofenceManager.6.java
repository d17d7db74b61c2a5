package com.draderen.library.geofence;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.ac;
import com.google.android.gms.common.api.w;
import com.google.android.gms.common.api.x;
import com.draderen.library.content.UpdateListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

import org.altbeacon.beacon.BeaconConsumer;
import org.altbeacon.beacon.BeaconManager;
import org.altbeacon.beacon.Identifier;
import org.altbeacon.beacon.MonitorNotifier;
import org.altbeacon.beacon.Region;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Links stored zones to platform geofences and AltBeacon regions. reloadGeofences registers the 20
 * zones nearest the saved location under slot numbers 1..20, and triggerCampaigns maps a reported
 * slot back to its zone's campaigns.
 */
public class GeofenceManager implements w, x, com.google.android.gms.location.h, UpdateListener, BeaconConsumer, MonitorNotifier {

    private static GeofenceManager instance;

    List<CampaignListener> listeners = new ArrayList<CampaignListener>();

    Context context;
    private boolean initialized = false;
    private boolean connected = false;
    boolean enabled = false;
    private boolean active = false;

    private ArrayList<com.google.android.gms.location.b_2> geofences;

    private BeaconManager beaconManager = null;
    private ArrayList<Region> beaconRegions;
    private boolean beaconsBound = false;
    private boolean geofenceMonitoring = false;

    private GeofenceMode geofenceState = GeofenceMode.NONE;
    private GeofenceAction beaconMode = GeofenceAction.NONE;

    /**
     * Request ids of geofences registered by the previous reload. They are collected before the ri
     * column is cleared so that they can still be removed.
     */
    private ArrayList<String> pendingGeofenceIds;

    private ac<Status> addCallback = new AddCallback(this);

    private ac<Status> removeCallback = new RemoveCallback(this);

    /**
     * At most one of geofence or region is expected. If both are given, the region's id wins
     * because it is parsed last.
     */
    void triggerCampaigns(com.google.android.gms.location.b_2 geofence, Region region) {
        MMMDatabaseHelper mControlDbHelper = null;
        SQLiteDatabase db = null;
        Cursor mZonesCursor;
        try {
            mControlDbHelper = new MMMDatabaseHelper(context);

            db = mControlDbHelper.getWritableDatabase();
            db.beginTransaction();

            // The zone is found by its slot (ri), not by g_id. The geofence id "MMM<slot>" and the
            // region unique id "<slot>" are both built in reloadGeofences, so the two formats must
            // stay in step.
            int zoneId = 0;
            if(geofence != null) {
                zoneId = Integer.parseInt(geofence.a().replace("MMM", ""));
            }
            if (region != null) {
                zoneId = Integer.parseInt(region.getUniqueId());
            }

            // Time is in whole seconds, because gf, gt and the stored trigger timestamps are kept
            // in seconds. Both bounds are strict, so a campaign is not live at exactly gf or gt.
            long nowTimestamp = (long) (((double)System.currentTimeMillis() / 1000));
            mZonesCursor = db.rawQuery("SELECT c.`c_id` as ci, c.`ct` as ct, c.`utmc` as utmc, c.`utms` as utms, c.`utmm` as utmm, c.`utmo` as utmo, c.`utmt` as utmt, c.`sm` as sm, c.`mh` as mh, c.`si` as si, c.`sd` as sd, c.`wd` as wd, c.`iu` as iu, c.`sbp` as sbp, c.`gv` as gv, g.`gg` as gg, c.`gf` as gf, c.`gt` as gt, c.`gr` as gr, c.`gs` as gs, c.`mt` as mt, c.`bh` as bhb, f.`lat` as lat, f.`lng` as lng, f.`rad` as rad, f.`ib` as ib, f.`bh` as bhs FROM geofencecampaigns as c, geofencegroups as g, geofencezones as f WHERE c.`gg_id` = g.`gg_id` AND c.`gg_id` = f.`gg_id` AND f.`ri` = ? AND c.`gf` < ? AND c.`gt` > ? ORDER BY c.`gt` ASC", new String[] {String.valueOf(zoneId), String.valueOf(nowTimestamp), String.valueOf(nowTimestamp)});
            while (mZonesCursor.moveToNext()) {

                boolean campaignActive;
                int bhb = mZonesCursor.getInt(mZonesCursor.getColumnIndex("bhb"));
                // bhb comes from the campaign and bhs from the zone. Without the flag, or with an
                // empty bhs, the campaign is always active.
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
                    // An empty or null sound marks the campaign as silent, which sends it to
                    // postSilentNotification further down.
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
                    // gf and gt are stored in seconds and handed to listeners in milliseconds.
                    long gf = (long)(mZonesCursor.getLong(mZonesCursor.getColumnIndex("gf")))*1000;
                    long gt = (long)(mZonesCursor.getLong(mZonesCursor.getColumnIndex("gt")))*1000;
                    double lat = toCoordinate(mZonesCursor.getInt(mZonesCursor.getColumnIndex("lat")));
                    double lng = toCoordinate(mZonesCursor.getInt(mZonesCursor.getColumnIndex("lng")));
                    int rad = mZonesCursor.getInt(mZonesCursor.getColumnIndex("rad"));
                    String ib = mZonesCursor.getString(mZonesCursor.getColumnIndex("ib"));
                    boolean beacon = ib != null && ib.length() > 0;

                    // gs, when positive, replaces the default minimum gap. gr, when positive, is
                    // the window length; otherwise the window equals the gap. Math.abs lets a
                    // clock that was set backwards still count as elapsed time.
                    long pushWaitingTime = PreferenceStore.getGeofenceWaitingTimeToRepeatCampaign(getContext());
                    pushWaitingTime = gs > 0? gs : pushWaitingTime;
                    long geofenceWaitingTime = gr > 0? gr : pushWaitingTime;
                    long lastCampaignMessasgeCount = PreferenceStore.getLastGeofenceTriggerCount(getContext(), ci);
                    long pushLastMessageDiff = nowTimestamp - PreferenceStore.getLastGeofenceTriggeredPushTimestamp(getContext(), ci);
                    // Elapsed time is measured from the window start, not from the last message.
                    // Example: gs=60, gr=3600, mt=3. After a first trigger at t, triggers at t+120
                    // and t+130 both pass (count 2, then 3). At t+140 the campaign is muted until
                    // t+3600 has passed.
                    if (Math.abs(pushLastMessageDiff) > pushWaitingTime && (Math.abs(pushLastMessageDiff) > geofenceWaitingTime || mt > lastCampaignMessasgeCount)) {
                        // A new window starts here: the timestamp moves to now and the count
                        // restarts at 1. Inside a window, only the count grows and the timestamp
                        // stays put.
                        if (Math.abs(pushLastMessageDiff) > geofenceWaitingTime) {
                            PreferenceStore.setLastGeofenceTriggeredPushTimestamp(getContext(), ci, nowTimestamp);
                            PreferenceStore.setLastGeofenceTriggerCount(getContext(), ci, 1);
                        } else {
                            PreferenceStore.setLastGeofenceTriggerCount(getContext(), ci, lastCampaignMessasgeCount + 1);
                        }
                    } else {
                        //Push message received within mute time
                        Log.d("MMM_LIBRARY", "Geofence triggered during silence time: " + ci);
                        // Skips only this campaign; the other rows are still checked.
                        continue;
                    }

                    // Final copies of the values are needed because the Runnables below run later
                    // on the main thread, after the cursor has moved on or been closed.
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
                    // Listeners are always called on the main looper, and before any notification
                    // decision is made, so silent and muted-by-preference campaigns still reach
                    // onItemEntered.
                    Handler handler = new Handler(Looper.getMainLooper());
                    handler.post(new Runnable() {
                            @Override
                            public void run() {
                                Iterator<CampaignListener> it = listeners.iterator();
                                while (it.hasNext()) {
                                    it.next().onItemEntered(finalCI, finalSound, finalMessage, finalSi, finalSd, finalWd, finalIu, finalSbp, finalCt, finalUtmc, finalUtms, finalUtmm, finalUtmo, finalUtmt, finalGf, finalGt, finalGr, finalGs, finalMt, finalBehaviour, finalGg, finalLat, finalLng, finalRad, finalIb);
                                }
                            }
                        });
                    // 1 marks a beacon zone and 2 a geofence zone. The same value goes to
                    // listeners and to the notification calls.
                    int zoneType = beacon ? 1 : 2;
                    final int finalZoneType = zoneType;
                    if (!silentMsg) {
                        // While active, and unless the preference asks for local notifications in
                        // the foreground, the message goes to listeners as an in-app window
                        // instead of a system notification.
                        if(active && !PreferenceStore.getPostLocalNotificationWhenPushReceivedInForeground(context)) {
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                    @Override
                                    public void run() {
                                        Iterator<CampaignListener> it = listeners.iterator();
                                        while (it.hasNext()) {
                                            it.next().onWindowMessageReceived(finalCI,
                                                finalSound,
                                                finalMessage,
                                                finalSi,
                                                finalSd,
                                                finalWd,
                                                finalIu,
                                                finalSbp,
                                                finalCt,
                                                finalUtmc,
                                                finalUtms,
                                                finalUtmm,
                                                finalUtmo,
                                                finalUtmt,
                                                finalZoneType);
                                        }
                                    }
                                });
                        } else {
                            if(iu != null && iu.length() > 0) {
                                TaskExecutor.execute(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Only beacon zones with an uncached image wait for a
                                        // download. Geofence zones, and cached images, post
                                        // straight away with a null bitmap but keep iu.
                                        if(finalZoneType == 1 && !ImageCacheManager.getInstance().isImageCached(finalIu)){
                                            //Try to cache data for beacon zones
                                            ImageCacheManager.getInstance().loadImage(finalIu, new ImageCachedListener() {
                                                @Override
                                                public void onImageCached(final Bitmap bitmap) {
                                                    postNotification(finalSound, finalMessage, finalSi, finalSd, finalWd, finalIu, bitmap, finalSbp, finalCI, finalCt, finalUtmc, finalUtms, finalUtmm, finalUtmo, finalUtmt, finalZoneType);
                                                }
                                            });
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
            closeCursor(mZonesCursor);
            // Reached only after the whole loop has run; any exception, such as a non-numeric zone
            // id, rolls the transaction back in finally.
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
    }

    void reloadGeofences() {
        // Both flags are set before any work, so a call made while they are set returns
        // immediately. This method never clears them.
        if(!beaconsBound && !geofenceMonitoring) {
            beaconsBound = true;
            geofenceMonitoring = true;

            pendingGeofenceIds = new ArrayList<String>();

            MMMDatabaseHelper mControlDbHelper = null;
            SQLiteDatabase db;
            Cursor mZonesCursor;

            try {
                mControlDbHelper = new MMMDatabaseHelper(context);

                db = mControlDbHelper.getWritableDatabase();

                // ri > 0 marks the zones registered by the previous reload. Beacon zones are
                // skipped here because their regions are removed through the BeaconManager's
                // monitored regions.
                mZonesCursor = db.query("geofencezones", new String[]{"ri", "ib"}, "ri > 0", null, null, null, null);
                while (mZonesCursor.moveToNext()) {
                    String ib = mZonesCursor.getString(1);
                    if (ib == null || ib.length() == 0) {
                        pendingGeofenceIds.add("MMM" + String.valueOf(mZonesCursor.getInt(0)));
                    }
                }
                closeCursor(mZonesCursor);

                // Every zone is unassigned before the new ranking, so zones that drop out of the
                // nearest 20 keep ri = 0 and can no longer be matched in triggerCampaigns.
                ContentValues contentValues = new ContentValues();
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
            geofences = new ArrayList<com.google.android.gms.location.b_2>();
            beaconRegions = new ArrayList<Region>();

            //Reset geofences
            mControlDbHelper = null;
            db = null;
            try {
                mControlDbHelper = new MMMDatabaseHelper(context);

                db = mControlDbHelper.getWritableDatabase();
                db.beginTransaction();

                // Zone coordinates are stored as scaled integers, so the saved location is scaled
                // the same way. The ORDER BY is then a sum of absolute differences in those units.
                int latitude = scaleCoordinate(PreferenceStore.getLocationLatitude(context));
                int longitude = scaleCoordinate(PreferenceStore.getLocationLongitude(context));

                mZonesCursor = db.rawQuery("SELECT f.`g_id` as g_id, f.`lat` as lat, f.`lng` as lng, f.`rad` as rad, f.`n` as n, f.`ib` as ib FROM geofencezones as f, geofencecampaigns as c WHERE c.`gg_id` = f.`gg_id` ORDER BY (ABS(lat - ?) + ABS(lng - ?)) LIMIT 20", new String[]{String.valueOf(latitude), String.valueOf(longitude)});
                // Slots start at 1, because ri = 0 means unassigned and the first query only picks
                // ri > 0.
                int index = 1;
                while (mZonesCursor.moveToNext()) {
                    int g_id = mZonesCursor.getInt(mZonesCursor.getColumnIndex("g_id"));
                    double lat = toCoordinate(mZonesCursor.getInt(mZonesCursor.getColumnIndex("lat")));
                    double lng = toCoordinate(mZonesCursor.getInt(mZonesCursor.getColumnIndex("lng")));
                    float radius = mZonesCursor.getInt(mZonesCursor.getColumnIndex("rad"));
                    String ib = mZonesCursor.getString(mZonesCursor.getColumnIndex("ib"));

                    // Keeps slots within 1..20 even if more rows come back.
                    if (index <= 20) {
                        ContentValues contentValues = new ContentValues();
                        contentValues.put("ri", index);
                        db.update("geofencezones", contentValues, "g_id = ?", new String[]{String.valueOf(g_id)});

                        if (ib != null && ib.length() > 0) {
                            // The ib field is split on "/". Two or three parts fill the first two
                            // or all three identifiers. Any other count uses only the first part,
                            // so extra parts are ignored.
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
                            // The region's unique id is the slot number, which triggerCampaigns
                            // parses back into a zone id.
                            region = new Region(String.valueOf(index), id1, id2, id3);
                            beaconRegions.add(region);

                        } else {
                            com.google.android.gms.location.b_2 geofence = new com.google.android.gms.location.c()
                                    .a("MMM" + String.valueOf(index))
                                    .a(1)
                                    .a(lat, lng, radius)
                                    .a(-1L)
                                    .a();
                            geofences.add(geofence);
                        }
                    }
                    index++;
                }
                closeCursor(mZonesCursor);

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

            // The beacon mode is set before bind or before the direct call, so it records the
            // pending operation whichever path runs. Existing regions are always removed before
            // new ones are added.
            if(beaconManager != null && isBeaconServiceReady()) {
                if (beaconManager.getMonitoredRegions().isEmpty() && beaconRegions.isEmpty()) {
                    stopBeaconMonitoring();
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
                        addBeaconRegions();
                    }
                }
            } else {
                stopBeaconMonitoring();
            }

            // Same pattern as the beacons: old geofences are removed before new ones are added,
            // and geofenceState is set before connecting or before calling directly.
            if(geofences.isEmpty() && pendingGeofenceIds.isEmpty()) {
                unregisterGeofences();
            }else if(!pendingGeofenceIds.isEmpty()){
                //We have to remove some geofences
                if(geofences.isEmpty()) { //No geofences to add, so only remove
                    geofenceState = GeofenceMode.REMOVE;
                }else{ //Some geofences have to be added afterwards
                    geofenceState = GeofenceMode.REMOVE_THEN_ADD;
                }
                if (!getGoogleApiClient().d()) {
                    getGoogleApiClient().b();
                } else {
                    removeGeofences();
                }
            }else{ //Just add geofences
                geofenceState = GeofenceMode.ADD;
                if(!getGoogleApiClient().d()) {
                    getGoogleApiClient().b();
                }else{
                    addGeofences();
                }
            }

        }
    }

}
