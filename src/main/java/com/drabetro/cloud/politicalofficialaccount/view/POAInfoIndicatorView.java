/*
 * Extends the three-tab consult indicator with a fourth tab. The fourth tab's layout, text and
 * underline come from a separate layout resource, and the base class wires up the other three.
 * Selecting a tab keeps the fourth tab in step with the others. A click on the fourth tab selects
 * index 3 and reports it to the inherited tab listener, after the base class has handled its own
 * tabs.
 */
package com.drabetro.cloud.politicalofficialaccount.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabetro.cnhubei.R;

public class POAInfoIndicatorView extends ConsultIndicatorView {

    public POAInfoIndicatorView(Context context) {
        super(context);
    }

    public POAInfoIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public POAInfoIndicatorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    protected RelativeLayout fourLayout;
    protected TextView fourText;
    protected View fourLine;

    /**
     * Supplies the layout the base class inflates, which must contain rl_four, tv_four and
     * line_four.
     */
    @Override
    protected int getLayoutId() {
        return R.layout.poa_info_indicator_view;
    }

    @Override
    protected void initView(Context context) {
        // The base setup runs first, since the line drawable and click handling come from it.
        super.initView(context);
        fourLayout = (RelativeLayout) findViewById(R.id.rl_four);
        fourText = (TextView) findViewById(R.id.tv_four);
        fourLine = findViewById(R.id.line_four);
        fourLine.setBackgroundDrawable(getLineDrawable());
        fourLayout.setOnClickListener(this);
    }

    @Override
    public void selectTab(int position) {
        super.selectTab(position);
        if (position < 3) {
            fourText.setTextColor(unSelectColor);
            fourLine.setVisibility(INVISIBLE);
        } else if (position == 3) {
            fourText.setTextColor(selectColor);
            rightText.setTextColor(unSelectColor);
            centerText.setTextColor(unSelectColor);
            leftText.setTextColor(unSelectColor);
            fourLine.setVisibility(VISIBLE);
            leftLine.setVisibility(INVISIBLE);
            centerLine.setVisibility(INVISIBLE);
            rightLine.setVisibility(INVISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        // The base handler runs first for its own ids; only rl_four is handled here.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.rl_four:
                selectTab(3);
                if (tabListener != null) {
                    tabListener.onTabSelected(3);
                }
                break;
        }
    }
}
