/*
 * Pinch-zoom, double-tap zoom, drag and tap handling for an ImageView, driven by two matrices.
 * baseMatrix fits the picture into the view and is rebuilt by update on construction and on every
 * size change. suppMatrix holds the user's zoom and pan on top of it. Each gesture changes
 * suppMatrix and then calls applyMatrix, which multiplies the two into drawMatrix and hands the
 * result to the view. onTouch feeds every event to the scale and gesture detectors and runs drags
 * itself. It also decides whether the parent may intercept the touch, from the current scale and
 * from whether a drag is stopped at an edge.
 */
package com.cmstopcloud.librarys.photoview;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewParent;
import android.widget.ImageView;

/**
 * Zoom and tap for an ImageView: the picture fits the view, two fingers zoom it up to
 * MAX_SCALE, a double tap zooms in to MID_SCALE at the tapped point or back out, a zoomed picture
 * can be dragged, and a single tap is reported with where it fell on the picture. While the
 * picture is not zoomed, or is dragged against an edge, the drag goes on to the parent, so a
 * pager still turns.
 */
public class PhotoViewAttacher implements View.OnTouchListener, View.OnLayoutChangeListener {
    /**
     * Scales are measured against the fitted picture in baseMatrix, so 1 is the fitted size and 4
     * is four times that.
     */
    public static final float MIN_SCALE = 1.0f;
    public static final float MID_SCALE = 2.5f;
    public static final float MAX_SCALE = 4.0f;

    /** A tap on the picture, at x and y as fractions (0 to 1) of its width and height. */
    public interface OnPhotoTapListener {
        void onPhotoTap(View view, float x, float y);
    }

    /** A tap anywhere in the view, in view pixels, also outside the picture. */
    public interface OnViewTapListener {
        void onViewTap(View view, float x, float y);
    }

    private final ImageView imageView;
    /**
     * Fit of the picture into the view, with no user zoom; update rebuilds it.
     */
    private final Matrix baseMatrix = new Matrix();
    /**
     * User zoom and pan, applied after baseMatrix, so its focus points and translations are in
     * view pixels.
     */
    private final Matrix suppMatrix = new Matrix();
    /**
     * baseMatrix followed by suppMatrix; getDisplayRect also rebuilds it as a scratch matrix each
     * time it is called.
     */
    private final Matrix drawMatrix = new Matrix();
    /**
     * Scratch array that getScale fills, so reading the scale allocates nothing.
     */
    private final float[] values = new float[9];
    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector gestureDetector;
    private OnPhotoTapListener photoTapListener;
    private OnViewTapListener viewTapListener;
    private View.OnLongClickListener longClickListener;
    private boolean zoomEnabled = true;
    /**
     * Pointer position of the previous event, used to turn each ACTION_MOVE into a delta.
     */
    private float lastX;
    private float lastY;

