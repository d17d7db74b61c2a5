package com.draderen.library.geofence;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.location.Location;
import android.util.Log;
import com.google.android.gms.common.api.w;
import com.google.android.gms.common.api.x;
import com.google.android.gms.location.Geofence;
import com.draderen.library.content.ContentManager;
import com.draderen.library.content.ContentStatus;
import com.draderen.library.content.StructuredContent;
import com.draderen.library.content.UpdateListener;
import com.draderen.library.content.UpdateStatus;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.altbeacon.beacon.BeaconConsumer;
import org.altbeacon.beacon.BeaconManager;
import org.altbeacon.beacon.MonitorNotifier;
import org.altbeacon.beacon.Region;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// Keeps the geofence group and zone tables in step with downloaded content,
// prunes expired campaigns and checks opening hours.
public class GeofenceManager implements w, x, com.google.android.gms.location.h, UpdateListener, BeaconConsumer, MonitorNotifier {

    private static GeofenceManager instance;
    private ContentManager api;
    Context context;
    private ArrayList<Geofence> geofences;
    List<CampaignListener> listeners = new ArrayList<CampaignListener>();
    private boolean initialized = false;
    private boolean connected = false;
    boolean monitoring = false;
    boolean active = false;
    private BootCompleteBroadcastReceiver bootReceiver = new BootCompleteBroadcastReceiver();
    private BeaconManager beaconManager = null;
    private boolean beaconServiceConnected = false;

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
            // All zone rewrites share this one transaction. If anything throws,
            // setTransactionSuccessful is skipped, so endTransaction rolls back every group and
            // the old zones stay intact.
            database.beginTransaction();

            List<String> groups = new ArrayList<String>();

            Cursor groupsCursor = database.query("geofencegroups", new String [] {"gg"}, null, null, null, null, null);
            while (groupsCursor.moveToNext()) {
                String siteUrl = groupsCursor.getString(0);
                // Null or empty group names are skipped and never refreshed.
                if (siteUrl != null && siteUrl.length() > 0) {
                    groups.add(siteUrl);
                }
            }
            closeCursorQuietly(groupsCursor);

