/*
 * Stand-in for the Facebook SDK's share dialog (it needs the Facebook app): it keeps the last content shown.
 */
package com.facebook.share.widget;

import android.app.Activity;

import com.facebook.share.model.ShareLinkContent;

public final class ShareDialog {
    private static ShareLinkContent lastShown;

    private ShareDialog() {
    }

    public static synchronized void show(Activity activity, ShareLinkContent content) {
        lastShown = content;
    }

    public static synchronized ShareLinkContent getLastShown() {
        return lastShown;
    }
}
