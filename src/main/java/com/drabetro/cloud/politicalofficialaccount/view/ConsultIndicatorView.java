/*
 * Draws a row of up to three tabs (left, center, right), each a clickable container with a label
 * and an underline, and tracks which one is highlighted. Construction inflates the layout from
 * getLayoutId and wires all three containers to onClick. A click repaints the row through
 * selectTab and then reports the index 0, 1 or 2 to the registered OnChangeTabListener. Labels set
 * through setTabTexts or setTabTextRes also decide which tabs are shown, and the two color fields
 * are shared by initView and selectTab.
 */
package com.drabetro.cloud.politicalofficialaccount.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.ShapeUtils;
import com.drabetro.cnhubei.R;

public class ConsultIndicatorView extends LinearLayout implements View.OnClickListener {


    protected RelativeLayout leftTab;
    protected RelativeLayout rightTab;
    protected RelativeLayout centerTab;
    protected TextView leftText;
    protected TextView centerText;
    protected TextView rightText;
    protected View leftLine;
    protected View rightLine;
    protected View centerLine;
    protected OnChangeTabListener tabListener;
    /**
     * Color of the highlighted label; it starts as the theme color from ActivityUtils and is read
     * again on every selectTab call.
     */
    protected int selectColor;
    protected int unSelectColor;

    public ConsultIndicatorView(Context context) {
        this(context, null);
    }

    /**
     * Reached from every constructor through the three-argument one. The left tab starts
     * highlighted, with its label in selectColor and its underline visible. All three underlines
     * get a drawable built from selectColor as it is at this point.
     */
    protected void initView(Context context) {
        inflate(context, getLayoutId(), this);
        selectColor = ActivityUtils.getThemeColor(context);
        unSelectColor = context.getResources().getColor(R.color.color_333333);
        leftTab = (RelativeLayout) findViewById(R.id.rl_left);
        rightTab = (RelativeLayout) findViewById(R.id.rl_right);
        centerTab = (RelativeLayout) findViewById(R.id.rl_center);
        leftText = (TextView) findViewById(R.id.tv_left);
        rightText = (TextView) findViewById(R.id.tv_right);
        centerText = (TextView) findViewById(R.id.tv_center);
        leftLine = findViewById(R.id.line_left);
        rightLine = findViewById(R.id.line_right);
        centerLine = findViewById(R.id.line_center);
        leftText.setTextColor(selectColor);
        leftLine.setBackground(getLineDrawable());
        rightLine.setBackground(getLineDrawable());
        centerLine.setBackground(getLineDrawable());
        leftLine.setVisibility(VISIBLE);
        leftTab.setOnClickListener(this);
        centerTab.setOnClickListener(this);
        rightTab.setOnClickListener(this);
    }

    /**
     * Called once for each underline in initView, with the current selectColor and the DIMEN_100DP
     * size passed to the ShapeUtils helper.
     */
    protected Drawable getLineDrawable() {
        int padding = getResources().getDimensionPixelSize(R.dimen.DIMEN_100DP);
        return ShapeUtils.createRectangleGradientDrawable(padding, selectColor);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.rl_left) {
            selectTab(0);
            if (tabListener != null) tabListener.onTabSelected(0);
        } else if (v.getId() == R.id.rl_center) {
            selectTab(1);
            if (tabListener != null) tabListener.onTabSelected(1);
        } else if (v.getId() == R.id.rl_right) {
            selectTab(2);
            if (tabListener != null) tabListener.onTabSelected(2);
        }
    }

    public void setOnChangeTabListener(OnChangeTabListener listener) {
        this.tabListener = listener;
    }

    /**
     * Only stored; labels pick it up on the next selectTab call, and the underline drawables built
     * in initView are not rebuilt.
     */
    public void setSelectColor(int selectColor) {
        this.selectColor = selectColor;
    }

    public void setUnSelectColor(int unSelectColor) {
        this.unSelectColor = unSelectColor;
    }

    public interface OnChangeTabListener {
        void onTabSelected(int index);
    }

    public ConsultIndicatorView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ConsultIndicatorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * A resource id of 0 stands for no label: it becomes null and setTabTexts hides that tab, so
     * setTabTextRes(a, 0, b) shows just the left and right tabs.
     */
    public void setTabTextRes(int leftRes, int centerRes, int rightRes) {
        String leftText = leftRes == 0 ? null : getContext().getResources().getString(leftRes);
        String centerText = centerRes == 0 ? null : getContext().getResources().getString(centerRes);
        String rightText = rightRes == 0 ? null : getContext().getResources().getString(rightRes);
        setTabTexts(leftText, centerText, rightText);
    }

    /**
     * Every tab is made visible first, so a tab hidden by an earlier call comes back once it gets
     * text. Then each null or empty label hides its container with GONE, which also frees its
     * space in the row.
     */
    public void setTabTexts(String leftText, String centerText, String rightText) {
        leftTab.setVisibility(VISIBLE);
        centerTab.setVisibility(VISIBLE);
        rightTab.setVisibility(VISIBLE);
        if (TextUtils.isEmpty(leftText)) {
            leftTab.setVisibility(GONE);
        }
        if (TextUtils.isEmpty(centerText)) {
            centerTab.setVisibility(GONE);
        }
        if (TextUtils.isEmpty(rightText)) {
            rightTab.setVisibility(GONE);
        }
        this.leftText.setText(leftText);
        this.centerText.setText(centerText);
        this.rightText.setText(rightText);
    }

    /**
     * Highlights exactly one tab: its label takes selectColor and its underline turns VISIBLE,
     * while the other two get unSelectColor and INVISIBLE underlines that keep their space.
     * Positions other than 0, 1 or 2 change nothing, and the listener is not called from here.
     */
    public void selectTab(int position) {
        if (position == 0) {
            leftText.setTextColor(selectColor);
            centerText.setTextColor(unSelectColor);
            rightText.setTextColor(unSelectColor);
            leftLine.setVisibility(VISIBLE);
            centerLine.setVisibility(INVISIBLE);
            rightLine.setVisibility(INVISIBLE);
        } else if (position == 1) {
            centerText.setTextColor(selectColor);
            leftText.setTextColor(unSelectColor);
            rightText.setTextColor(unSelectColor);
            centerLine.setVisibility(VISIBLE);
            leftLine.setVisibility(INVISIBLE);
            rightLine.setVisibility(INVISIBLE);
        } else if (position == 2) {
            rightText.setTextColor(selectColor);
            centerText.setTextColor(unSelectColor);
            leftText.setTextColor(unSelectColor);
            leftLine.setVisibility(INVISIBLE);
            centerLine.setVisibility(INVISIBLE);
            rightLine.setVisibility(VISIBLE);
        }

    }

    /**
     * A replacement layout must contain the same view ids that initView reads. This runs during
     * construction, before a subclass's own fields are initialized.
     */
    protected int getLayoutId() {
        return R.layout.five_consult_indicator_view;
    }
}
