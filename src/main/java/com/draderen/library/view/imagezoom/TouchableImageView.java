package com.draderen.library.view.imagezoom;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * ImageView that shows its image fitted and centred, zoomed with two fingers and moved with one.
 * Zoom 1 is the fitted image; the zoom stays between the minimum zoom and MAX_ZOOM.
 */
public class TouchableImageView extends ImageView {

    private static final float MAX_ZOOM = 4f;

    private final Matrix fitMatrix = new Matrix();
    private float zoom = 1f;
    private float minZoom = 1f;
    private float panX, panY;
    private ScaleGestureDetector scaleDetector;
    private GestureDetector panDetector;

    public TouchableImageView(Context context) {
        this(context, null);
    }

    public TouchableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                zoomTo(zoom * detector.getScaleFactor());
                return true;
            }
        });
        panDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                panX -= distanceX;
                panY -= distanceY;
                applyMatrix();
                return true;
            }
        });
    }

    public void setMinZoom(float minZoom) {
        this.minZoom = minZoom;
    }

    /**
     * Zooms about the centre of the view, within the minimum zoom and MAX_ZOOM.
     */
    public void zoomTo(float newZoom) {
        zoom = Math.max(minZoom, Math.min(MAX_ZOOM, newZoom));
        applyMatrix();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        zoom = 1f;
        panX = 0;
        panY = 0;
        fitImage();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fitImage();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        if (!scaleDetector.isInProgress()) {
            panDetector.onTouchEvent(event);
        }
        return true;
    }

    /**
     * A zoomed-in image takes horizontal drags itself, so a pager around it swipes only at zoom 1
     * or below.
     */
    @Override
    public boolean canScrollHorizontally(int direction) {
        return zoom > 1f;
    }

    private void fitImage() {
        Drawable drawable = getDrawable();
        // The superclass constructor may set an image before the fields exist.
        if (drawable == null || fitMatrix == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        fitMatrix.setRectToRect(new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight()),
                new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
        applyMatrix();
    }

    private void applyMatrix() {
        Matrix matrix = new Matrix(fitMatrix);
        matrix.postScale(zoom, zoom, getWidth() / 2f, getHeight() / 2f);
        matrix.postTranslate(panX, panY);
        setImageMatrix(matrix);
    }
}
