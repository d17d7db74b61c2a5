package com.draderen.library.content;

import org.json.JSONArray;
import org.json.JSONObject;

public class JsonUtils {

    /**
     * A null status is not a success.
     */
    public static boolean isSuccess(UpdateStatus status) {
        return status == UpdateStatus.UPDATED || status == UpdateStatus.NO_UPDATE_NEEDED;
    }

    // Walks the key path through nested objects; the last key is read from the innermost one.
    public static JSONObject getObject(JSONObject json, String... path) {
        JSONObject object = null;
        // An empty path returns null without reading anything.
        for (int i = 0; i < path.length; i++) {
            if (json == null) {
                return null;
            }
            if (i == path.length - 1) {
                object = json.optJSONObject(path[i]);
            } else {
                json = json.optJSONObject(path[i]);
            }
        }

        return object;
    }

    /**
     * Same path walk as getObject; the final key must hold an array, otherwise null.
     */
    public static JSONArray getArray(JSONObject json, String... path) {
        JSONArray array = null;
        for (int i = 0; i < path.length; i++) {
            if (json == null) {
                return null;
            }
            if (i == path.length - 1) {
                array = json.optJSONArray(path[i]);
            } else {
                json = json.optJSONObject(path[i]);
            }
        }
        return array;
    }

    public static String getString(JSONObject json, String... path) {
        String key = null;
        for (int i = 0; i < path.length; i++) {
            if (json == null) {
                return null;
            }
            if (i == path.length - 1) {
                // For a missing final key optString gives its default, not null; null only comes
                // from a null root, a missing object on the way or an empty path.
                key = json.optString(path[i]);
            } else {
                json = json.optJSONObject(path[i]);
            }
        }
        return key;
    }

    public static int getInt(JSONObject json, String... path) {
        // A missing or non-numeric final value reads as 0, the same as a null root.
        int value = 0;
        for (int i = 0; i < path.length; i++) {
            if (json == null) {
                return 0;
            }
            if (i == path.length - 1) {
                value = json.optInt(path[i]);
            } else {
                json = json.optJSONObject(path[i]);
            }
        }
        return value;
    }
}
