/*
 * Builds and starts a request queue with three settings. Its disk cache lives in an okvolley
 * folder under the app cache. Its network goes through OkHttpStack with four dispatcher threads.
 * Its responses are delivered on the given executor instead of the main thread.
 */
package com.ralnomex.corporate.repositories.h.volley;

import android.content.Context;

import com.android.volley.ExecutorDelivery;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.Volley;

import java.io.File;
import java.util.concurrent.Executor;

public class VolleyQueues extends Volley {

    public static RequestQueue newRequestQueue(Context context, Executor executor) {
        File cacheDir = new File(context.getCacheDir(), "okvolley");
        BasicNetwork stack = new BasicNetwork(new OkHttpStack());
        RequestQueue queue = new RequestQueue(new DiskBasedCache(cacheDir), stack, 4, new ExecutorDelivery(executor));
        queue.start();
        return queue;
    }
}
