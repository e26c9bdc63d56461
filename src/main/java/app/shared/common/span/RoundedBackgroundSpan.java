/*
 * A replacement span that draws its text as a badge. getSize reserves the text width plus three
 * paddings: two inside the rectangle and one as a gap after it. draw then paints the rounded
 * rectangle and the text in it, using the padding as the corner radius. The padding scales with
 * the paint's text size, so the badge grows with the font.
 */
package app.shared.common.span;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.style.ReplacementSpan;

/**
 * Draws its text as a badge: on a rounded rectangle of bgColor, in textColor (-1: white). On a
 * one-line title the badge takes the line's height; on longer titles it keeps to the text's own
 * height so it does not run into the line spacing.
 */
public class RoundedBackgroundSpan extends ReplacementSpan {
    private final int bgColor;
    private final int textColor;
    /**
     * Defaults to true; callers set it to false when the text wraps to more than one line.
     */
    private boolean singleLine = true;

    public RoundedBackgroundSpan(int bgColor, int textColor) {
        this.bgColor = bgColor;
        this.textColor = textColor == -1 ? 0xffffffff : textColor;
    }

    public void setSingleLine(boolean singleLine) {
        this.singleLine = singleLine;
    }

    private float padding(Paint paint) {
        // A quarter of the text size; at a 40px text size the padding is 10px.
        return paint.getTextSize() / 4;
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        // With text 100px wide at size 40, this reserves 130px while draw fills only 120px, which
        // leaves a 10px gap after the badge.
        return Math.round(paint.measureText(text, start, end) + padding(paint) * 3);
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        float pad = padding(paint);
        float width = paint.measureText(text, start, end) + pad * 2;
        Paint.FontMetrics fm = paint.getFontMetrics();
        // With several lines, top and bottom would include the line spacing, so the rectangle is
        // bounded by the font's ascent and descent around the baseline instead.
        float rectTop = singleLine ? top : y + fm.ascent;
        float rectBottom = singleLine ? bottom : y + fm.descent;
        // The paint is shared with the rest of the line, so its colour is saved here and restored
        // after drawing.
        int oldColor = paint.getColor();
        paint.setColor(bgColor);
        canvas.drawRoundRect(new RectF(x, rectTop, x + width, rectBottom), pad, pad, paint);
        paint.setColor(textColor);
        // The text is inset by one padding from the rectangle's left edge and sits on the line's
        // own baseline.
        canvas.drawText(text, start, end, x + pad, y, paint);
        paint.setColor(oldColor);
    }
}
