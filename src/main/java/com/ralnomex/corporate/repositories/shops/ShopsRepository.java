/*
 * Builds the shop-fetch step. requestVenues resolves the shops web-service URL and wraps a
 * JsonFetcher around the shared request queue and a ShopsResponseHandler. It returns the fetcher
 * as a single-step StepChain for the caller to run. The queue must be set through setRequestQueue
 * before requestVenues is called, since the fetcher captures the reference at that point.
 */
package com.ralnomex.corporate.repositories.shops;

import com.android.volley.RequestQueue;
import com.draderen.library.util.Logger;
import com.ralnomex.corporate.app.domain.repository.ShopErrorListener;
import com.ralnomex.corporate.app.domain.repository.ShopOptions;
import com.ralnomex.corporate.app.domain.repository.ShopRepository;
import com.ralnomex.corporate.app.domain.repository.ShopSuccessListener;
import com.ralnomex.corporate.request.core.StepChain;
import com.ralnomex.corporate.repositories.h.volley.JsonFetcher;
import com.ralnomex.corporate.util.AppUtils;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ShopsRepository implements ShopRepository {

    /**
     * A cached pool creates threads on demand and reuses idle ones; here it is only exposed
     * through getExecutor.
     */
    private ExecutorService executor = Executors.newCachedThreadPool();
    private RequestQueue requestQueue;

    public RequestQueue getRequestQueue() {
        return requestQueue;
    }

    public void setRequestQueue(RequestQueue requestQueue) {
        this.requestQueue = requestQueue;
    }

    public Executor getExecutor() {
        return this.executor;
    }

    @Override
    public StepChain requestVenues(ShopSuccessListener listener, ShopErrorListener errorHandler, ShopOptions callback) {
        String webserviceURL = AppUtils.getWebservice("shops");
        Logger.info("URL: " + webserviceURL);
        // method 0 is a GET request
        JsonFetcher fetcher = new JsonFetcher(requestQueue,
                0,
                webserviceURL,
                new ShopsResponseHandler(this, listener, errorHandler, callback));

        StepChain chain = new StepChain();
        chain.addStep(fetcher);
        return chain;
    }
}
