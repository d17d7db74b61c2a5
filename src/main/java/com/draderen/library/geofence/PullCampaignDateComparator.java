package com.draderen.library.geofence;

import java.util.Comparator;

/**
 * Orders PullCampaign objects by receivedDate. Both arguments must be PullCampaign, or the cast
 * throws ClassCastException.
 */
class PullCampaignDateComparator implements Comparator
{
    final GeofenceManager manager;

    PullCampaignDateComparator(final GeofenceManager manager) {
        this.manager = manager;
    }

    @Override
    public int compare(final Object first, final Object second) {
        return compareDescending((PullCampaign) first, (PullCampaign) second);
    }

    // newest campaign first
    public int compareDescending(final PullCampaign pullCampaign, final PullCampaign pullCampaign2) {
        // Example: receivedDate values of 100 and 250 give a positive result since 250 > 100, so the
        // first campaign sorts after the second.
        return Long.compare(pullCampaign2.receivedDate, pullCampaign.receivedDate);
    }
}
