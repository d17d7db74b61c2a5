/*
 * An ImageView that lets the normal measure pass run, then replaces only the measured height so
 * that height divided by width matches a fixed ratio. The ratio is the one given to setAspectRatio
 * or, while none is set, the drawable's intrinsic size. setAspectRatio stores the ratio and
 * requests a new layout, so the next onMeasure applies it.
 */
package com.draderen.library.view.aspectlocked;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView whose height follows its width in the proportions set by setAspectRatio or, until
 * then, in those of the image it shows.
 */
public class AspectLockedImageView extends ImageView {

    /**
     * Both start at zero, and a ratio counts only when both parts are positive.
     */
    private int ratioWidth;
    private int ratioHeight;

    public AspectLockedImageView(Context context) {
        super(context);
    }

    public AspectLockedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAspectRatio(int width, int height) {
        ratioWidth = width;
        ratioHeight = height;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        Drawable drawable = getDrawable();
        int w = ratioWidth;
        int h = ratioHeight;
        // With no ratio set and a 400x300 drawable, w and h become 400 and 300.
        if ((w <= 0 || h <= 0) && drawable != null) {
            w = drawable.getIntrinsicWidth();
            h = drawable.getIntrinsicHeight();
        }
        // A drawable with no intrinsic size reports -1, which keeps the superclass height. For a
        // width of 600 and a 4:3 ratio, 600*3/4 gives a height of 450; integer division rounds
        // down.
        if (w > 0 && h > 0) {
            int width = getMeasuredWidth();
            setMeasuredDimension(width, width * h / w);
        }
    }
}
