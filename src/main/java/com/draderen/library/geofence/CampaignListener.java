/*
 * Declares a set of void callbacks through which campaign events, errors, sync completion and show
 * or hide changes can be delivered to an implementer, with nothing returned. There are no default
 * methods, so every implementer must supply a body for each callback, even for ones it ignores.
 * Several callbacks share the same leading fourteen parameters and differ only in what follows
 * them. Identifiers arrive as String in some callbacks and as int in others.
 */
package com.draderen.library.geofence;

public interface CampaignListener {
    void onPushCampaignReceived(int pushType, String campaignId, int lat, String errorContent, String contentType, String data, String regionId, String stream, String title, int extra);

    void onError(String message);

    void onCampaignUpdated(String campaignId, String contentType, int latitude, String longitude, String regionId, String data, boolean inBackground, int priority, String pushId, String regionType, String deliveryType, String triggerType, String rawPayload, String errorContent);

    /**
     * Takes the same parameters as onCampaignUpdated plus a trailing int errorType, and matches
     * onCampaignChanged parameter for parameter.
     */
    void onCampaignUpdatedWithSlot(String campaignId, String contentType, int latitude, String longitude, String regionId, String data, boolean inBackground, int priority, String pushId, String regionType, String deliveryType, String triggerType, String rawPayload, String errorContent, int errorType);

    /**
     * Adds to the shared fourteen-parameter block: long timing values, an inside flag, a region
     * name, double coordinates, an int radius and a final String. onCampaignChangedDetailed takes
     * the identical list.
     */
    void onCampaignRecorded(String campaignId, String contentType, int latitude, String longitude, String regionId, String data, boolean inBackground, int priority, String pushId, String regionType, String deliveryType, String triggerType, String rawPayload, String errorContent, long startTime, long endTime, long dwellTime, long enterTime, long exitTime, boolean inside, String regionName, double lat, double lng, int radius, String err);

    void onRegistered(String gps, String campaignId, String contentType);

    void onCampaignDeleted(int campaignId);

    void onCampaignClicked(String campaignId);

    void onCampaignChanged(String campaignId, String contentType, int latitude, String longitude, String regionId, String data, boolean inBackground, int priority, String pushId, String regionType, String deliveryType, String triggerType, String rawPayload, String errorContent, int errorType);

    void onCampaignChangedDetailed(String campaignId, String contentType, int latitude, String longitude, String regionId, String data, boolean inBackground, int priority, String pushId, String regionType, String deliveryType, String triggerType, String rawPayload, String errorContent, long startTime, long endTime, long dwellTime, long enterTime, long exitTime, boolean inside, String regionName, double lat, double lng, int radius, String err);

    void onSynced();

    void onCampaignOpened(int campaignId);

    void onCampaignDismissed(String campaignId);

    void onCampaignViewed(int campaignId);

    void onMessageSelected(String messageId);

    void onShow();

    void onHide();
}
