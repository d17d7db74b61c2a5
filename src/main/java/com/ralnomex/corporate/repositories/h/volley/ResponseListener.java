/*
 * Receives a parsed JSON response; ShopsRequest passes null when parsing failed.
 */
package com.ralnomex.corporate.repositories.h.volley;

import org.json.JSONObject;

public interface ResponseListener {
    void onResponse(JSONObject response);
}
