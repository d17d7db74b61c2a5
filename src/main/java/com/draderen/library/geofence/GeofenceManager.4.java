package com.draderen.library.geofence;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.bl;
import android.support.v4.app.bm;
import android.support.v4.app.bn;
import android.util.Log;
import com.google.android.gms.common.api.w;
import com.google.android.gms.common.api.x;
import com.google.firebase.messaging.RemoteMessage;
import com.draderen.library.content.ContentStatus;
import com.draderen.library.content.UpdateListener;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import org.altbeacon.beacon.BeaconConsumer;
import org.altbeacon.beacon.BeaconManager;
import org.altbeacon.beacon.MonitorNotifier;

/**
 * Receives FCM pushes and token refreshes, posts notifications, stores campaigns in the local
 * inbox tables, and drives geofence and beacon monitoring through the interfaces it implements.
 */
public class GeofenceManager implements w, x, com.google.android.gms.location.h, UpdateListener, BeaconConsumer, MonitorNotifier {

    Context context;
    List<CampaignListener> listeners = new ArrayList<>();

    private boolean initialized = false;
    private boolean connected = false;
    boolean bound = false;
    boolean enabled = false;
    /** Keep a variable for knowing if the app is on the foreground **/
    private boolean active = false;

    private ArrayList<com.google.android.gms.location.b_2> geofences;
    private ArrayList<String> beaconTags;
    private BootCompleteBroadcastReceiver bootReceiver = new BootCompleteBroadcastReceiver();;
    private BeaconManager beaconManager = null;
    private boolean geofenceMonitoring = false;

    /**
     * Called when the FCM token is refreshed.
     *
     * @param   token
     *          FCM Token to be updated.
     */
    public void updateToken(String token) {
        Log.d("MMM_LIBRARY", "FCM token updated: " + token);
        // When the user has not enabled the library, an empty token with false is sent whatever
        // token arrived. When it is enabled, a null or empty token sends nothing.
        boolean mmmGrantedPermissions = PreferenceStore.getMmmEnabled(context);
        if(mmmGrantedPermissions) {
            if(token != null && token.length() > 0) {
                sendToken(token, mmmGrantedPermissions);
            }
        } else {
            sendToken("", false);
        }
    }

