/*
 * Keeps a single mediator for the whole process, created on first request from the application
 * context.
 */
package com.ralnomex.corporate.dispatch;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class InteractorsMediatorSingleton extends InteractorsMediator {

  private static InteractorsMediatorSingleton instance;

  private Context context;

  private InteractorsMediatorSingleton(Context context) {
    this.context = context;
  }

  /**
   * Only the first call uses its context; later calls return the stored instance and ignore the
   * argument. Storing the application context keeps the singleton from holding an Activity.
   */
  public static InteractorsMediatorSingleton getInstance(Context context) {
    if(null == instance) {
      // clear the current notifier while the instance is built, then restore it
      OnViewChangedNotifier previous = OnViewChangedNotifier.replaceNotifier(null);
      instance = new InteractorsMediatorSingleton(context.getApplicationContext());
      instance.init();
      OnViewChangedNotifier.replaceNotifier(previous);
    }
    return instance;
  }

  private void init() {
  }
}