    public PhotoViewAttacher(ImageView imageView) {
        this.imageView = imageView;
        // ImageView applies the image matrix only with ScaleType.MATRIX, so setImageMatrix in
        // applyMatrix would have no effect without this.
        imageView.setScaleType(ImageView.ScaleType.MATRIX);
        imageView.setOnTouchListener(this);
        imageView.addOnLayoutChangeListener(this);
        scaleDetector = new ScaleGestureDetector(imageView.getContext(), new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float factor = detector.getScaleFactor();
                if (Float.isNaN(factor) || Float.isInfinite(factor)) {
                    return false;
                }
                float scale = getScale();
                // The pinch may go down to 0.75 so a zoom-out has give, and onScaleEnd snaps it
                // back to 1. For example, scale 3.5 with factor 1.5 asks for 5.25, which is
                // clamped to 4, so the post-scale ratio is 4 / 3.5, about 1.14.
                float target = Math.max(MIN_SCALE * 0.75f, Math.min(MAX_SCALE, scale * factor));
                suppMatrix.postScale(target / scale, target / scale, detector.getFocusX(), detector.getFocusY());
                // No bounds while pinching; the edges are pulled in later by a drag, a double tap
                // or the snap back.
                applyMatrix(false);
                return true;
            }

            @Override
            public void onScaleEnd(ScaleGestureDetector detector) {
                if (getScale() < MIN_SCALE) {
                    // Returns to the fitted size around the view centre; setScale also re-centres
                    // the picture through keepInBounds.
                    setScale(MIN_SCALE, PhotoViewAttacher.this.imageView.getWidth() / 2f,
                            PhotoViewAttacher.this.imageView.getHeight() / 2f);
                }
            }
        });
        gestureDetector = new GestureDetector(imageView.getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // GestureDetector calls this only once the double-tap timeout has passed, so the
                // first tap of a double tap is never reported.
                RectF rect = getDisplayRect();
                // The photo listener wins when the tap is on the picture. Example: a rect from (0,
                // 100) that is 1080 by 540, tapped at (540, 370), reports (0.5, 0.5).
                if (photoTapListener != null && rect != null && rect.contains(e.getX(), e.getY())) {
                    photoTapListener.onPhotoTap(PhotoViewAttacher.this.imageView,
                            (e.getX() - rect.left) / rect.width(), (e.getY() - rect.top) / rect.height());
                    return true;
                }
                // Reached for a tap outside the picture, or when no photo listener is set.
                if (viewTapListener != null) {
                    viewTapListener.onViewTap(PhotoViewAttacher.this.imageView, e.getX(), e.getY());
                    return true;
                }
                return false;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (!zoomEnabled) {
                    return false;
                }
                // The 0.01 margin stops float error right after a zoom to 2.5 (such as 2.4999)
                // from zooming in again. From 1 or 2 the tap goes to 2.5; from 2.5 or a pinched 3
                // it goes back to 1.
                if (getScale() < MID_SCALE - 0.01f) {
                    setScale(MID_SCALE, e.getX(), e.getY());
                } else {
                    setScale(MIN_SCALE, e.getX(), e.getY());
                }
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                if (longClickListener != null) {
                    longClickListener.onLongClick(PhotoViewAttacher.this.imageView);
                }
            }
        });
        // At construction the view may not be measured yet, so baseMatrix can stay identity until
        // onLayoutChange calls update with a real size.
        update();
    }

    public void setOnPhotoTapListener(OnPhotoTapListener listener) {
        this.photoTapListener = listener;
    }

    public void setOnViewTapListener(OnViewTapListener listener) {
        this.viewTapListener = listener;
    }

    public void setOnLongClickListener(View.OnLongClickListener listener) {
        this.longClickListener = listener;
    }

    public void setZoomable(boolean zoomable) {
        zoomEnabled = zoomable;
        // Turning zoom off drops the user's zoom and pan and re-centres the picture; turning it on
        // changes nothing.
        if (!zoomable) {
            suppMatrix.reset();
            applyMatrix(true);
        }
    }

    /** The zoom over the fitted picture: 1 when it just fits. */
    public float getScale() {
        // The length of the matrix's x axis. With only scaling and translation, as here, this
        // equals MSCALE_X.
        suppMatrix.getValues(values);
        return (float) Math.sqrt(values[Matrix.MSCALE_X] * values[Matrix.MSCALE_X]
                + values[Matrix.MSKEW_Y] * values[Matrix.MSKEW_Y]);
    }

    public void setScale(float scale, float focusX, float focusY) {
        // Works as a ratio to the current scale. For example, at 0.8 a request for 1 posts 1.25,
        // and a request for 6 is clamped to 4.
        float target = Math.max(MIN_SCALE, Math.min(MAX_SCALE, scale));
        float current = getScale();
        suppMatrix.postScale(target / current, target / current, focusX, focusY);
        applyMatrix(true);
    }

    /** Where the picture is drawn in the view now, or null without a picture. */
    public RectF getDisplayRect() {
        Drawable drawable = imageView.getDrawable();
        if (drawable == null || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
            return null;
        }
        RectF rect = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        // Rebuilt from the two matrices rather than read back from the view, so it reflects
        // suppMatrix changes not yet applied.
        drawMatrix.set(baseMatrix);
        drawMatrix.postConcat(suppMatrix);
        drawMatrix.mapRect(rect);
        return rect;
    }

    /** Fits a new picture to the view and drops any zoom. */
    public void update() {
        Drawable drawable = imageView.getDrawable();
        // Both are reset, so any zoom and pan is lost whenever this runs.
        baseMatrix.reset();
        suppMatrix.reset();
        int viewWidth = imageView.getWidth() - imageView.getPaddingLeft() - imageView.getPaddingRight();
        int viewHeight = imageView.getHeight() - imageView.getPaddingTop() - imageView.getPaddingBottom();
        if (drawable != null && viewWidth > 0 && viewHeight > 0
                && drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0) {
            RectF src = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            RectF dst = new RectF(0, 0, viewWidth, viewHeight);
            // CENTER keeps the aspect ratio and centres the picture. A 2000 by 1000 picture in a
            // 1080 by 1920 view is scaled by 0.54 to 1080 by 540 and placed 690 px from the top.
            baseMatrix.setRectToRect(src, dst, Matrix.ScaleToFit.CENTER);
        }
        applyMatrix(false);
    }

    private void applyMatrix(boolean keepInBounds) {
        if (keepInBounds) {
            // Must run before drawMatrix is built, because it changes suppMatrix.
            keepInBounds();
        }
        drawMatrix.set(baseMatrix);
        drawMatrix.postConcat(suppMatrix);
        imageView.setImageMatrix(drawMatrix);
    }

    /** Keeps the picture from leaving gaps at the edges: centred when smaller than the view. */
    private void keepInBounds() {
        RectF rect = getDisplayRect();
        if (rect == null) {
            return;
        }
        float dx = 0;
        float dy = 0;
        int width = imageView.getWidth();
        int height = imageView.getHeight();
        // Smaller than the view means centre it; larger means close any gap. View width 1080: a
        // rect 540 wide at left 0 gets dx = 270, and one 2160 wide at left 100 gets dx = -100.
        if (rect.width() <= width) {
            dx = (width - rect.width()) / 2 - rect.left;
        } else if (rect.left > 0) {
            dx = -rect.left;
        } else if (rect.right < width) {
            dx = width - rect.right;
        }
        // Same rules vertically, each axis on its own.
        if (rect.height() <= height) {
            dy = (height - rect.height()) / 2 - rect.top;
        } else if (rect.top > 0) {
            dy = -rect.top;
        } else if (rect.bottom < height) {
            dy = height - rect.bottom;
        }
        suppMatrix.postTranslate(dx, dy);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning false leaves the touch to the view's and parent's usual handling.
        if (imageView.getDrawable() == null) {
            return false;
        }
        ViewParent parent = imageView.getParent();
        // Taps still work when zoom is off, because only the scale detector is skipped.
        if (zoomEnabled) {
            scaleDetector.onTouchEvent(event);
        }
        gestureDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                if (parent != null) {
                    // A zoomed picture keeps the drag from the start; at fit size the parent may
                    // take it, so a pager can turn.
                    parent.requestDisallowInterceptTouchEvent(getScale() > MIN_SCALE);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getX() - lastX;
                float dy = event.getY() - lastY;
                // Updated before the pinch check, so the first single-finger move after a pinch
                // does not jump by the whole pinch distance.
                lastX = event.getX();
                lastY = event.getY();
                // getX is the first pointer only, so moves with two or more fingers are left to
                // the scale detector.
                if (scaleDetector.isInProgress() || event.getPointerCount() > 1) {
                    break;
                }
                if (getScale() > MIN_SCALE) {
                    RectF before = getDisplayRect();
                    suppMatrix.postTranslate(dx, dy);
                    applyMatrix(true);
                    RectF after = getDisplayRect();
                    // If keepInBounds cancelled the horizontal move, the left edge stayed put and
                    // the picture is at an edge. A mostly horizontal drag is then handed back to
                    // the parent.
                    boolean atEdge = before != null && after != null && Math.abs(before.left - after.left) < 0.5f;
                    if (parent != null && atEdge && Math.abs(dx) > Math.abs(dy)) {
                        parent.requestDisallowInterceptTouchEvent(false);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Catches a scale left below 1 at lift or cancel, as well as through onScaleEnd.
                if (getScale() < MIN_SCALE) {
                    setScale(MIN_SCALE, imageView.getWidth() / 2f, imageView.getHeight() / 2f);
                }
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom,
                               int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // Only a change of size refits, because update drops the zoom; a pure move of the view
        // keeps it.
        if (right - left != oldRight - oldLeft || bottom - top != oldBottom - oldTop) {
            update();
        }
    }
}
