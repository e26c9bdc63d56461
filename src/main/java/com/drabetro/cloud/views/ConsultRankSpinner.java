/*
 * A CmsSpinner variant that supplies the rank spinner layout, one color resource for both text and
 * icon, and a RankSpinnerPopWindow as its dropdown.
 */
package com.drabetro.cloud.views;

import android.content.Context;
import android.util.AttributeSet;

import com.drabetro.cnhubei.R;

public class ConsultRankSpinner extends CmsSpinner {


    public ConsultRankSpinner(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public ConsultRankSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ConsultRankSpinner(Context context) {
        super(context);
    }

    @Override
    protected SpinnerPopupWindow getCmsSpinnerPopWindow() {
        return new RankSpinnerPopWindow<>(context, dataList);
    }

    @Override
    protected int getTextColor() {
        // Returns a resource id, not a resolved color.
        return R.color.color_2589ff;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.consult_rank_spinner;
    }

    @Override
    protected int getTextIconColor() {
        return R.color.color_2589ff;
    }
}
