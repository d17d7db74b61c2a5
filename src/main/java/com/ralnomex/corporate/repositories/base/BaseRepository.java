package com.ralnomex.corporate.repositories.base;

import com.android.volley.RequestQueue;
import com.ralnomex.corporate.app.domain.repository.CheckoutRepository;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Base repository holding a client, a pair of application credentials and an executor.
 */
public class BaseRepository implements CheckoutRepository {

    // Application key
    private String appKey = null;
    // Application secret
    private String appSecret = null;
    // Executor instance for the repository
    private ExecutorService executor = Executors.newCachedThreadPool();
    // Client used by the repository
    private RequestQueue client;

    /**
     * Replaces any client set earlier; nothing here checks the argument for null.
     */
    public void setClient(RequestQueue client) {
        this.client = client;
    }

    /**
     * Obtains the executor of this repository.
     *
     * @return the cached thread pool executor for the repository.
     */
    public Executor getExecutor() {
        // Always the same pool created with the instance; a cached pool starts threads on demand
        // and reuses idle ones, so it has no fixed thread limit.
        return executor;
    }

    /**
     * Sets the application key and secret for this repository.
     *
     * @param appKey    the application key.
     * @param appSecret the application secret for the provided application key.
     */
    public void setCredentials(String appKey, String appSecret) {
        // Key and secret are always replaced together, never one without the other.
        this.appKey = appKey;
        this.appSecret = appSecret;
    }
}
