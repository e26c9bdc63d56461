/*
 * A ListView that measures to the full height of all its rows, for use inside a vertical scroll
 * view.
 */
package com.drabetro.cloud.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * A list placed inside a scroll view: it measures as tall as all its rows, so the scroll view
 * scrolls it as a whole.
 */
public class ListViewForScrollView extends ListView {

    public ListViewForScrollView(Context context) {
        super(context);
    }

    public ListViewForScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ListViewForScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // A huge AT_MOST height makes ListView measure every row. Integer.MAX_VALUE >> 2 keeps the
        // size within a MeasureSpec's 30 size bits. The parent's height spec is ignored.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
