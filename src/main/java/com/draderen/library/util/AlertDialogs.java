package com.draderen.library.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;

/**
 * Utilities to show simple alert dialogs
 *
 */
public class AlertDialogs {

    /**
     * Holds at most one dialog, so showing a new dialog closes the one still on screen.
     */
    static AlertDialog currentDialog;

    /**
     * Shows a dialog with title, message and a neutral button if no button2Name is present or one positive button
     * and one neutral button if a button2Name exists.
     * @param context activity or application context
     * @param title the dialog title
     * @param message the dialog text
     * @param button1Name button 1 text
     * @param button1Listener button 1 listener
     * @param button2Name button 2 text
     * @param button2Listener button 2 listener
     * @param cancelable true / false
     * @param cancelListener action runs when user closes the dialog
     */
    public static void showDialog(final Context context,
                                  final String title,
                                  final String message,
                                  final String button1Name,
                                  final DialogInterface.OnClickListener button1Listener,
                                  final String button2Name,
                                  final DialogInterface.OnClickListener button2Listener,
                                  final boolean cancelable,
                                  final DialogInterface.OnCancelListener cancelListener) {

        // Dialogs must be built and shown on the main thread. From any other thread the same call
        // is posted to the main looper, returns at once, and the dialog appears later.
        if (isOnMainThread())
        {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setCancelable(cancelable);
            if (title != null)
              builder.setTitle(title);
            if (message != null)
                builder.setMessage(message);

            // The else belongs to the inner if. button1 is neutral when it is alone and becomes
            // positive only when button2 exists, since button2 then takes the neutral slot.
            if (button1Name != null)
                if (button2Name == null)
                    builder.setNeutralButton(button1Name, button1Listener);
            else
                builder.setPositiveButton(button1Name, button1Listener);
            if (button2Name != null)
                builder.setNeutralButton(button2Name, button2Listener);

            builder.setOnCancelListener(cancelListener);

            // This dismisses only the dialog created here. Dialogs built elsewhere are not
            // tracked.
            if (currentDialog != null && currentDialog.isShowing())
                currentDialog.dismiss();
            currentDialog = builder.create();
            currentDialog.show();
        }
        else
        {
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    showDialog(context, title, message, button1Name, button1Listener, button2Name, button2Listener, cancelable, cancelListener);
                }
            });
        }

    }

    /**
     * Shows a dialog with title, message and a single neutral button
     * @param context activity or application context
     * @param title the dialog title
     * @param message the dialog text
     * @param button1Name button 1 text
     * @param button1Listener button 1 listener
     */
    public static void showDialog(Context context,
                                  String title,
                                  String message,
                                  String button1Name,
                                  DialogInterface.OnClickListener button1Listener) {
        // Passing a listener makes the dialog non-cancelable, so the user has to press the button.
        // Without a listener, back or an outside touch can close it.
        showDialog(context, title, message, button1Name, button1Listener, null, null, (button1Listener == null), null);
    }

    /**
     * Shows a dialog without title, just message and a single neutral button
     * @param context activity or application context
     * @param message the dialog text
     * @param button1Name button 1 text
     * @param button1Listener button 1 listener
     */
    public static void showSimpleDialog(Context context,
                                        String message,
                                        String button1Name,
                                        DialogInterface.OnClickListener button1Listener) {
        showDialog(context, null, message, button1Name, button1Listener, null, null, (button1Listener == null), null);
    }

    public static boolean isOnMainThread () {
        // Threads without a looper return false and take the posting path.
        return Looper.myLooper() != null && Looper.myLooper() == Looper.getMainLooper();
    }
}
