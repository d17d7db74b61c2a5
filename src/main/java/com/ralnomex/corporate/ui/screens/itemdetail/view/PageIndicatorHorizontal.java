/*
 * Linear layout showing one indicator image per page of a VerticalViewPager. The current page gets
 * the selected drawable and every other page the unselected one. The layout registers as the
 * pager's page-change listener, and each page selection rebuilds all indicators. Binding happens
 * once both the pager and the drawables are supplied, in either order.
 */
package com.ralnomex.corporate.ui.screens.itemdetail.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ImageView;
import android.widget.LinearLayout;

import fr.castorflex.android.verticalviewpager.VerticalViewPager;

public class PageIndicatorHorizontal extends LinearLayout implements ViewPager.OnPageChangeListener {

    private VerticalViewPager pager;
    private Drawable selectedDrawable, unselectedDrawable;
    /**
     * Gap in pixels after each indicator: a right margin in a horizontal layout, a bottom margin
     * in a vertical one.
     */
    private int indicatorSpacing = 10;

    public PageIndicatorHorizontal(Context context) {
        super(context);
    }

    public PageIndicatorHorizontal(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPager(VerticalViewPager pager) {
        this.pager = pager;
        // The drawables act as the readiness check; if they arrive later, setDrawables binds
        // instead.
        if (selectedDrawable != null) {
            bindPager();
        }
    }

    public void setDrawables(Drawable selectedDrawable, Drawable unselectedDrawable) {
        this.selectedDrawable = selectedDrawable;
        this.unselectedDrawable = unselectedDrawable;
        if (pager != null) {
            bindPager();
        }
    }

    private void bindPager() {

        Log.e("Current position", pager.getCurrentItem() + "");

        // Registers for page changes so onPageSelected can redraw the row.
        pager.setOnPageChangeListener(this);

        this.removeAllViews();

        addIndicators();

    }

    private void addIndicators() {

        // The pager must already have an adapter. For example, 4 pages with page 2 current give
        // unselected, unselected, selected, unselected.
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            ImageView v = new ImageView(getContext());
            if (pager.getCurrentItem() == i) {
                v.setImageDrawable(selectedDrawable);
            } else {
                v.setImageDrawable(unselectedDrawable);
            }
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            switch (getOrientation()) {
                case LinearLayout.HORIZONTAL:
                    params.setMargins(0, 0, indicatorSpacing, 0);
                    break;
                case LinearLayout.VERTICAL:
                    params.setMargins(0, 0, 0, indicatorSpacing);
                default:
                    break;
            }
            v.setLayoutParams(params);
            this.addView(v);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float offset,
                  int offsetPx) {

    }

    @Override
    public void onPageSelected(int position) {
        // Rebuilds from the pager's current item and adapter count rather than from position
        // alone.
        this.removeAllViews();
        addIndicators();
    }

}
