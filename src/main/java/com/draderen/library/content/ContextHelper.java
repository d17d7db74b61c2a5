/*
 * Stores per-name country and language choices and timestamps in the app's SharedPreferences file
 * LottusseSavedPreferences. Country and language keys join a prefix, the name s, the country code
 * and the language code with underscores. Timestamp keys append s to their prefix with no
 * separator. Each getter opens the file and returns a default when the key is absent. Each setter
 * writes one value and commits it.
 */
package com.draderen.library.content;

import android.content.Context;
import android.content.SharedPreferences;

public class ContextHelper {

    static String getCountryPref(Context context, String s, String cc, String lc) {
        // For s=home, cc=ES and lc=es the key is lottussePrefsCountry_home_ES_es; the same triple
        // with the Language prefix is a separate key.
        String id = "lottussePrefsCountry_" + s + "_" + cc + "_" + lc;
        // Returns null when no country has been stored for this triple.
        return getString2(context, "LottusseSavedPreferences", id, null);
    }

    static void setCountryPref(Context context, String s, String cc, String lc, String value) {
        String id = "lottussePrefsCountry_" + s + "_" + cc + "_" + lc;
        putString(context, "LottusseSavedPreferences", id, value);
    }

    static String getLanguagePref(Context context, String s, String cc, String lc) {
        String id = "lottussePrefsLanguage_" + s + "_" + cc + "_" + lc;
        return getString2(context, "LottusseSavedPreferences", id, null);
    }

    static void setLanguagePref(Context context, String s, String cc, String lc, String value) {
        String id = "lottussePrefsLanguage_" + s + "_" + cc + "_" + lc;
        putString(context, "LottusseSavedPreferences", id, value);
    }

    public static long getTimestamp(Context context, String s) {
        // Returns 0 when nothing is stored; for s=home the key read is lottussePrefsTimestamphome.
        return getLong2(context, "LottusseSavedPreferences", "lottussePrefsTimestamp" + s, 0L);
    }

    public static void setTimestamp(Context context, String s, long value) {
        putLong(context, "LottusseSavedPreferences", "lottussePrefsTimestamp" + s, value);
    }


    private static String getString2(Context context, String name, String id, String value) {
        // Mode 0 is Context.MODE_PRIVATE.
        SharedPreferences prefs = context.getSharedPreferences(name, 0);
        return prefs.getString(id, value);
    }

    private static long getLong2(Context context, String name, String id, long value) {
        SharedPreferences prefs = context.getSharedPreferences(name, 0);
        return prefs.getLong(id, value);
    }

    private static void putString(Context context, String name, String id, String value) {
        SharedPreferences prefs = context.getSharedPreferences(name, 0);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(id, value);
        // commit writes before returning, so a read right after sees the value; its boolean result
        // is not checked.
        editor.commit();
    }

    private static void putLong(Context context, String name, String id, long value) {
        SharedPreferences prefs = context.getSharedPreferences(name, 0);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong(id, value);
        editor.commit();
    }
}
