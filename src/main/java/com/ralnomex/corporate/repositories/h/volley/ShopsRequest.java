/*
 * Volley request that parses the response body into a JSONObject and passes it to a
 * ResponseListener, and turns error bodies into error messages.
 */
package com.ralnomex.corporate.repositories.h.volley;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.draderen.library.util.Logger;

import java.nio.charset.Charset;

import org.json.JSONObject;

public class ShopsRequest extends Request {

    private ResponseListener listener;

    protected void deliverResponse(Object response) {
        this.notifyListener((JSONObject) response);
    }

    public ShopsRequest(int method, String url, ResponseListener listener, Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.listener = listener;
    }

    /**
     * The body is decoded as UTF-8. If it is not valid JSON, the failure is logged and a success
     * carrying null is still returned, so listeners must handle a null response.
     */
    protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
        JSONObject responseObject;
        try {
            responseObject = new JSONObject(new String(response.data, Charset.forName("UTF-8")));
        } catch (Exception e) {
            Logger.error("JSONException converting volley response to JSON", e);
            responseObject = null;
        }
        return Response.success(responseObject, HttpHeaderParser.parseCacheHeaders(response));
    }

    protected VolleyError parseNetworkError(VolleyError volleyError) {
        if (volleyError.networkResponse != null && volleyError.networkResponse.data != null) {
            // The replacement error carries only the body text as its message, decoded with the
            // platform default charset. The status code and original response are dropped.
            volleyError = new VolleyError(new String(volleyError.networkResponse.data));
        }
        return volleyError;
    }

    protected void notifyListener(JSONObject response) {
        if (listener != null) {
            listener.onResponse(response);
        }
    }
}
