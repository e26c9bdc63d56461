/*
 * A GridView that takes the full height of all its rows, so an outer scrolling parent does the
 * scrolling. After the cells it draws 1px lines: one under each visible cell, and one on the right
 * of every cell except the last in its row.
 */
package com.drabetro.cloud.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

import com.drabetro.cnhubei.R;

/**
 * A grid shown inside a list: it is as tall as all its rows, and thin lines separate the cells.
 */
public class LineGridView extends GridView {

    private final Paint paint = new Paint();

    public LineGridView(Context context) {
        this(context, null);
    }

    public LineGridView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LineGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setColor(context.getResources().getColor(R.color.color_dedede));
        paint.setStrokeWidth(1);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // An AT_MOST spec with a huge size makes GridView measure every row. The value is shifted
        // right by two because a MeasureSpec keeps its mode in the top two bits, so the size must
        // fit in the lower 30. The parent's height spec is ignored.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // getNumColumns is -1 while auto-fit has not been resolved. Clamping to at least 1 keeps
        // the modulo from dividing by zero.
        int columns = Math.max(getNumColumns(), 1);
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View cell = getChildAt(i);
            // A line under every cell, and one at the right of every cell but the row's last.
            canvas.drawLine(cell.getLeft(), cell.getBottom(), cell.getRight(), cell.getBottom(), paint);
            // The child index is taken as the cell's position in its row. With 3 columns, children
            // 2, 5 and 8 get no right line. This holds when the first visible child starts a row.
            if ((i + 1) % columns != 0) {
                canvas.drawLine(cell.getRight(), cell.getTop(), cell.getRight(), cell.getBottom(), paint);
            }
        }
    }
}
