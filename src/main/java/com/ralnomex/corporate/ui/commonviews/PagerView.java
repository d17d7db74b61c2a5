/*
 * Draws a centered horizontal row of page-indicator dots, where at most one dot is selected.
 * addDot appends a dot and can select it. setSelectedIndex marks the dot at the given index as
 * selected and clears every other dot.
 */
package com.ralnomex.corporate.ui.commonviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.draderen.library.util.ScreenUtils;
import com.ralnomex.corporate.R;

public class PagerView extends LinearLayout {

    public PagerView(final Context context, final AttributeSet attrs){
    	super(context, attrs);
        initDots();
    }

    public PagerView(final Context context) {
    	super(context);
        initDots();
    }

    private void initDots() {
        setGravity(Gravity.CENTER);
        setOrientation(LinearLayout.HORIZONTAL);

        //add sample dots for edit mode
        if (isInEditMode()) {
            // Each addDot(true) moves the selection, so after these six calls only index 2 is
            // selected.
            addDot(false);
            addDot(true);
            addDot(true);
            addDot(false);
            addDot(false);
            addDot(false);
        }
    }

    /**
     * Field initializers run after the super constructor but before the rest of the constructor
     * body, so this is set before initDots builds the preview dots. With a density of 2.0, the
     * value is 4 * 2.0 = 8 pixels on each side.
     */
    private final int margin = (int) (4 * ScreenUtils.density);

    private View createDot() {
    	ImageView i = new ImageView(getContext());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.setMargins(margin, margin, margin, margin);
        i.setLayoutParams(params);
        i.setBackgroundDrawable(null);
        i.setScaleType(ImageView.ScaleType.CENTER);
        i.setImageDrawable(getResources().getDrawable(R.drawable.radio));
        return i;
    }

    public void setSelectedIndex(int index) {
        for (int i=0; i<this.getChildCount(); i++ ) {
            View view = this.getChildAt(i);
            // An index outside 0 to count minus 1 leaves no dot selected.
            view.setSelected(i == index);
        }
    }

    public void addDot(boolean selected){
        // Inserting at getChildCount() appends at the end, so the new dot's index is
        // getChildCount() - 1 afterwards.
        this.addView(createDot(), getChildCount());
        if (selected) {
            setSelectedIndex(getChildCount() - 1);
        }
    }
}
