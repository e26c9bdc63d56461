/*
 * Draws the text itself, centered in both directions on the canvas, instead of relying on
 * TextView's own layout.
 */
package com.drabetro.cloud.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class NoPaddingTextView extends AppCompatTextView {

    private Paint paint;

    public NoPaddingTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    private void initPaint() {
        // getPaint returns the view's own paint, so the size and color set in onDraw change it
        // directly.
        paint = this.getPaint();
    }

    // draws the text centered in the canvas, ignoring the font padding
    @Override
    protected void onDraw(Canvas canvas) {

        CharSequence text = this.getText();
        if (null == text) {
            return;
        }
        paint.setTextSize(this.getTextSize());
        paint.setColor(this.getCurrentTextColor());
        float drawTextWidth = paint.measureText(text.toString());

        float left = (canvas.getWidth() - drawTextWidth) / 2;
		// Baseline y is (height - (descent + ascent)) / 2, where ascent is negative. For example,
		// height 100, ascent -28 and descent 8 give (100 + 20) / 2 = 60.
		float top = (canvas.getHeight() - (paint.descent() + paint.ascent())) / 2;
        canvas.drawText(text.toString(), left, top, paint);
    }


	public NoPaddingTextView(Context context) {
        super(context);
        initPaint();
    }


    public NoPaddingTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }
}
