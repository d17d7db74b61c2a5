package com.draderen.library.geofence;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Internal executor for background tasks. 
 */
class BackgroundTaskRunner {
	/**
	 * A cached pool starts threads on demand without limit and reuses idle ones.
	 */
	private static Executor executor = Executors.newCachedThreadPool();
	
	/**
	 * Execute specified {@link Runnable} using the library {@link Executor} instance.
	 * @param runnable
	 */
	public static void execute(Runnable runnable) {
		executor.execute(runnable);
	}
}
