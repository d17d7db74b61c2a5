/*
 * Deletes rows from the geofencecampaigns table and tracks a last-updated timestamp for it. It
 * uses the same pattern as the inbox helpers: each call opens its own CampaignDatabaseHelper and
 * closes it in a finally block, and errors are logged and swallowed. The timestamp lives in its
 * own preferences file, so it is independent of the inbox timestamp.
 */
package com.draderen.library.geofence;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.io.Serializable;

public class GeofenceCampaignStore implements Serializable {
    /**
     * Returns false only when an exception is thrown; an id with no matching row still yields
     * true.
     */
    public static boolean deleteGeofenceCampaign(int campaignId) {
        CampaignDatabaseHelper dbHelper = null;
        try {
            dbHelper = new CampaignDatabaseHelper(GeofenceManager.getInstance().getContext());
            SQLiteDatabase sqLiteDatabase = dbHelper.getWritableDatabase();
            sqLiteDatabase.delete("geofencecampaigns", "c_id = ?", new String[]{String.valueOf(campaignId)});
        } catch (Exception e) {
            Log.e("MMM_LIBRARY", "MMMDatabaseHelper", e);
            return false;
        } finally {
            if (dbHelper != null) try {
                dbHelper.close();
            } catch (Exception ignore) {
            }
        }

        return true;
    }

    public static void setLastUpdatedTimestamp(long timestamp) {
        saveLastUpdatedTimestamp(timestamp);
    }

    /**
     * Returns, in milliseconds, the later of the stored timestamp and the newest rd in
     * geofencecampaigns, converting rd from seconds. A missing timestamp (0) is replaced with the
     * current time minus 365 days and saved. Unlike the inbox variant, no first-request flag is
     * set.
     */
    public static long getLatestReceivedDate() {
        long timestamp = getLastUpdatedTimestamp();
        long maxReceived = 0L;

        if (timestamp == 0) {
            timestamp = System.currentTimeMillis() - 365 * 24 * 60 * 60 * 1000L;
            setLastUpdatedTimestamp(timestamp);
        }

        CampaignDatabaseHelper dbHelper = null;
        try {
            dbHelper = new CampaignDatabaseHelper(GeofenceManager.getInstance().getContext());
            SQLiteDatabase sqLiteDatabase = dbHelper.getReadableDatabase();

            Cursor cursor = sqLiteDatabase.rawQuery("SELECT MAX(rd) as max_rd FROM geofencecampaigns", null);
            while (cursor.moveToNext()) {
                long rd = cursor.getInt(cursor.getColumnIndex("max_rd"));
                if (maxReceived < rd)
                    maxReceived = rd;
            }
            GeofenceManager.closeCursorQuietly(cursor);

        } catch (Exception e) {
            Log.e("MMM_LIBRARY", "MMMDatabaseHelper", e);
        } finally {
            if (dbHelper != null) try {
                dbHelper.close();
            } catch (Exception ignore) {
            }
        }

        // When maxReceived stays 0, the result is simply the stored or newly saved timestamp.
        return Math.max(maxReceived * 1000L, timestamp);
    }

    public static long getLastUpdatedTimestamp() {
        // Stored in the private file MMMGeofenceCampaign; returns 0 when nothing has been saved.
        return GeofenceManager.getInstance().getContext().getSharedPreferences("MMMGeofenceCampaign", Context.MODE_PRIVATE).getLong("lastUpdatedGeofencesMessageTimestamp", 0);
    }

    public static void saveLastUpdatedTimestamp(long timestamp) {
        SharedPreferences.Editor settings = GeofenceManager.getInstance().getContext().getSharedPreferences("MMMGeofenceCampaign", Context.MODE_PRIVATE).edit();
        settings.putLong("lastUpdatedGeofencesMessageTimestamp", timestamp);
        settings.commit();
    }
}
