package com.ralnomex.corporate.repositories.h.volley;

import com.a.a.a.h;
import com.a.a.k;
import com.a.a.n;
import com.a.a.s;
import com.a.a.t;
import com.a.a.z;
import com.draderen.library.util.Logger;

import java.nio.charset.Charset;

import org.json.JSONObject;

public class ShopsRequest extends n {

    private ResponseListener listener;

    protected void deliverResponse(Object response) {
        this.notifyListener((JSONObject) response);
    }

    public ShopsRequest(int method, String url, ResponseListener listener, t errorListener) {
        super(method, url, errorListener);
        this.listener = listener;
    }

    /**
     * Always decodes as UTF-8. A body that is not a JSON object gives a null result, still
     * delivered as a success.
     */
    protected s<JSONObject> parseNetworkResponse(k response) {
        JSONObject responseObject;
        try {
            responseObject = new JSONObject(new String(response.b, Charset.forName("UTF-8")));
        } catch (Exception e) {
            Logger.error("JSONException converting volley response to JSON", e);
            responseObject = null;
        }
        return s.a(responseObject, h.a(response));
    }

    /**
     * When a and its b are set, the error is swapped for a new one built from b's bytes, decoded
     * in the default charset.
     */
    protected z parseNetworkError(z volleyError) {
        if (volleyError.a != null && volleyError.a.b != null) {
            volleyError = new z(new String(volleyError.a.b));
        }
        return volleyError;
    }

    protected void notifyListener(JSONObject response) {
        if (listener != null) {
            listener.onResponse(response);
        }
    }
}
