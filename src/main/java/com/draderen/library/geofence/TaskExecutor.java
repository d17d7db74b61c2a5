/*
 * Runs submitted tasks on one shared cached thread pool, which reuses idle threads and adds new
 * ones as needed.
 */
package com.draderen.library.geofence;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

class TaskExecutor {

    private static Executor executor = Executors.newCachedThreadPool();

    public static void execute(Runnable runnable) {
        executor.execute(runnable);
    }

}
