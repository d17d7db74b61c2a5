/*
 * Replacement for the SlidingMenu library (not served by any registry): a view attached to the activity's
 * window that holds the content, a menu on the left and a secondary menu on the right. It shows, hides and
 * toggles the menus over the content and calls the open listeners. No dragging: the menus open by call.
 */
package com.jeremyfeinstein.slidingmenu.lib;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {
    public static final int LEFT = 0;
    public static final int RIGHT = 1;
    public static final int LEFT_RIGHT = 2;
    public static final int SLIDING_WINDOW = 0;
    public static final int SLIDING_CONTENT = 1;

    public interface OnOpenListener {
        void onOpen();
    }

    private View menu;
    private View secondaryMenu;
    private OnOpenListener openListener;
    private OnOpenListener secondaryOpenListener;
    private int mode = LEFT;
    private int touchModeAbove;
    private int shadowWidth;
    private int behindOffset;
    private Drawable shadow;
    private Drawable secondaryShadow;
    private boolean slidingEnabled = true;

    public SlidingMenu(Context context) {
        super(context);
    }

    /** Moves the window's content (SLIDING_WINDOW) or the content view's child (SLIDING_CONTENT) into this view. */
    public void attachToActivity(Activity activity, int slideStyle) {
        ViewGroup parent = slideStyle == SLIDING_WINDOW
                ? (ViewGroup) activity.getWindow().getDecorView()
                : (ViewGroup) activity.findViewById(android.R.id.content);
        View content = parent.getChildAt(0);
        parent.removeView(content);
        addView(content, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        parent.addView(this, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setMenu(int layoutRes) {
        menu = setMenuView(menu, layoutRes, Gravity.LEFT);
    }

    public void setSecondaryMenu(int layoutRes) {
        secondaryMenu = setMenuView(secondaryMenu, layoutRes, Gravity.RIGHT);
    }

    private View setMenuView(View old, int layoutRes, int gravity) {
        if (old != null) {
            removeView(old);
        }
        View view = LayoutInflater.from(getContext()).inflate(layoutRes, this, false);
        LayoutParams params = new LayoutParams(getResources().getDisplayMetrics().widthPixels - behindOffset,
                LayoutParams.MATCH_PARENT, gravity);
        view.setVisibility(View.GONE);
        addView(view, params);
        return view;
    }

    public View getMenu() {
        return menu;
    }

    public View getSecondaryMenu() {
        return secondaryMenu;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public int getMode() {
        return mode;
    }

    public void setTouchModeAbove(int touchModeAbove) {
        this.touchModeAbove = touchModeAbove;
    }

    public void setShadowWidthRes(int resId) {
        shadowWidth = getResources().getDimensionPixelSize(resId);
    }

    public void setShadowDrawable(int resId) {
        shadow = getResources().getDrawable(resId);
    }

    public void setSecondaryShadowDrawable(int resId) {
        secondaryShadow = getResources().getDrawable(resId);
    }

    public void setBehindOffsetRes(int resId) {
        behindOffset = getResources().getDimensionPixelSize(resId);
    }

    public void setOnOpenListener(OnOpenListener listener) {
        openListener = listener;
    }

    /** The library's own spelling. */
    public void setSecondaryOnOpenListner(OnOpenListener listener) {
        secondaryOpenListener = listener;
    }

    public void setSlidingEnabled(boolean enabled) {
        slidingEnabled = enabled;
    }

    public boolean isSlidingEnabled() {
        return slidingEnabled;
    }

    public boolean isMenuShowing() {
        return menu != null && menu.getVisibility() == View.VISIBLE;
    }

    public boolean isSecondaryMenuShowing() {
        return secondaryMenu != null && secondaryMenu.getVisibility() == View.VISIBLE;
    }

    public void showMenu() {
        show(menu, secondaryMenu, openListener);
    }

    public void showSecondaryMenu() {
        show(secondaryMenu, menu, secondaryOpenListener);
    }

    private void show(View shown, View other, OnOpenListener listener) {
        if (other != null) {
            other.setVisibility(View.GONE);
        }
        if (shown != null && shown.getVisibility() != View.VISIBLE) {
            shown.setVisibility(View.VISIBLE);
            shown.bringToFront();
            if (listener != null) {
                listener.onOpen();
            }
        }
    }

    public void showContent() {
        if (menu != null) {
            menu.setVisibility(View.GONE);
        }
        if (secondaryMenu != null) {
            secondaryMenu.setVisibility(View.GONE);
        }
    }

    public void toggle() {
        if (isMenuShowing() || isSecondaryMenuShowing()) {
            showContent();
        } else {
            showMenu();
        }
    }
}
