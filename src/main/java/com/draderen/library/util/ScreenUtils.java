package com.draderen.library.util;

import android.content.Context;

/**
 * Screen metrics read by views that are built in code (PagerView reads density). init is called
 * once at start, before any such view is constructed.
 */
public class ScreenUtils {

    public static float density;

    public static void init(Context context) {
        density = context.getResources().getDisplayMetrics().density;
    }
}
