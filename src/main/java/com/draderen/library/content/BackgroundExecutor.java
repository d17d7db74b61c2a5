/*
 * Runs submitted tasks on one shared cached thread pool, which creates threads as needed and
 * reuses idle ones.
 */
package com.draderen.library.content;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

class BackgroundExecutor {

    static Executor executor = Executors.newCachedThreadPool();

    public static void execute(Runnable runnable) {
        executor.execute(runnable);
    }
}
