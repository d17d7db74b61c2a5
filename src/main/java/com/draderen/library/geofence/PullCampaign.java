/*
 * Serializable holder for a pull campaign's fields, with one static helper that removes rows from
 * the pullcampaignsinbox table by p_id. The helper opens its own CampaignDatabaseHelper and closes
 * it in a finally block.
 */
package com.draderen.library.geofence;

import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.io.Serializable;

public class PullCampaign implements Serializable {
    public int pullId = 0;
    public String contentType = null;
    public String utmCampaign = null;
    public String utmSource = null;
    public String utmMedium = null;
    public String utmContent = null;
    public String utmTerm = null;
    public String shortMessage = null;
    public String imageUrl = null;
    /**
     * startDate and endDate are package-private, unlike the other fields, so code outside this
     * package cannot read or set them directly.
     */
    String startDate = null;
    String endDate = null;
    public String messageHtml = null;
    public boolean showBanner = false;
    public String messageText = null;
    public int slotIndex = 0;
    public String headline = null;
    public long receivedDate = 0;
    public long sentDate = 0;
    public long expiryDate = 0;
    public String titleText = null;
    public String subtitle = null;
    public String buttonLabel = null;
    public String linkUrl = null;
    public String actionUrl = null;
    public String payload = null;
    public String category = null;
    public String extraData = null;
    public String footer = null;

    /**
     * Returns false only when an exception is thrown, which is logged. Deleting an id with no
     * matching row still returns true.
     */
    public static boolean deletePullCampaign(int pullId) {
        CampaignDatabaseHelper dbHelper = null;
        try {
            dbHelper = new CampaignDatabaseHelper(GeofenceManager.getInstance().getContext());
            SQLiteDatabase sqLiteDatabase = dbHelper.getWritableDatabase();
            sqLiteDatabase.delete("pullcampaignsinbox", "p_id = ?", new String[]{String.valueOf(pullId)});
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


}
