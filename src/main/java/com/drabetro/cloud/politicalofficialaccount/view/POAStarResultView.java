/*
 * A display-only variant of the star row. It inflates its own result layout and overrides
 * setListeners with an empty body, so the stars ignore taps and change only through setSelected.
 */
package com.drabetro.cloud.politicalofficialaccount.view;

import android.content.Context;
import android.util.AttributeSet;

import com.drabetro.cnhubei.R;

public class POAStarResultView extends POAStarView {
    public POAStarResultView(Context context) {
        super(context);
    }

    public POAStarResultView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public POAStarResultView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.poa_star_result_view;
    }

    @Override
    protected void setListeners() {

    }
}
