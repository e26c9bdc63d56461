/*
 * Lets a GridView take the full height of its content instead of scrolling on its own.
 */
package com.drabetro.cloud.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class PersonalMoreGridView extends GridView {

    public PersonalMoreGridView(Context context) {
        super(context);
    }

    public PersonalMoreGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public PersonalMoreGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // measures at full height so the grid does not scroll inside its parent
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With padding at 0, the expanded spec is passed on unchanged.
        int padding = 0;
        // Integer.MAX_VALUE >> 2 fits in the spec's 30 size bits, and AT_MOST lets the grid grow
        // up to it.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec + padding);
    }

}
