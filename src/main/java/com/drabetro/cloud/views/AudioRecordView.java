/*
 * Draws recording progress as a ring with a default size of 120dp. setMaxProgress and setProgress
 * clamp their values and redraw. onDraw paints a full grey circle, then paints over it an arc that
 * starts at the top, runs clockwise and covers progress/maxProgress of 360 degrees in the theme
 * colour. Set the maximum before the progress, because progress is clamped against the maximum in
 * force when it is set.
 */
package com.drabetro.cloud.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.drabetro.cloud.base.TemplateManager;

/**
 * The recording's progress as a ring: a grey track with the share of the maximum recorded so far
 * drawn over it in the theme colour.
 */
public class AudioRecordView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private int maxProgress = 100;
    private int progress;

    public AudioRecordView(Context context) {
        this(context, null);
    }

    public AudioRecordView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void setMaxProgress(int maxProgress) {
        // At least 1, so the division by maxProgress in onDraw never divides by zero.
        this.maxProgress = Math.max(maxProgress, 1);
        invalidate();
    }

    public void setProgress(int progress) {
        // Clamped to 0..maxProgress; with a maximum of 100, 150 becomes 100 and -5 becomes 0.
        this.progress = Math.max(0, Math.min(progress, maxProgress));
        invalidate();
    }

    public int getProgress() {
        return progress;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 120dp in px, which is 240px at density 2. resolveSize uses this as the wish unless the
        // parent's spec is exact or smaller.
        int size = (int) (120 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float stroke = 4 * getResources().getDisplayMetrics().density;
        float size = Math.min(getWidth(), getHeight());
        // The stroke straddles the oval's edge, so insetting by the full stroke width keeps it
        // inside the view. The ring fits the smaller side and is aligned to the top-left.
        oval.set(stroke, stroke, size - stroke, size - stroke);
        paint.setStrokeWidth(stroke);
        paint.setColor(Color.parseColor("#E6E6E6"));
        canvas.drawArc(oval, 0, 360, false, paint);
        paint.setColor(TemplateManager.getThemeColor(getContext()));
        // The arc starts at -90 degrees, the top, and sweeps clockwise; progress 25 of 100 gives
        // 90 degrees, a quarter ring.
        canvas.drawArc(oval, -90, 360f * progress / maxProgress, false, paint);
    }
}
