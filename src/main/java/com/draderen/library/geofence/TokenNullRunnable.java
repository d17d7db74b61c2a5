/*
 * TokenCompleteListener posts this to the main looper both when the token task fails and when it
 * yields a null token. Either way, every listener's onCampaignClicked gets the same fixed text.
 */
package com.draderen.library.geofence;

import java.util.Iterator;

class TokenNullRunnable implements Runnable
{
    final TokenCompleteListener tokenListener;

    TokenNullRunnable(final TokenCompleteListener tokenListener) {
        this.tokenListener = tokenListener;
    }

    @Override
    public void run() {
        final Iterator<CampaignListener> iterator = this.tokenListener.manager.listeners.iterator();
        while (iterator.hasNext()) {
            iterator.next().onCampaignClicked("Could not get token. Received token is null");
        }
    }
}
