/*
 * Draws the picture through two matrices: baseMatrix fits and centres it, and zoomMatrix adds the
 * user's pinch, double-tap zoom and drag on top. Both gesture detectors see every touch, and their
 * callbacks change zoomMatrix and scale, then call applyMatrix. applyMatrix combines the two,
 * pulls the picture back against the view's edges and hands the result to the image view. A new
 * drawable or a new size refits the picture and drops the zoom.
 */
package com.drabetro.cloud.widget;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * A picture that fits the view and can be zoomed by pinching or double-tapping (up to 4x) and
 * moved while zoomed. The listener hears every touch, and isZoomed tells the state.
 */
public class TouchImageView extends AppCompatImageView {

    public interface OnTouchImageViewListener {
        void onImageTouched();
    }

    private static final float MAX_SCALE = 4f;
    private static final float DOUBLE_TAP_SCALE = 2f;

    private final Matrix baseMatrix = new Matrix();
    private final Matrix zoomMatrix = new Matrix();
    private final Matrix drawMatrix = new Matrix();
    private final RectF bounds = new RectF();
    /**
     * The factor zoomMatrix scales by, kept between 1 and MAX_SCALE by zoomBy.
     */
    private float scale = 1f;
    private OnTouchImageViewListener listener;
    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector gestureDetector;

    public TouchImageView(Context context) {
        this(context, null);
    }

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                zoomBy(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (isZoomed()) {
                    resetZoom();
                } else {
                    zoomBy(DOUBLE_TAP_SCALE, e.getX(), e.getY());
                }
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (isZoomed()) {
                    zoomMatrix.postTranslate(-distanceX, -distanceY);
                    applyMatrix();
                }
                return isZoomed();
            }
        });
    }

    public void setOnTouchImageViewListener(OnTouchImageViewListener listener) {
        this.listener = listener;
    }

    public boolean isZoomed() {
        // The margin above 1 keeps a scale left a hair over 1 by float rounding from counting as
        // zoomed.
        return scale > 1.01f;
    }

    public void resetZoom() {
        zoomMatrix.reset();
        scale = 1f;
        applyMatrix();
    }

    private void zoomBy(float factor, float focusX, float focusY) {
        // Clamps the new total scale, then applies only the step from the old one. At scale 3, a
        // pinch factor of 2 targets 6, which is clamped to 4, so zoomMatrix is scaled by 4/3 about
        // the focus point.
        float target = Math.max(1f, Math.min(MAX_SCALE, scale * factor));
        float applied = target / scale;
        scale = target;
        zoomMatrix.postScale(applied, applied, focusX, focusY);
        // Back at scale 1, any leftover translation is dropped, so the picture returns to its
        // plain fit.
        if (!isZoomed()) {
            zoomMatrix.reset();
        }
        applyMatrix();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        fitImage();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fitImage();
    }

    /** Fits the picture inside the view, centred, and drops any zoom. */
    private void fitImage() {
        if (baseMatrix == null) {
            // Called from the image view's own constructor, before this class's fields exist.
            return;
        }
        Drawable drawable = getDrawable();
        baseMatrix.reset();
        // baseMatrix stays the identity while the view has no size or the drawable has no
        // intrinsic size. The picture is fitted again on the next onSizeChanged or
        // setImageDrawable.
        if (drawable != null && getWidth() > 0 && getHeight() > 0
                && drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0) {
            baseMatrix.setRectToRect(new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight()),
                    new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
        }
        resetZoom();
    }

    /** Keeps a zoomed picture from being dragged off its edges, then shows it. */
    private void applyMatrix() {
        drawMatrix.set(baseMatrix);
        drawMatrix.postConcat(zoomMatrix);
        Drawable drawable = getDrawable();
        if (drawable != null) {
            bounds.set(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            drawMatrix.mapRect(bounds);
            float dx = 0;
            float dy = 0;
            // A picture narrower than the view is centred. A wider one is pulled back so its left
            // edge is not right of 0 and its right edge is not left of the width. For example,
            // with width 1000 and a picture spanning 100 to 1300, dx is -100.
            if (bounds.width() <= getWidth()) {
                dx = (getWidth() - bounds.width()) / 2f - bounds.left;
            } else if (bounds.left > 0) {
                dx = -bounds.left;
            } else if (bounds.right < getWidth()) {
                dx = getWidth() - bounds.right;
            }
            if (bounds.height() <= getHeight()) {
                dy = (getHeight() - bounds.height()) / 2f - bounds.top;
            } else if (bounds.top > 0) {
                dy = -bounds.top;
            } else if (bounds.bottom < getHeight()) {
                dy = getHeight() - bounds.bottom;
            }
            // The correction also goes into zoomMatrix, so the next gesture starts from the
            // corrected position instead of from past the edge.
            zoomMatrix.postTranslate(dx, dy);
            drawMatrix.postTranslate(dx, dy);
        }
        setImageMatrix(drawMatrix);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        if (listener != null) {
            listener.onImageTouched();
        }
        if (isZoomed() && getParent() != null) {
            // While zoomed, the parent views are asked not to intercept this gesture, so drags
            // move the picture instead of them.
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        // Always claims the touch, so the detectors receive the whole gesture through to its up
        // event.
        return true;
    }
}