    /**
     * Handle the message from FCM.
     *
     * @param   message
     *          RemoteMessage from FCM.
     */
    public void handleMessage(RemoteMessage message) {
        // Every field below is optional. A missing or unparsable value keeps the default set just
        // before its try block, because parseInt(null) throws and the exception is swallowed.
        if(message == null || message.getData() == null) return;

        Map<String, String> data = message.getData();

        String shortMessage = data.get("sm");
        String messageHeader = data.get("mh");
        if (messageHeader == null) messageHeader = "";
        String webDeeplink = data.get("wd");
        if (webDeeplink == null) webDeeplink = "";
        String utmCampaign = data.get("utmc");
        if (utmCampaign == null) utmCampaign = "";
        // The %PLATFORM% placeholder is filled in the same way for all five UTM fields.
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
            // A non-numeric, zero or negative screen id ends up as 0, and then sd is never read.
            screenId = Integer.parseInt(data.get("si"));
        } catch (Exception e) {
        }
        String screenData = "";
        if (screenId > 0) {
            screenData = data.get("sd");
            if (screenData == null) screenData = "";
        } else {
            screenId = 0;
        }
        String thumbnail = data.get("thumb");
        boolean showBigPicture = false;
        try {
            // Flags count as true only for the exact value "1". "true" or "2" stay false.
            showBigPicture = Integer.parseInt(data.get("sbp")) == 1;
        } catch (Exception e) {
        }
        int campaignId = 0;
        try {
            campaignId = Integer.parseInt(data.get("ci"));
        } catch (Exception e) {
        }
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
        // Any positive geofencing version marks the push as geofenced. 0 or a missing value does
        // not.
        boolean isGeofenced = (geofencingVersion > 0);
        long portalTimestamp = 0;
        try {
            // The portal sends seconds and these three are kept in milliseconds. For example,
            // "1500" becomes 1500000. The interval, silence and trigger-count fields below stay
            // unscaled.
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
        cleanupExpired();
        // Create a hash key for this campaign
        String pushMessage = "#" + shortMessage + "#" + messageHeader + "#" + screenId + "#" + screenData + "#" + webDeeplink + "#" + campaignId + "#" + isGeofenced + "#" + geofenceFromDate + "#" + geofenceToDate + "#" + geofenceRetriggerInterval + "#" + geofenceSilenceTime + "#" + geofenceMaximumTriggers + "#" + geofenceHours + "#" + geofenceGroup + "#" + geofenceLat + "#" + geofenceLng + "#" + geofenceRadius + "#" + ibTag;
        // The key covers content and geofence fields but not the thumbnail, big-picture flag,
        // title or UTM values. Two pushes that differ only in those fields are treated as the same
        // push.
        String pushMessageHashed = sha1Hex(pushMessage);

        // Both this value and the stored hash timestamps are in whole seconds, so the 86400 below
        // is 24 hours.
        long now = (long) (System.currentTimeMillis() / 1000.0);
        long timestamp = getHashTimestamp(pushMessageHashed);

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

        // A timestamp of 0 means the hash was never seen, so the current time is recorded and the
        // push is handled normally.
        if (timestamp == 0) {
            saveHashTimestamp(pushMessageHashed, now);
        } else if (timestamp > (now - 86400L)) {
            // The same push was already handled in the last 24 hours: don't notify it again
            // Switch to the UI thread for launch the campaign
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    // A repeat is still reported to listeners with trigger source 2, but it is
                    // neither notified nor stored again.
                    triggerPushReceived(finalCampaignId, shortMessage, finalMessageHeader, finalScreenId, finalScreenData, finalWebDeeplink, thumbnail, finalShowBigPicture, finalCampaignTitle, finalUtmCampaign, finalUtmSource, finalUtmMedium, finalUtmContent, finalUtmTerm, 2);
                }
            });
            return;
        }
        // Hashing:  End of discard campaign procedure

        if (!isAction) {

            // In the foreground, unless local notifications were requested for that case,
            // listeners get the push with trigger source 1 and no system notification is posted.
            if(active && !PreferenceStore.getPostLocalNotificationWhenPushReceivedInForeground(context) ) {

                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        triggerPushReceived(finalCampaignId, shortMessage, finalMessageHeader, finalScreenId, finalScreenData, finalWebDeeplink, thumbnail, finalShowBigPicture, finalCampaignTitle, finalUtmCampaign, finalUtmSource, finalUtmMedium, finalUtmContent, finalUtmTerm, 1);
                    }
                });

            } else {

                if (thumbnail != null && thumbnail.length() > 0) {
                    // With a thumbnail the notification is posted from TaskExecutor rather than
                    // the calling thread. Only the final* copies can be used inside the runnable.
                    TaskExecutor.execute(new Runnable() {
                        @Override
                        public void run() {
                            postNotification(shortMessage, finalMessageHeader, finalScreenId, finalScreenData, finalWebDeeplink, thumbnail, null, finalShowBigPicture, finalCampaignId, finalCampaignTitle, finalUtmCampaign, finalUtmSource, finalUtmMedium, finalUtmContent, finalUtmTerm, 0);
                        }
                    });
                } else // Just post Notification
                {
                    postNotification(shortMessage, messageHeader, screenId, screenData, webDeeplink, null, null, showBigPicture, campaignId, campaignTitle, utmCampaign, utmSource, utmMedium, utmContent, utmTerm, 0);
                }
            }
        } else { // Action.
            // An action push with geofence data is stored and armed for later. Any other action
            // push is treated as silent and handled by its screen id.
            if (isGeofenced) {
                handleGeofence(portalTimestamp, shortMessage, messageHeader, screenId, screenData, webDeeplink, thumbnail, showBigPicture, campaignId, campaignTitle, utmCampaign, utmSource, utmMedium, utmContent, utmTerm, isGeofenced, geofencingVersion, geofenceFromDate, geofenceToDate, geofenceRetriggerInterval, geofenceSilenceTime, geofenceMaximumTriggers, geofenceHours, geofenceGroup, geofenceLat, geofenceLng, geofenceRadius, ibTag);
            } else {
                postSilentNotification(screenId, screenData, campaignId, campaignTitle, utmCampaign, utmSource, utmMedium, utmContent, utmTerm, 0);
            }
        }

    }

    /**
     * Inserts with CONFLICT_REPLACE, so a row that clashes on a unique key replaces the earlier
     * one. Action campaigns go to campaignsinbox and displayed pushes to pushcampaignsinbox. Null
     * strings are stored as "".
     */
    void saveCampaign(String shortMessage, String messageHeader, int screenId, String screenData, String webDeeplink, String thumbnail, boolean showBigPicture, int campaignId, String campaignTitle, String utmCampaign, String utmSource, String utmMedium, String utmContent, String utmTerm, boolean isAction) {
        // Store the campaign in the matching inbox table
        long now = System.currentTimeMillis();
        long timeOut = CampaignMessage.getMaxValidityDuration();

        CampaignDatabaseHelper campaignDatabaseHelper = null;
        try {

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
            // rd and vd are in whole seconds. vd is now plus
            // CampaignMessage.getMaxValidityDuration(), which is added in milliseconds before the
            // conversion.
            contentValues.put("rd", (long) (now / 1000.0));
            contentValues.put("vd", (long) ((now + timeOut) / 1000.0));

            String table = "";
            if(isAction)
                table = "campaignsinbox";
            else
                table = "pushcampaignsinbox";

            long readInsert = campaignDatabaseHelperWritableDatabase.insertWithOnConflict(table, null, contentValues, SQLiteDatabase.CONFLICT_REPLACE);
            // insertWithOnConflict returns -1 on failure, so any non-positive row id is logged as
            // an error. Exceptions are logged but never rethrown to the push handler.
            boolean isSuccess = readInsert > 0;

            if (!isSuccess) {
                Log.e("MMM_LIBRARY", "Error inserting read campaign");
            }

        } catch (Exception e) {

            Log.e("MMM_LIBRARY", "MMMDatabaseHelper", e);

        } finally {

            // The helper is closed even when the insert throws. A failure while closing is
            // ignored.
            try {
                if (campaignDatabaseHelper != null) {
                    campaignDatabaseHelper.close();
                }
            } catch (Exception e) {
            }

        }
    }

    /**
     * Every silent push is first stored in campaignsinbox. Its screen id then selects a command:
     * 1002, 1003 and 1005 delete a stored campaign by the numeric id in screenData; 1004 refreshes
     * geofences; 1006 opens screenData; 1007 schedules a local notification. Any other id is
     * passed to listeners.
     */
    void postSilentNotification(int screenId, String screenData, int campaignId, String campaignTitle,
                                String utmCampaign, String utmSource, String utmMedium, String utmContent, String utmTerm, int triggerSource) {
        Log.d("MMM_LIBRARY", "postSilentNotification: " + campaignId);
        // Silent push: store it in the campaigns inbox
        saveCampaign("", "", screenId, screenData, null, null, false, campaignId, campaignTitle, utmCampaign, utmSource, utmMedium, utmContent, utmTerm, true);

        if (screenId == 1002) {
            int dataId = 0;
            try {
                // A non-numeric or non-positive id in screenData makes the delete a no-op.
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
            refreshGeofences(true);
        } else if (screenId == 1005) {
            int dataId = 0;
            try {
                dataId = Integer.parseInt(screenData);
            } catch (Exception e) {
            }
            if (dataId > 0)
                PullCampaign.deletePullCampaign(dataId);
        } else if (screenId == 1006) {
            // Under 1006 the same screenData value is passed both as the message header and as the
            // screen data.
            final String dataUrl = screenData;
            if (dataUrl != null) {
                // Switch to the UI thread for launch the campaign
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        triggerPushReceived(campaignId, "", dataUrl, 1006, dataUrl, null, null, false, "", "", "", "", "", "", 1);
                    }
                });
            }
        } else if (screenId == 1007) {
            if (screenData != null) {
                // StringTokenizer drops empty fields, so "a••b" gives 2 tokens, not 3. Only 1 to 3
                // tokens schedule anything; 0 or 4 or more are ignored.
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
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            // With three tokens the first is passed in the fifth argument and the
                            // other two in the second and third. The final argument is 6 here and
                            // 7 for the shorter forms.
                            CampaignMessage.scheduleNotification(campaignId, campaignParams[1], campaignParams[2], 0, campaignParams[0], 0, null, false, "", "", "", "", "", "", 0, 6);
                        }
                    });
                } else if (parameters.length == 2) {
                    final String[] campaignParams = parameters;

                    // Switch to the UI thread for launch the campaign
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            // With two tokens the second token is passed in both the second and
                            // fifth arguments.
                            CampaignMessage.scheduleNotification(campaignId, campaignParams[1], campaignParams[0], 0, campaignParams[1], 0, null, false, "", "", "", "", "", "", 0, 7);
                        }
                    });
                } else if (parameters.length == 1) {
                    final String[] campaignParams = parameters;

                    // Switch to the UI thread for launch the campaign
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            CampaignMessage.scheduleNotification(campaignId, campaignParams[0], null, 0, "", 0, null, false, "", "", "", "", "", "", 0, 7);
                        }
                    });
                }
            }
        } else {
            // Switch to the UI thread for launch the campaign
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    triggerPushReceived(campaignId, "", screenData, screenId, "", null, null, false, campaignTitle, utmCampaign, utmSource, utmMedium, utmContent, utmTerm, triggerSource);
                }
            });
        }
    }

    /**
     * Scales by the larger of the two ratios so both sides cover the target, then crops the
     * centre. For example, 320x160 into 160x160: scaleY 1.0 wins, the scaled size is 320x160, and
     * the crop starts at xOffset (320-160)/2 = 80.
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
            // Only the intermediate bitmap is recycled. The caller's source and the returned
            // bitmap must stay usable.
            scaled.recycle();
        }

        return dest;
    }

    void postNotification(String shortMessage, String messageHeader, int screenId, String screenData, String webDeeplink, String thumbnail, Bitmap bitmap, boolean showBigPicture, int campaignId, String campaignTitle, String utmCampaign, String utmSource, String utmMedium, String utmContent, String utmTerm, int triggerSource) {
            Log.d("MMM_LIBRARY", "postNotification: " + campaignId + " Message: " + shortMessage);

            // Save to unread in the portal
            saveCampaign(shortMessage, messageHeader, screenId, screenData, webDeeplink, thumbnail, showBigPicture, campaignId, campaignTitle, utmCampaign, utmSource, utmMedium, utmContent, utmTerm, false);

            long when = System.currentTimeMillis();
            // An empty header falls back to the configured app name as the title.
            String contentTitle = messageHeader;
            if (contentTitle == null || contentTitle.length() == 0)
                contentTitle = PreferenceStore.getAppName(context);

            // Activity launched when the push names no screen
            String defaultActivity = PreferenceStore.getDefaultActivityToLoad(context);

            Class<?> newActivity = null;
            // A screen id mapped by getClassFor wins. Otherwise the configured default activity
            // class name is loaded. If neither resolves, nothing is shown, although the campaign
            // was already saved.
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

                // Request code 0 with FLAG_UPDATE_CURRENT means all these notifications share one
                // PendingIntent, and its extras are replaced by those of the latest push.
                PendingIntent contentIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

                // Create custom notification
                int defaults = (PreferenceStore.getSoundEnabled(context) ? Notification.DEFAULT_SOUND : 0)
                        | (PreferenceStore.getVibrationEnabled(context) ? Notification.DEFAULT_VIBRATE : 0);
                bn builder = new bn(context, PreferenceStore.getApiKey(context))
                        .a(PreferenceStore.getIconResourceId(context)).a((CharSequence) contentTitle).b(shortMessage).c(shortMessage)
                        .b(defaults).a(PreferenceStore.getLedARGB(context), 1000, 4000).a(when)
                        .a(contentIntent);

                Bitmap largeIcon = null;
                if (bitmap != null) // Small bitmap at right
                {
                    // The large icon is always a 160x160 centre crop, whatever the source size.
                    largeIcon = centerCropBitmap(bitmap, 160, 160);
                    builder.a(largeIcon);
                }

                Notification notification;

                // The expanded picture is used only when a bitmap exists and the push asked for
                // it. Otherwise the plain text layout is used.
                if (bitmap != null && showBigPicture) {
                    // Big image at the bottom and also on the right (small)
                    bl bigPictureStyle = new bl(builder);

                    bigPictureStyle.b(shortMessage);
                    bigPictureStyle.a(contentTitle);
                    bigPictureStyle.b(largeIcon);
                    bigPictureStyle.a(bitmap);

                    notification = bigPictureStyle.a();
                } else {

                    bm notificationBuilder = new bm(builder);

                     notificationBuilder.b(shortMessage);
                     notificationBuilder.a(contentTitle);

                    notification = notificationBuilder.a();
                }

                // Show the LED lights if enabled
                notification.flags |= PreferenceStore.getLightEnabled(context) ? Notification.FLAG_SHOW_LIGHTS : 0;
                // Notification is automatically removed upon selection
                notification.flags |= Notification.FLAG_AUTO_CANCEL;

                NotificationManager notificationManager = (NotificationManager) context
                        .getSystemService(Context.NOTIFICATION_SERVICE);
                // The campaign id is the notification id, so a later push for the same campaign
                // replaces the visible one. Pushes without a ci field all share id 0.
                notificationManager.notify(campaignId, notification);
            }
    }

    void handleGeofence(long timestamp, String shortMessage, String messageHeader, int screenId, String screenData, String webDeeplink, String thumbnail, boolean showBigPicture, int campaignId, String campaignTitle, String utmCampaign, String utmSource, String utmMedium, String utmContent, String utmTerm, boolean isGeofenced, int geofencingVersion, long geofenceFromDate, long geofenceToDate, long geofenceRetriggerInterval, long geofenceSilenceTime, long geofenceMaximumTriggers, boolean geofenceHours, String geofenceGroup, double geofenceLat, double geofenceLng, int geofenceRadius, String ibTag) {
        // The campaign must be saved before the refresh so that the rebuilt geofence list includes
        // it.
        saveGeofenceCampaign(true, timestamp, shortMessage, messageHeader, screenId, screenData, webDeeplink, thumbnail, showBigPicture, campaignId, campaignTitle, utmCampaign, utmSource, utmMedium, utmContent, utmTerm, isGeofenced, geofencingVersion, geofenceFromDate, geofenceToDate, geofenceRetriggerInterval, geofenceSilenceTime, geofenceMaximumTriggers, geofenceHours, geofenceGroup, geofenceLat, geofenceLng, geofenceRadius, ibTag);
        refreshGeofences(true);
    }

    void resetState() {
        // A null status with allowTracking true is the reset state.
        stopTracking(null, true);
    }

    void stopTracking(ContentStatus status, boolean allowTracking) {

        // Groups are updated before monitoring is refreshed, so the refresh works from the new
        // groups.
        updateGroups(status, allowTracking);
        refreshMonitoring();

    }
}
