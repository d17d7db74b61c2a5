/*
 * Success listener bound to one JsonFetcher run. It hands the response, with that run's data and
 * step callback, to the fetcher's listener, and skips delivery when there is no listener or the
 * current request was canceled.
 */
package com.ralnomex.corporate.repositories.h.volley;

import com.ralnomex.corporate.request.core.StepCallback;

import org.json.JSONObject;

class SuccessAdapter implements ResponseListener {

    final JsonFetcher owner;
    final Object data;
    final StepCallback callback;

    SuccessAdapter(JsonFetcher owner, Object data, StepCallback callback) {
        this.owner = owner;
        this.data = data;
        this.callback = callback;
    }

    public void onResponse(JSONObject response) {
        if ((owner.listener != null) && (!owner.request.isCanceled())) {
            this.owner.listener.onSuccess(response, this.data, this.callback);
        }
    }
}
