package com.ralnomex.corporate.ui.commonviews;

import android.app.Activity;
import android.widget.Toast;

/**
 * Short messages shown to the user over the current screen.
 */
public class InfoMessage {

    /**
     * Shows message as a long toast; a detached screen (null activity) shows nothing.
     */
    public static void error(Activity activity, String message) {
        if (activity != null) {
            Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
        }
    }
}
