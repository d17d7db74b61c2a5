/*
 * A chain step that performs one Volley JSON request per run. Each run builds a new ShopsRequest,
 * whose success and error adapters capture the run's data and callback, and then queues it.
 */
package com.ralnomex.corporate.repositories.h.volley;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.ralnomex.corporate.request.core.Step;
import com.ralnomex.corporate.request.core.StepCallback;

public class JsonFetcher implements Step {

    ShopsRequest request;
    JsonCallback listener;
    private int method;
    private String url;
    private RequestQueue requestQueue;

    public JsonFetcher(RequestQueue requestQueue,
            int method,
            String url,
            JsonCallback listener) {
        this.requestQueue = requestQueue;
        this.method = method;
        this.url = url;
        this.listener = listener;
    }

    public void run(Object data, StepCallback callback) {
        // The request is stored before queuing because the adapters read owner.request to check
        // for cancellation. A later run replaces it, so the adapters check the newest request.
        this.request = new ShopsRequest(this.method,
                this.url,
                new SuccessAdapter(this, data, callback),
                new ErrorAdapter(this, data, callback));
        // 80 s timeout, no retries
        this.request.setRetryPolicy(new DefaultRetryPolicy(80000, 0, 1.0F));
        this.requestQueue.add(this.request);
    }

}
