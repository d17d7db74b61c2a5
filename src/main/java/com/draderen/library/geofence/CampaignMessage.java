/*
 * Holds one inbox message row as a serializable object, with static helpers that read, copy and
 * delete such rows in two SQLite tables, pushcampaignsinbox and campaignsinbox, and keep a
 * last-updated timestamp in SharedPreferences. Every database helper opens its own
 * CampaignDatabaseHelper from the GeofenceManager singleton's context and closes it in a finally
 * block, so that singleton must be able to supply a context before any of them runs. Failures are
 * logged under the MMM_LIBRARY tag and swallowed rather than thrown. Both tables store dates in
 * seconds, and fromCursor and the date helpers convert them to milliseconds.
 */
package com.draderen.library.geofence;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CampaignMessage implements Serializable {
    public int campaignId = 0;
    public String contentType = null;
    public String utmCampaign = null;
    public String utmSource = null;
    public String utmMedium = null;
    public String utmContent = null;
    public String utmTerm = null;
    public int slotIndex = 0;
    public String startDate = null;
    public String weekDays = null;
    public String imageUrl = null;
    public boolean showBanner = false;
    public String shortMessage = null;
    public String messageHtml = null;
    public boolean shortMessageEmpty = false;
    /**
     * Only queryCampaigns sets this, when the id also has a row in campaignsinbox; fromCursor
     * leaves it false.
     */
    public boolean inCampaignsInbox = false;
    /**
     * Milliseconds, from the seconds in column rd multiplied by 1000; validDate is derived the
     * same way from vd.
     */
    public long receivedDate = 0;
    public long validDate = 0;

    public CampaignMessage() {
    }

    /**
     * The cursor must already be positioned on a row and expose the aliased columns ci, ct, utmc,
     * utms, utmm, utmo, utmt, si, sd, wd, iu, sbp, sm, mh, rd and vd, which the SELECT strings in
     * this class produce.
     */
    static CampaignMessage fromCursor(Cursor cursor) {
        CampaignMessage msg = new CampaignMessage();

        msg.campaignId = cursor.getInt(cursor.getColumnIndex("ci"));
        msg.contentType = cursor.getString(cursor.getColumnIndex("ct"));
        msg.utmCampaign = cursor.getString(cursor.getColumnIndex("utmc"));
        msg.utmSource = cursor.getString(cursor.getColumnIndex("utms"));
        msg.utmMedium = cursor.getString(cursor.getColumnIndex("utmm"));
        msg.utmContent = cursor.getString(cursor.getColumnIndex("utmo"));
        msg.utmTerm = cursor.getString(cursor.getColumnIndex("utmt"));
        msg.slotIndex = cursor.getInt(cursor.getColumnIndex("si"));
        msg.startDate = cursor.getString(cursor.getColumnIndex("sd"));
        msg.weekDays = cursor.getString(cursor.getColumnIndex("wd"));
        msg.imageUrl = cursor.getString(cursor.getColumnIndex("iu"));
        // Only a stored 1 turns the flag on; 0 or any other number gives false.
        msg.showBanner = cursor.getInt(cursor.getColumnIndex("sbp")) == 1;
        msg.shortMessage = cursor.getString(cursor.getColumnIndex("sm"));
        msg.messageHtml = cursor.getString(cursor.getColumnIndex("mh"));
        // Computed rather than stored: a NULL sm column and a zero-length one both give true.
        msg.shortMessageEmpty = msg.shortMessage == null || msg.shortMessage.length() == 0;
        // dates are stored in seconds
        msg.receivedDate = 1000L * cursor.getLong(cursor.getColumnIndex("rd"));
        // For example, a vd of 90 seconds becomes 90000 milliseconds. The 1000L literal makes the
        // product long, so large second values do not wrap as int arithmetic would.
        msg.validDate = 1000L * cursor.getLong(cursor.getColumnIndex("vd"));

        return msg;
    }

    /**
     * Copies every pushcampaignsinbox row with the given id into campaignsinbox, column by column
     * under the same names, so the row then exists in both tables. If no row matches, the loop
     * never runs and nothing changes. A failed insert is only logged, and the loop carries on.
     */
    public static void copyToCampaignsInbox(int campaignId) {
        CampaignDatabaseHelper dbHelper = null;
        try {
            try {
                dbHelper = new CampaignDatabaseHelper(GeofenceManager.getInstance().getContext());
                SQLiteDatabase sqLiteDatabase = dbHelper.getWritableDatabase();
                Cursor cursor = sqLiteDatabase.rawQuery("SELECT c.`c_id` as ci, c.`ct` as ct, c.`utmc` as utmc, c.`utms` as utms, c.`utmm` as utmm, c.`utmo` as utmo, c.`utmt` as utmt, c.`sm` as sm, c.`mh` as mh, c.`si` as si, c.`sd` as sd, c.`wd` as wd, c.`iu` as iu, c.`sbp` as sbp, c.`rd` as rd, c.`vd` as vd FROM pushcampaignsinbox as c WHERE c.`c_id` = ? ORDER BY c.`c_id` ASC", new String[]{String.valueOf(campaignId)});
                while (cursor.moveToNext()) {
                    ContentValues campaignVals = new ContentValues();
                    campaignVals.put("c_id", cursor.getInt(cursor.getColumnIndex("ci")));
                    campaignVals.put("ct", cursor.getString(cursor.getColumnIndex("ct")));
                    campaignVals.put("utmc", cursor.getString(cursor.getColumnIndex("utmc")));
                    campaignVals.put("utms", cursor.getString(cursor.getColumnIndex("utms")));
                    campaignVals.put("utmm", cursor.getString(cursor.getColumnIndex("utmm")));
                    campaignVals.put("utmo", cursor.getString(cursor.getColumnIndex("utmo")));
                    campaignVals.put("utmt", cursor.getString(cursor.getColumnIndex("utmt")));
                    campaignVals.put("sm", cursor.getString(cursor.getColumnIndex("sm")));
                    campaignVals.put("mh", cursor.getString(cursor.getColumnIndex("mh")));
                    campaignVals.put("wd", cursor.getString(cursor.getColumnIndex("wd")));
                    campaignVals.put("si", cursor.getInt(cursor.getColumnIndex("si")));
                    campaignVals.put("sd", cursor.getString(cursor.getColumnIndex("sd")));
                    campaignVals.put("iu", cursor.getString(cursor.getColumnIndex("iu")));
                    campaignVals.put("sbp", cursor.getInt(cursor.getColumnIndex("sbp")));
                    campaignVals.put("rd", cursor.getLong(cursor.getColumnIndex("rd")));
                    campaignVals.put("vd", cursor.getLong(cursor.getColumnIndex("vd")));
                    // 5 = replace on conflict
                    boolean success = sqLiteDatabase.insertWithOnConflict("campaignsinbox", null, campaignVals, 5) > 0;

                    if (!success) {
                        Log.e("MMM_LIBRARY", "Error inserting campaign");
                    }
                }


                GeofenceManager.closeCursorQuietly(cursor);
            } catch (Exception e) {
                Log.e("MMM_LIBRARY", "MMMDatabaseHelper", e);
            }
        } finally {
            if (dbHelper != null) try {
                dbHelper.close();
            } catch (Exception ignore) {
            }
        }
    }

    /**
     * Removes the id from both inbox tables in turn. The result only says whether an exception
     * occurred, so an id that is in neither table still returns true.
     */
    public static boolean deleteCampaign(int campaignId) {
        CampaignDatabaseHelper dbHelper = null;
        try {
            dbHelper = new CampaignDatabaseHelper(GeofenceManager.getInstance().getContext());
            SQLiteDatabase sqLiteDatabase = dbHelper.getWritableDatabase();
            sqLiteDatabase.delete("pushcampaignsinbox", "c_id = ?", new String[]{String.valueOf(campaignId)});
            sqLiteDatabase.delete("campaignsinbox", "c_id = ?", new String[]{String.valueOf(campaignId)});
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
     * The WHERE fragment is placed verbatim into both queries, so it must be valid SQL that refers
     * to columns through the alias c. Push-table rows come first, newest rd first. Each
     * campaignsinbox row then either flags the matching object already in the list or is appended
     * as a new flagged object. For example, push ids 5 (rd 30) and 3 (rd 10) with inbox ids 3 and
     * 7 give the list 5, 3, 7, with 3 and 7 flagged, so the list is not sorted by rd overall.
     */
    private static List<CampaignMessage> queryCampaigns(String condition) {
        List<CampaignMessage> messages = new ArrayList<CampaignMessage>();
        CampaignDatabaseHelper dbHelper = null;
        try {
            dbHelper = new CampaignDatabaseHelper(GeofenceManager.getInstance().getContext());
            SQLiteDatabase sqLiteDatabase = dbHelper.getReadableDatabase();

            // Indexes the first query's objects by id, so the second query flags them instead of
            // adding a second copy.
            Map<Integer, CampaignMessage> msgs = new HashMap<Integer, CampaignMessage>();
            Cursor cursor = sqLiteDatabase.rawQuery("SELECT c.`c_id` as ci, c.`ct` as ct, c.`utmc` as utmc, c.`utms` as utms, c.`utmm` as utmm, c.`utmo` as utmo, c.`utmt` as utmt, c.`sm` as sm, c.`mh` as mh, c.`si` as si, c.`sd` as sd, c.`wd` as wd, c.`iu` as iu, c.`sbp` as sbp, c.`rd` as rd, c.`vd` as vd FROM pushcampaignsinbox as c WHERE " + condition + " ORDER BY c.`rd` DESC", null);
            while (cursor.moveToNext()) {
                CampaignMessage msg = CampaignMessage.fromCursor(cursor);
                msgs.put(cursor.getInt(cursor.getColumnIndex("ci")), msg);
                messages.add(msg);
            }

            GeofenceManager.closeCursorQuietly(cursor);

            cursor = sqLiteDatabase.rawQuery("SELECT c.`c_id` as ci, c.`ct` as ct, c.`utmc` as utmc, c.`utms` as utms, c.`utmm` as utmm, c.`utmo` as utmo, c.`utmt` as utmt, c.`sm` as sm, c.`mh` as mh, c.`si` as si, c.`sd` as sd, c.`wd` as wd, c.`iu` as iu, c.`sbp` as sbp, c.`rd` as rd, c.`vd` as vd FROM campaignsinbox as c WHERE " + condition + " ORDER BY c.`rd` DESC", null);
            while (cursor.moveToNext()) {
                int campaignId = cursor.getInt(cursor.getColumnIndex("ci"));
                CampaignMessage msg = msgs.get(campaignId);
                if (msg == null) {
                    msg = CampaignMessage.fromCursor(cursor);
                    messages.add(msg);
                }
                msg.inCampaignsInbox = true;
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
        // If a query throws, the rows collected before the failure are still returned, so an empty
        // list can mean either no matches or an early error.
        return messages;
    }

    public static List<CampaignMessage> getMessageCampaigns() {
        // In SQLite, length() of NULL is NULL, which fails the comparison, so rows whose sm is
        // NULL are excluded along with empty ones.
        return queryCampaigns("length(c.`sm`) > 0");
    }

    /**
     * Returns, in milliseconds, the later of the stored last-updated timestamp and the newest rd
     * in either inbox table. When no timestamp has been saved (0), it records a first inbox
     * request and saves now minus 365 days as the timestamp, so later calls skip this branch.
     */
    public static long getLatestReceivedDate() {
        long timestamp = getLastUpdatedTimestamp();
        long maxReceived = 0L;

        if (timestamp == 0) {
            PreferenceStore.setFirstInboxRequest(GeofenceManager.getInstance().getContext(), true);
            // 365 * 24 * 60 * 60 is 31,536,000 and fits in an int; the final 1000L then gives
            // 31,536,000,000 ms in long arithmetic.
            timestamp = System.currentTimeMillis() - 365 * 24 * 60 * 60 * 1000L;
            setLastUpdatedTimestamp(timestamp);
        }

        CampaignDatabaseHelper dbHelper = null;
        try {
            dbHelper = new CampaignDatabaseHelper(GeofenceManager.getInstance().getContext());
            SQLiteDatabase sqLiteDatabase = dbHelper.getReadableDatabase();

            Cursor cursor = sqLiteDatabase.rawQuery("SELECT MAX(rd) as max_rd FROM pushcampaignsinbox", null);
            while (cursor.moveToNext()) {
                long rd = cursor.getInt(cursor.getColumnIndex("max_rd"));
                if (maxReceived < rd)
                    maxReceived = rd;
            }
            GeofenceManager.closeCursorQuietly(cursor);

            cursor = sqLiteDatabase.rawQuery("SELECT MAX(rd) as max_rd FROM campaignsinbox", null);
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

        // rd is in seconds, so it is scaled before the comparison: a newest rd of 2,000 seconds
        // gives 2,000,000 ms, which wins only if the stored timestamp is smaller.
        return Math.max(maxReceived * 1000L, timestamp);
    }

    /**
     * Finds the longest vd minus rd gap across both inbox tables, in seconds, and returns it in
     * milliseconds. If no positive gap is found, for example when both tables are empty, it falls
     * back to the stored inbox validity offset, which is also treated as seconds.
     */
    public static long getMaxValidityDuration() {
        long validityDuration = 0l;
        CampaignDatabaseHelper dbHelper = null;
        try {
            dbHelper = new CampaignDatabaseHelper(GeofenceManager.getInstance().getContext());
            SQLiteDatabase sqLiteDatabase = dbHelper.getReadableDatabase();

            Cursor cursor = sqLiteDatabase.rawQuery("SELECT MAX(vd - rd) as max_vo FROM pushcampaignsinbox", null);
            while (cursor.moveToNext()) {
                int vo = cursor.getInt(cursor.getColumnIndex("max_vo"));
                if (validityDuration < vo)
                    validityDuration = vo;
            }
            GeofenceManager.closeCursorQuietly(cursor);

            cursor = sqLiteDatabase.rawQuery("SELECT MAX(vd - rd) as max_vo FROM campaignsinbox", null);
            while (cursor.moveToNext()) {
                int vo = cursor.getInt(cursor.getColumnIndex("max_vo"));
                if (validityDuration < vo)
                    validityDuration = vo;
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

        if (validityDuration == 0)
            return PreferenceStore.getInboxPushValidityTimeOffset(GeofenceManager.getInstance().getContext()) * 1000L;

        // A largest gap of 86,400 seconds, for example, is returned as 86,400,000 ms;
        // validityDuration is long, so the product does not overflow.
        return validityDuration * 1000;
    }

    public static long getLastUpdatedTimestamp() {
        // Reads from the private preferences file MMMCampaign. A result of 0 means nothing has
        // been saved yet, which getLatestReceivedDate treats as a first run.
        return GeofenceManager.getInstance().getContext().getSharedPreferences("MMMCampaign", Context.MODE_PRIVATE).getLong("lastUpdatedInboxMessageTimestamp", 0);
    }

    public static void saveLastUpdatedTimestamp(long timestamp) {
        SharedPreferences.Editor settings = GeofenceManager.getInstance().getContext().getSharedPreferences("MMMCampaign", Context.MODE_PRIVATE).edit();
        settings.putLong("lastUpdatedInboxMessageTimestamp", timestamp);
        // commit writes synchronously on the calling thread, and its boolean result is not
        // checked.
        settings.commit();
    }
}