            if (api != null) {
                for (String groupName : groups) {
                    UpdateStatus siteStatus = UpdateStatus.UPDATED;
                    // A null status treats every group as UPDATED.
                    if (contentStatus != null) {
                        siteStatus = contentStatus.getSiteStatus(contentNameForGroup(groupName));
                    }
                    // A forced rebuild rewrites every group except those whose content name is
                    // unknown. Otherwise a group is rewritten only when its content reports
                    // UPDATED.
                    if ((forceRecreateTables && siteStatus != UpdateStatus.UNKNOWN_CONTENT_NAME_ERROR) || (siteStatus == UpdateStatus.UPDATED)) {
                        StructuredContent structuredContent = api.getGlobalContent(contentNameForGroup(groupName));
                        if (structuredContent != null) {
                            JSONObject contentJson = structuredContent.getJson();
                            JSONArray newGeofences = contentJson.optJSONArray("geofences");
                            insertZones(groupName, newGeofences, database);
                        }
                    }
                }
            }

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
        // Reset on every call, including after a rolled-back update.
        connected = false;
    }

    void insertZones(String groupName, JSONArray newGeofences, SQLiteDatabase database) throws JSONException {
        // A content without a "geofences" array keeps its existing zones.
        if (newGeofences != null) {
            Cursor groupIdCursor = database.query("geofencegroups", new String[]{"gg_id"}, "gg = ?", new String[]{groupName}, null, null, null);
            // An unknown group name leaves the table untouched.
            if (groupIdCursor.moveToFirst()) {
                long groupId = groupIdCursor.getLong(0);

                // Remove older geofences
                database.delete("geofencezones", "gg_id = ?", new String[]{String.valueOf(groupId)});

                for (int i = 0; i < newGeofences.length(); i++) {
                    JSONObject jsonObject = newGeofences.getJSONObject(i);

                    ContentValues contentValues = new ContentValues();
                    // A missing lat or lng is stored as coordinate 0 rather than skipping the
                    // zone.
                    contentValues.put("lat", encodeCoordinate(jsonObject.optDouble("lat", 0)));
                    contentValues.put("lng", encodeCoordinate(jsonObject.optDouble("lng", 0)));
                    // Truncated toward zero, e.g. 25.9 is stored as 25.
                    contentValues.put("rad", (int) jsonObject.optDouble("rad", 0));
                    contentValues.put("gg_id", groupId);
                    contentValues.put("n", jsonObject.optString("name") != null ? jsonObject.optString("name") : "");
                    contentValues.put("ib", jsonObject.optString("ib") != null ? jsonObject.optString("ib") : "");
                    String bhJson = (jsonObject.optJSONObject("bh") != null) ? jsonObject.optJSONObject("bh").toString() : null;
                    contentValues.put("bh", bhJson != null ? bhJson : "");

                    boolean inserted = database.insertWithOnConflict("geofencezones", null, contentValues, SQLiteDatabase.CONFLICT_REPLACE) > 0;
                    if (!inserted) {
                        Log.e("MMM_LIBRARY", "Error inserting geofence");
                    }
                }
            }
            closeCursorQuietly(groupIdCursor);
        }
    }

    void refreshRegions(boolean connected) {
        Log.d("MMM_LIBRARY", "Updating Corvane and Regions");

        if (api != null) {
            // With an api, cleanup is left to the update callback; without one it runs at once.
            this.connected = connected;
            api.requestUpdate();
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
            // Convert to whole seconds to match gt, e.g. 1700000123456 ms gives 1700000123.
            long currentTimestamp = (long)((double)System.currentTimeMillis() / 1000.0);
            campaignDatabaseHelper = new CampaignDatabaseHelper(context);
            SQLiteDatabase database = campaignDatabaseHelper.getWritableDatabase();

            // Remove expired campaigns
            String where = "gt < ?";
            // Only campaigns with gt strictly before now are removed; one ending exactly now
            // survives this pass.
            database.delete("geofencecampaigns", where, new String[]{String.valueOf(currentTimestamp)});

            // Retrieve the groups with campaigns count (count of campaigns for each group)
            String queryCountGroup = "SELECT g.`gg_id` as gg_id, count(c.`c_id`) as camp_count FROM geofencegroups as g left join geofencecampaigns as c on (c.`gg_id` = g.`gg_id`) group by g.`gg_id`";
            Cursor groupCursor = database.rawQuery(queryCountGroup, null);

            while (groupCursor.moveToNext()) {
                int groupId = groupCursor.getInt(groupCursor.getColumnIndex("gg_id"));
                int campaignCount = groupCursor.getInt(groupCursor.getColumnIndex("camp_count"));

                // If we don't have any campaigns for this group we remove the group
                if (campaignCount == 0) {
                    // Zones go before their group, so no zone row is left pointing at a removed
                    // gg_id. These deletes are not in a transaction, so a failure can leave zones
                    // gone but the group kept.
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
        // These run even when the database work above failed, since that failure is only logged.
        updateFcmRegistration();
        reloadGeofences();
    }

    void handleEntered(List<Geofence> geofenceList) {
        for (Geofence geofence : geofenceList) {
            Log.d("MMM_LIBRARY", "Did enter in geofence with id: " + geofence.getRequestId());
            // The location is updated before the campaigns fire for this zone.
            updateLocationForZone(geofence);
            triggerCampaigns(geofence, null);
        }
        // Refresh after every zone has been handled so that a single update covers the whole
        // batch.
        refreshRegions(false);
    }

    @Override
    public void didEnterRegion(Region region) {
        triggerCampaigns(null, region);
        refreshRegions(false);
    }

    void updateLocationForZone(Geofence geofence) {
        CampaignDatabaseHelper campaignDatabaseHelper = null;
        try {
            campaignDatabaseHelper = new CampaignDatabaseHelper(context);
            SQLiteDatabase database = campaignDatabaseHelper.getReadableDatabase();

            // Request ids carry the zone's ri after an "MMM" prefix, e.g. "MMM42" gives 42. A
            // non-numeric rest throws, is logged below, and leaves the stored location unchanged.
            int zoneId = Integer.parseInt(geofence.getRequestId().replace("MMM", ""));

            Cursor zoneCursor = database.query("geofencezones", new String[]{"lat", "lng", "rad"}, "ri = ?", new String[]{String.valueOf(zoneId)}, null, null, null);
            if (zoneCursor.moveToFirst()) {
                double lat = decodeCoordinate(zoneCursor.getInt(zoneCursor.getColumnIndex("lat")));
                double lng = decodeCoordinate(zoneCursor.getInt(zoneCursor.getColumnIndex("lng")));
                int radius = zoneCursor.getInt(zoneCursor.getColumnIndex("rad"));

                Location zoneLocation = new Location("");
                zoneLocation.setLatitude(lat);
                zoneLocation.setLongitude(lng);

                Location lastLocation = new Location("");
                lastLocation.setLatitude(PreferenceStore.getLocationLatitude(context));
                lastLocation.setLongitude(PreferenceStore.getLocationLongitude(context));

                float distance = zoneLocation.distanceTo(lastLocation);

                // The stored location is moved to the zone centre only when it lies outside the
                // zone. With a radius of 100 and a distance of 150 it is replaced; at 80 it is
                // kept.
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

    boolean isOpenNow(JSONObject bh) {
        boolean result;
        try {
            System.currentTimeMillis();
            Calendar calendar = Calendar.getInstance();
            int weekDay;
            // This is minutes since local midnight, e.g. 14:30 gives 14*60+30 = 870, so it
            // compares directly with the parsed ranges.
            int today = (calendar.get(Calendar.HOUR_OF_DAY) * 60 + calendar.get(Calendar.MINUTE));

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
            // A weekday with no entry counts as closed.
            if (dayBh == null || dayBh.length() == 0) {
                result = false;
            } else {
                String[] openingSplit = dayBh.split(",");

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

                    // Both ends of a range are inclusive. For "09:00-13:00, 16:00-20:00" at 13:00
                    // (780 minutes), the first range 540-780 matches.
                    if (start <= today && today <= end) {
                        return true;
                    }
                }
                result = false;
            }

        } catch (Exception e) {
            // Any malformed opening-hours text, such as a missing "-" or ":" or a non-numeric
            // hour, counts as open rather than closed.
            result = true;
        }
        return result;
    }

}
