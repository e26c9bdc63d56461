/*
 * A ListView whose height measure is always AT_MOST with the largest size, so it reports the full
 * height of its rows rather than the height it is offered.
 */
package com.drabetro.cloud.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class GlobalListView extends ListView {
    public GlobalListView(Context context) {
        super(context);
    }

    public GlobalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GlobalListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // makeMeasureSpec keeps only the size bits of Integer.MAX_VALUE; under AT_MOST, ListView
        // measures its rows up to that bound and sums their heights.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE,
                MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
