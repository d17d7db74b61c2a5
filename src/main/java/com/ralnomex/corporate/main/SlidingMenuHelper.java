package com.ralnomex.corporate.main;

import android.support.v4.app.Fragment;
import android.support.v4.app.ao;
import android.support.v4.app.x;
import android.support.v7.app.l;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.jeremyfeinstein.slidingmenu.lib.k;
import com.ralnomex.corporate.R;
import com.ralnomex.corporate.ui.screens.secondarymenu.SecondaryMenuScreen;
import com.ralnomex.corporate.ui.screens.secondarymenu.SlideMenuFragment;
import com.ralnomex.corporate.ui.screens.slidemenu.SlideMenuScreen;

/**
 * Utility class which helps managing sliding menu throughout the application
 */
public class SlidingMenuHelper {

    /**
     * There is a single menu per process. Each initSlidingMenu call replaces it, and
     * getSlidingMenu throws until the first call.
     */
    private static SlidingMenu slidingMenu;

    /**
     * Initializes sliding menu used across the entire application
     */
    public static void initSlidingMenu(final l activity) {
        slidingMenu = new SlidingMenu(activity);
        // menus on both sides
        slidingMenu.setMode(2);
        // swipe from anywhere on the content
        slidingMenu.setTouchModeAbove(1);
        slidingMenu.setShadowWidthRes(R.dimen.slidingmenu_shadow_width);
        slidingMenu.setShadowDrawable(R.drawable.shadow);
        slidingMenu.setSecondaryShadowDrawable(R.drawable.shadow_right);
        slidingMenu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
        slidingMenu.a(activity, 0);
        slidingMenu.setMenu(R.layout.activity_slide);
        slidingMenu.setSecondaryMenu(R.layout.activity_slidesecondary);

        // When the secondary menu opens, its fragment is refreshed only if the tag lookup finds it
        // and it is added. A null or detached fragment is skipped.
        slidingMenu.setSecondaryOnOpenListner(new k() {
            @Override
            public void a() {
                // This tag must match the one used when the secondary fragment is added below.
                Fragment fragment = activity.getSupportFragmentManager().a("FRAGMENT_TAG_SLIDESECONDARYMENU");

                if (fragment != null && fragment.isAdded()) {
                    ((SlideMenuFragment)fragment).onRefresh();
                }
            }
        });

        x fragmentManager = activity.getSupportFragmentManager();
        // After a recreation, the fragment manager may still hold the menu fragment under its tag.
        // That fragment is reused in R.id.slide_menu with fade animations instead of adding a
        // second instance.
        Fragment slideMenuFragment = fragmentManager.a("FRAGMENT_TAG_SLIDEMENU");
        if (slideMenuFragment != null && (slideMenuFragment != null && slideMenuFragment.isAdded())) {
            ao transaction = fragmentManager.a();
            transaction.a(R.anim.screen_fade_in, R.anim.screen_fade_out, R.anim.screen_fade_in, R.anim.screen_fade_out);
            transaction.b(R.id.slide_menu, slideMenuFragment, "FRAGMENT_TAG_SLIDEMENU");
            transaction.c();
        } else {
            // No menu fragment is attached yet, so a new one is created under the same tag.
            fragmentManager.a()
                    .a(R.id.slide_menu, SlideMenuScreen.bindAdapter().init(), "FRAGMENT_TAG_SLIDEMENU")
                    .c();
        }

        Fragment slideSecondaryFragment = fragmentManager.a("FRAGMENT_TAG_SLIDESECONDARYMENU");
        // This follows the same reuse rule as the primary menu, using the secondary container and
        // tag.
        if (slideSecondaryFragment != null && (slideSecondaryFragment != null && slideSecondaryFragment.isAdded())) {
            ao transaction = fragmentManager.a();
            transaction.a(R.anim.screen_fade_in, R.anim.screen_fade_out, R.anim.screen_fade_in, R.anim.screen_fade_out);
            transaction.b(R.id.slide_secondary_menu, slideSecondaryFragment, "FRAGMENT_TAG_SLIDESECONDARYMENU");
            transaction.c();
        } else {
            fragmentManager.a()
                    .a(R.id.slide_secondary_menu, SecondaryMenuScreen.buildMenus().setup(), "FRAGMENT_TAG_SLIDESECONDARYMENU")
                    .c();
        }
    }

    /**
     * Throws IllegalStateException if initSlidingMenu has not been called in this process.
     */
    public static SlidingMenu getSlidingMenu() {
        if (SlidingMenuHelper.slidingMenu == null) {
            throw new IllegalStateException("SlidingMenu not initialized, call SlideMenu.init(...) before");
        }
        return SlidingMenuHelper.slidingMenu;
    }
}
