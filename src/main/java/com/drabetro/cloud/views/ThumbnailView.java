/*
 * Tints the image with a translucent black while it is pressed, and clears the color filter when
 * it is released.
 */
package com.drabetro.cloud.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An icon that darkens while it is pressed, as tap feedback.
 */
public class ThumbnailView extends AppCompatImageView {

    /**
     * Black at alpha 0x55 out of 0xFF, about a third.
     */
    private static final int PRESSED_SHADE = Color.argb(0x55, 0, 0, 0);

    public ThumbnailView(Context context) {
        super(context);
    }

    public ThumbnailView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ThumbnailView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setPressed(boolean pressed) {
        super.setPressed(pressed);
        if (pressed) {
            // SRC_ATOP shades only where the image has pixels, so transparent areas stay clear.
            setColorFilter(PRESSED_SHADE, PorterDuff.Mode.SRC_ATOP);
        } else {
            // Clears any color filter on the image, including one set from elsewhere.
            clearColorFilter();
        }
    }
}
