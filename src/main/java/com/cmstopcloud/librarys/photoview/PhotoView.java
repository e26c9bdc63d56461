/*
 * Passes every gesture and scale call to the attacher created in the constructor. After each image
 * change the attacher is updated so it fits the new picture. The scale type is pinned to MATRIX
 * because the attacher displays the picture through the image matrix.
 */
package com.cmstopcloud.librarys.photoview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;

/** An ImageView whose picture can be zoomed, dragged and tapped, through a PhotoViewAttacher. */
public class PhotoView extends ImageView {
    private PhotoViewAttacher attacher;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        attacher = new PhotoViewAttacher(this);
    }

    public PhotoViewAttacher getAttacher() {
        return attacher;
    }

    public void setOnPhotoTapListener(PhotoViewAttacher.OnPhotoTapListener listener) {
        attacher.setOnPhotoTapListener(listener);
    }

    public void setOnViewTapListener(PhotoViewAttacher.OnViewTapListener listener) {
        attacher.setOnViewTapListener(listener);
    }

    @Override
    public void setOnLongClickListener(OnLongClickListener listener) {
        // attacher is null until the constructor assigns it; a listener set before then is
        // dropped.
        if (attacher != null) {
            attacher.setOnLongClickListener(listener);
        }
    }

    public void setZoomable(boolean zoomable) {
        attacher.setZoomable(zoomable);
    }

    public float getScale() {
        return attacher.getScale();
    }

    public void setScale(float scale) {
        // Scales about the view's centre; for example, a 1080 px wide view pivots at x 540.
        attacher.setScale(scale, getWidth() / 2f, getHeight() / 2f);
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // The superclass constructor can set an image before attacher exists, so the update is
        // skipped in that case.
        if (attacher != null) {
            attacher.update();
        }
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        if (attacher != null) {
            attacher.update();
        }
    }

    @Override
    public void setImageURI(Uri uri) {
        super.setImageURI(uri);
        if (attacher != null) {
            attacher.update();
        }
    }

    @Override
    public void setScaleType(ScaleType scaleType) {
        // Any requested type is replaced by MATRIX.
        super.setScaleType(ScaleType.MATRIX);
    }
}
