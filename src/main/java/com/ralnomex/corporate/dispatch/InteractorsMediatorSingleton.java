package com.ralnomex.corporate.dispatch;

import android.content.Context;

import org.a.a.c.c;

public final class InteractorsMediatorSingleton extends InteractorsMediator {

  private static InteractorsMediatorSingleton instance;

  private Context context;

  private InteractorsMediatorSingleton(Context context) {
    this.context = context;
  }

  /**
   * Only the application context is kept, so a passed Activity is not held by the instance.
   */
  public static InteractorsMediatorSingleton getInstance(Context context) {
    if(null == instance) {
      // clear the current c while the instance is built, then restore it
      c previous = c.a((c) null);
      instance = new InteractorsMediatorSingleton(context.getApplicationContext());
      instance.init();
      c.a(previous);
    }
    return instance;
  }

  private void init() {
  }
}
