/*
 * Volley error listener bound to one run of a JsonFetcher, carrying that run's data and step
 * callback. It forwards the error to the fetcher's listener unless the fetcher has no listener or
 * its current request was canceled.
 */
package com.ralnomex.corporate.repositories.h.volley;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ralnomex.corporate.request.core.StepCallback;

class ErrorAdapter implements Response.ErrorListener {

    final JsonFetcher owner;
    final Object data;
    final StepCallback callback;

    ErrorAdapter(JsonFetcher owner, Object data, StepCallback callback) {
        this.owner = owner;
        this.data = data;
        this.callback = callback;
    }

    public void onErrorResponse(VolleyError error) {
        if ((owner.listener != null) && (!owner.request.isCanceled())) {
            this.owner.listener.onError(error, this.data, this.callback);
        }
    }

}
