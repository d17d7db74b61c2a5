package com.ralnomex.corporate.ui.widgets;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ExpandableListView;

import java.util.ArrayList;
import java.util.List;

/**
 * ExpandableListView whose groups can open and close with a fade of their child rows.
 */
public class AnimatedExpandableListView extends ExpandableListView {

    private static final long DURATION = 250;

    public AnimatedExpandableListView(Context context) {
        super(context);
    }

    public AnimatedExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AnimatedExpandableListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Opens the group at once; its child rows fade in once they are laid out.
     */
    public boolean expandGroupWithAnimation(final int groupPosition) {
        boolean expanded = expandGroup(groupPosition);
        post(new Runnable() {
            @Override
            public void run() {
                fadeChildren(groupPosition, 0f, 1f, null);
            }
        });
        return expanded;
    }

    /**
     * Fades the group's shown child rows out, then closes the group. With no child row on screen
     * the group closes at once.
     */
    public boolean collapseGroupWithAnimation(final int groupPosition) {
        boolean started = fadeChildren(groupPosition, 1f, 0f, new Runnable() {
            @Override
            public void run() {
                collapseGroup(groupPosition);
            }
        });
        return started || collapseGroup(groupPosition);
    }

    private boolean fadeChildren(int groupPosition, float from, final float to, final Runnable end) {
        final List<View> rows = new ArrayList<View>();
        int first = getFirstVisiblePosition();
        for (int i = 0; i < getChildCount(); i++) {
            long packed = getExpandableListPosition(first + i);
            if (getPackedPositionType(packed) == PACKED_POSITION_TYPE_CHILD
                    && getPackedPositionGroup(packed) == groupPosition) {
                rows.add(getChildAt(i));
            }
        }
        if (rows.isEmpty()) {
            return false;
        }
        ValueAnimator animator = ValueAnimator.ofFloat(from, to).setDuration(DURATION);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                for (View row : rows) {
                    row.setAlpha((Float) animation.getAnimatedValue());
                }
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (end != null) {
                    end.run();
                }
                // Rows are recycled, so each leaves the animation fully shown.
                for (View row : rows) {
                    row.setAlpha(1f);
                }
            }
        });
        animator.start();
        return true;
    }
}
