/*
 * TokenCompleteListener posts this to the main looper once a non-null token arrives. It passes
 * that token to onError on every listener of the manager.
 */
package com.draderen.library.geofence;

import java.util.Iterator;

class TokenReceivedRunnable implements Runnable
{
    final TokenCompleteListener tokenListener;
    final String token;

    TokenReceivedRunnable(final TokenCompleteListener tokenListener, final String token) {
        this.tokenListener = tokenListener;
        this.token = token;
    }

    @Override
    public void run() {
        final Iterator<CampaignListener> iterator = this.tokenListener.manager.listeners.iterator();
        while (iterator.hasNext()) {
            iterator.next().onError(this.token);
        }
    }
}
