/*
 * Builds ACTION_SEND intents for plain text, plain or HTML mail, mail with an attachment, and
 * images, and starts them from an Activity. The mail helpers catch any exception and return false
 * instead. The text and image paths first look for a preferred installed activity through
 * findTwitterIntent, then pass the result, possibly null, to startIntentOrPlayStore.
 */
package com.draderen.library.share;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.support.v4.content.FileProvider;
import android.text.Html;

import java.io.File;
import java.util.List;

/**
 * Share text or images
 *
 */
public class ShareHelper {

    /**
     * No target is set, so any app that accepts text/plain can handle this intent.
     */
    protected static Intent createTextIntent(String url) {
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("text/plain");
        share.putExtra(Intent.EXTRA_TEXT, url);
        return share;
    }

        /**
         * Recipients and subject are added only when non-null; the body is always set, even to
         * null.
         */
        protected static Intent createEmailIntent(String[] recipients, String subject, String text) {

        Intent share = new Intent(Intent.ACTION_SEND);

        if (recipients != null)
            share.putExtra(android.content.Intent.EXTRA_EMAIL, recipients);
        if (subject != null)
            share.putExtra(android.content.Intent.EXTRA_SUBJECT, subject);

        share.setType("text/plain");
        share.putExtra(Intent.EXTRA_TEXT, text);
        return share;
    }
    /**
     * Starts the send intent with a plain text mail.
     *
     * @param recipients  mail addresses to send mail
     * @return true if the activity was started
     */

    public static boolean sendEmail(Activity activity, String[] recipients, String subject, String text) {
        // Any exception, including ActivityNotFoundException when no app can send, is caught and
        // reported as false.
        try {

            Intent intent = createEmailIntent(recipients, subject, text);
            activity.startActivity(intent);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
        /**
         * Html.fromHtml turns the markup into styled text, so EXTRA_TEXT carries that styled text
         * rather than the raw string.
         */
        protected static Intent createHtmlEmailIntent(String[] recipients, String subject, String html) {

        Intent share = new Intent(Intent.ACTION_SEND);

        if (recipients != null)
            share.putExtra(android.content.Intent.EXTRA_EMAIL, recipients);
            if (subject != null)
            share.putExtra(android.content.Intent.EXTRA_SUBJECT, subject);

            share.setType("text/html");
            share.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(html));
        return share;
    }

    public static boolean sendEmailChooser(Activity activity, String[] recipients, String subject, String text, CharSequence chooserTitle) {
        try {

            // The text argument is parsed as HTML here, and the chooser asks the user for a target
            // app on every call.
            Intent intent = createHtmlEmailIntent(recipients, subject, text);
            activity.startActivity(Intent.createChooser(intent,chooserTitle));
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean sendEmailWithAttachment(Activity activity, String[] recipients, String subject, String text, File attachment, CharSequence chooserTitle) {
        try {

            Intent intent = createHtmlEmailIntent(recipients, subject, text);
            // If the provider cannot map the file, getUriForFile throws, and the catch turns that
            // into false before any chooser appears.
            putStream(activity, intent, attachment);
            activity.startActivity(Intent.createChooser(intent, chooserTitle));
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    protected static Intent createImageIntent(Activity activity, File imageFile) {
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("image/*");
        putStream(activity, share, imageFile);
        return share;
    }

    /**
     * The file goes out as a content URI of the app's file provider, with read access granted to
     * the receiving app. The file must lie in shared storage, the provider's one root.
     */
    public static void putStream(Activity activity, Intent intent, File file) {
        // The authority is the package name plus .fileprovider, so it must match the provider
        // authority declared for this app.
        intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", file));
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
    }

    /**
     * Scans the activities that accept the intent three times, once per class-name marker in
     * priority order, and the first match in the earliest pass wins. It returns the same intent,
     * now made explicit with that package and class, or null if nothing matches.
     */
    protected static Intent findTwitterIntent(Activity activity, Intent share) {
        // Try found twitter activity to avoid the basic share ui
        PackageManager pm = activity.getPackageManager();
        List<ResolveInfo> activityList = pm.queryIntentActivities(share, 0);
        for (int i = 0; i < activityList.size(); i++) {
            ResolveInfo app = activityList.get(i);
            // Matching is a substring test on the activity's class name, not on its package name.
            if (app.activityInfo.name.contains("com.twitter")) {
                share.setClassName(app.activityInfo.packageName, app.activityInfo.name);
                return share;
            }
        }
        for (int i = 0; i < activityList.size(); i++) {
            ResolveInfo app = activityList.get(i);
            if (app.activityInfo.name.contains("tweetdeck")) {
                share.setClassName(app.activityInfo.packageName, app.activityInfo.name);
                return share;
            }
        }
        for (int i = 0; i < activityList.size(); i++) {
            ResolveInfo app = activityList.get(i);
            if (app.activityInfo.name.contains("twidroid.activity.SendTweet")) {
                share.setClassName(app.activityInfo.packageName, app.activityInfo.name);
                return share;
            }
        }
        return null;
    }

    /**
     * An intent that starts returns true. A null intent, or one with no matching activity, returns
     * false unless openPlayStoreForTwitter is set; then the fixed store page opens and the result
     * is true.
     */
    protected static boolean startIntentOrPlayStore(Activity activity, Intent share, boolean openPlayStoreForTwitter) {
        if (share != null) {
            try {
                activity.startActivity(share);
                return true;
            } catch (ActivityNotFoundException e) {
                if (openPlayStoreForTwitter) {
                    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.twitter.android")));
                    return true;
                } else {
                    return false;
                }
            }
        } else {
            if (openPlayStoreForTwitter) {
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.twitter.android")));
                return true;
            } else {
                return false;
            }
        }
    }

    public static boolean shareText(Activity activity, String text, boolean openPlayStoreForTwitter) {
        Intent share = createTextIntent(text);
        share = findTwitterIntent(activity, share);
        return startIntentOrPlayStore(activity, share, openPlayStoreForTwitter);
    }

    public static boolean shareImage(Activity activity, File imageFile, String text, boolean openPlayStoreForTwitter) {
        Intent share = createImageIntent(activity, imageFile);

        // The caption is added before the lookup, so the chosen activity receives both the image
        // and the text.
        share.putExtra(Intent.EXTRA_TEXT, text);

        share = findTwitterIntent(activity, share);//might return null
        return startIntentOrPlayStore(activity, share, openPlayStoreForTwitter);
    }

}
