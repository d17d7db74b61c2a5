/*
 * Makes Volley's HttpURLConnection-based stack open its connections through OkHttp, by overriding
 * createConnection to use an OkUrlFactory built around the given client.
 */
package com.ralnomex.corporate.repositories.h.volley;

import com.android.volley.toolbox.HurlStack;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.OkUrlFactory;

import java.net.HttpURLConnection;
import java.net.URL;

public class OkHttpStack extends HurlStack {

    private final OkHttpClient client;
    private final OkUrlFactory urlFactory;

    public OkHttpStack() {
        this(new OkHttpClient());
    }

    /**
     * A null client is rejected with NullPointerException, and the no-argument constructor
     * supplies a new default client.
     */
    public OkHttpStack(OkHttpClient client) {
        if (client == null) {
            throw new NullPointerException("Client must not be null.");
        } else {
            this.client = client;
            this.urlFactory = new OkUrlFactory(client);
        }
    }

    protected HttpURLConnection createConnection(URL url) {
        return this.urlFactory.open(url);
    }
}
