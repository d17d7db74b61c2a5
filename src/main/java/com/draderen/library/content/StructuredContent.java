/*
 * Wraps the parsed JSON of one content and reads values by key path, handing each lookup to
 * JsonUtils. fromBytes decodes the bytes as UTF-8, and logs and returns null when they are not a
 * JSON object.
 */
package com.draderen.library.content;

import android.util.Log;

import java.nio.charset.Charset;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StructuredContent {

    private static final String TAG = "com.draderen.library.b.m";
    private JSONObject json = null;

    public static StructuredContent fromBytes(byte[] data) {
        JSONObject json = null;
        try {
            json = new JSONObject(new String(data, Charset.forName("UTF-8")));
        } catch (JSONException e) {
            Log.e(TAG, "Error parsing structured content data", e);
        }
        if (json != null) {
            final StructuredContent sc = new StructuredContent();
            sc.json = json;
            return sc;
        }
        return null;
    }

    public JSONObject getObject(String... path) {
        // Each key but the last steps into a nested object. For example, getObject("a","b")
        // returns object b inside a, or null if a is missing.
        return JsonUtils.getObject(json, path);
    }

    public JSONArray getArray(String... path) {
        return JsonUtils.getArray(json, path);
    }

    public String getString(String... path) {
        // A missing last key gives an empty string, while a missing object on the way gives null.
        return JsonUtils.getString(json, path);
    }

    public int getInt(String... path) {
        return JsonUtils.getInt(json, path);
    }

    public JSONObject getJson() {
        // Returns the held object itself, so changes to it affect later lookups.
        return json;
    }

}
