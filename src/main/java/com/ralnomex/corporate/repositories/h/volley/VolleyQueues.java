package com.ralnomex.corporate.repositories.h.volley;

import android.content.Context;

import com.a.a.a.v;
import com.a.a.p;

import java.io.File;
import java.util.concurrent.Executor;

public class VolleyQueues extends v {

    /**
     * Caches under okvolley in the app cache directory, sends through OkHttpStack, and hands the
     * executor to the queue.
     */
    public static p newRequestQueue(Context context, Executor executor) {
        File cacheDir = new File(context.getCacheDir(), "okvolley");
        com.a.a.a.a_2 stack = new com.a.a.a.a_2(new OkHttpStack());
        p queue = new p(new com.a.a.a.c(cacheDir), stack, 4, new com.a.a.f(executor));
        queue.a();
        return queue;
    }
}
