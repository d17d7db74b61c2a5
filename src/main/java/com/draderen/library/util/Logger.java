/*
 * Writes Android log lines under a settable tag, and only after setEnabled(true), because logging
 * starts off. Each message is prefixed with a millisecond timestamp and with the class, method and
 * line of whatever called info, warn or error, all built by the shared buildMessage.
 */
package com.draderen.library.util;

import android.util.Log;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class Logger {

    private static String tag = "DLOG";

    private static boolean enabled = false;

    private static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US);
    private static Date date = new Date();
    private static DecimalFormat decimalFormat = new DecimalFormat();

    static {
        decimalFormat.setMaximumFractionDigits(2);
        decimalFormat.setMinimumFractionDigits(2);
    }

    public static void setEnabled(boolean enabled) {
        Logger.enabled = enabled;
    }

    public static void setTag(String tag) {
        Logger.tag = tag;
    }

    public static void info(String msg) {
        if (enabled) {
            // Both the enabled switch and Log.isLoggable for the current tag must pass; a null
            // message is dropped silently.
            if (Log.isLoggable(tag, Log.INFO) && msg != null) {
                String message = buildMessage(msg, 4);
                Log.i(tag, message);
            }
        }
    }

    public static void error(String msg, Throwable e) {
        if (enabled) {
            // error also needs a non-null Throwable, and a call without one logs nothing.
            if (Log.isLoggable(tag, Log.ERROR) && msg != null && e != null) {
                String message = buildMessage(msg, 4);
                Log.e(tag, message, e);
            }
        }
    }

    public static void warn(String msg) {
        if (enabled) {
            if (Log.isLoggable(tag, Log.WARN) && msg != null) {
                String message = buildMessage(msg, 4);
                Log.w(tag, message);
            }
        }
    }

    // Prefixes the message with the current time and the calling class, method and line
    private static synchronized String buildMessage(String msg, int stackPosition) {
        // Index 4 steps past the stack-capture frames, buildMessage and the public log method to
        // reach their caller. An extra wrapper in that chain would report the wrong frame.
        StackTraceElement logTarget[] = Thread.currentThread().getStackTrace();

        // The shared Date and SimpleDateFormat are not thread-safe, which is why buildMessage is
        // synchronized.
        date.setTime(System.currentTimeMillis());

        if (logTarget.length > stackPosition)
            return "["
                + dateFormat.format(date)
                + "] "
                + "["
                + logTarget[stackPosition].getClassName()
                + " "
                + logTarget[stackPosition].getMethodName()
                + " "
                + logTarget[stackPosition].getLineNumber()
                + "] " + msg;
        else
            return "[" + dateFormat.format(date) + "] " + "[_undefined_] " + msg;
    }

}
