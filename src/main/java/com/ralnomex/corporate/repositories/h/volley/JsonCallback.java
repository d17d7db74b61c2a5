/*
 * Receives the outcome of a JsonFetcher run, together with the data and step callback passed into
 * that run.
 */
package com.ralnomex.corporate.repositories.h.volley;

import com.android.volley.VolleyError;
import com.ralnomex.corporate.request.core.StepCallback;

import org.json.JSONObject;

public interface JsonCallback {
    void onSuccess(JSONObject response, Object data, StepCallback callback);

    void onError(VolleyError error, Object data, StepCallback callback);
}
