/*
 * Replacement for the SlidingMenu library (not served by any registry): a view attached to the activity's
 * window that holds the content, a menu on the left and a secondary menu on the right. It shows, hides and
 * toggles the menus over the content and calls the secondary menu's open listener. No dragging: the menus open
 * by call, so mode, touch mode, shadows and the sliding switch keep nothing.
 */
package com.jeremyfeinstein.slidingmenu.lib;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {
    public interface OnOpenListener {
        void onOpen();
    }

    private View menu;
    private View secondaryMenu;
    private OnOpenListener secondaryOpenListener;
    private int behindOffset;

    public SlidingMenu(Context context) {
        super(context);
    }

    /** Moves the window's content into this view: style 0, SLIDING_WINDOW, the only one the app uses. */
    public void attachToActivity(Activity activity, int slideStyle) {
        ViewGroup parent = (ViewGroup) activity.getWindow().getDecorView();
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
    }

    public void setTouchModeAbove(int touchModeAbove) {
    }

    public void setShadowWidthRes(int resId) {
    }

    public void setShadowDrawable(int resId) {
    }

    public void setSecondaryShadowDrawable(int resId) {
    }

    public void setBehindOffsetRes(int resId) {
        behindOffset = getResources().getDimensionPixelSize(resId);
    }

    /** The library's own spelling. */
    public void setSecondaryOnOpenListner(OnOpenListener listener) {
        secondaryOpenListener = listener;
    }

    public void setSlidingEnabled(boolean enabled) {
    }

    public boolean isMenuShowing() {
        return menu != null && menu.getVisibility() == View.VISIBLE;
    }

    public boolean isSecondaryMenuShowing() {
        return secondaryMenu != null && secondaryMenu.getVisibility() == View.VISIBLE;
    }

    public void showMenu() {
        show(menu, secondaryMenu, null);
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
