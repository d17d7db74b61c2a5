/*
 * Lazily creates one process-wide ActiveItemStore, bound to the application context rather than
 * the context the caller passes in.
 */
package com.ralnomex.corporate.repositories.items.persistency;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SharedItemStore extends ActiveItemStore
{
	private Context context;

	private static SharedItemStore instance;

	private SharedItemStore(Context context) {
		this.context = context;
	}

	public static SharedItemStore getInstance(Context context)
	{
		if (instance == null) {
			// The current view-change notifier is set to null while the store is built and
			// initialised, then restored.
			OnViewChangedNotifier old = OnViewChangedNotifier.replaceNotifier(null);
			instance = new SharedItemStore(context.getApplicationContext());
			instance.init();
			OnViewChangedNotifier.replaceNotifier(old);
		}

		return instance;
	}

	private void init()
	{
	}
}
