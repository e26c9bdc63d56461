/*
 * Masks an image's corners by painting only the area between the view's full rectangle and a
 * rounded rectangle with the same bounds. Each corner radius defaults to 2dp. setCornerRadius and
 * setCornerRadii store the radii and redraw, and setCoverColor sets the fill, which is white by
 * default. onDraw rebuilds one even-odd path on every frame, so only the corner slivers are
 * painted.
 */
package com.drabetro.cloud.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Laid over an image of the same size, it paints the corners outside a rounded rectangle in the
 * cover colour (the background behind the image), so the image looks rounded.
 */
public class CircularCoverView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private final RectF rect = new RectF();
    private int coverColor = Color.WHITE;
    /**
     * Radii in px, one per corner; each is used as both the x and the y radius of its corner.
     */
    private float leftTop, rightTop, rightBottom, leftBottom;

    public CircularCoverView(Context context) {
        this(context, null);
    }

    public CircularCoverView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircularCoverView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // 2dp in px, which is 6 at density 3; the int cast drops any fractional px.
        int radius = (int) (2 * context.getResources().getDisplayMetrics().density);
        setCornerRadius(radius, radius, radius, radius);
    }

    public void setCoverColor(int color) {
        coverColor = color;
        invalidate();
    }

    /** The corner radii in px: left-top, right-top, right-bottom, left-bottom. */
    public void setCornerRadius(int leftTop, int rightTop, int rightBottom, int leftBottom) {
        this.leftTop = leftTop;
        this.rightTop = rightTop;
        this.rightBottom = rightBottom;
        this.leftBottom = leftBottom;
        invalidate();
    }

    /**
     * Same as setCornerRadius, with the same order: left-top, right-top, right-bottom,
     * left-bottom.
     */
    public void setCornerRadii(int leftTop, int rightTop, int rightBottom, int leftBottom) {
        setCornerRadius(leftTop, rightTop, rightBottom, leftBottom);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        rect.set(0, 0, getWidth(), getHeight());
        path.reset();
        // Under even-odd filling, a point inside both the rectangle and the rounded rectangle is
        // covered twice and left unpainted. Only the corner regions, which lie inside the
        // rectangle alone, get filled.
        path.setFillType(Path.FillType.EVEN_ODD);
        path.addRect(rect, Path.Direction.CW);
        // Eight values in x,y pairs, clockwise from the top-left, in the same order that
        // setCornerRadius stores them.
        path.addRoundRect(rect, new float[]{leftTop, leftTop, rightTop, rightTop,
                rightBottom, rightBottom, leftBottom, leftBottom}, Path.Direction.CW);
        paint.setColor(coverColor);
        canvas.drawPath(path, paint);
    }
}
