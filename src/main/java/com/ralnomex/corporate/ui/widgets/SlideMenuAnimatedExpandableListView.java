package com.ralnomex.corporate.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The left slide menu's list (screen_slidemenu): the animated expandable list, with the header and
 * footer views and indicator bounds of ExpandableListView.
 */
public class SlideMenuAnimatedExpandableListView extends AnimatedExpandableListView {

    public SlideMenuAnimatedExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
