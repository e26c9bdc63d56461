/*
 * Header that shows either two toggle tabs or a single title, depending on style. It starts hidden
 * with the left tab selected, and becomes visible once setStyle runs, directly or through setTabs
 * or setTabTexts. Clicking a tab recolours both tabs and then tells the listener which side was
 * chosen. setTabs puts the given title on one tab and the department string on the other, as the
 * style decides.
 */
package com.drabetro.cloud.consult.view;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.news.common.utils.DrawableUtils;

import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cnhubei.R;

public class FiveConsultTabView extends LinearLayout implements View.OnClickListener {
    protected TextView leftTab;
    /**
     * White; used as the text colour of the selected tab.
     */
    protected int normalColor;
    protected TextView rightTab;
    /**
     * Cached once in init, while the fills read the theme colour fresh on each call.
     */
    protected int themeColor;
    protected OnChangeTabListener tabListener;
    protected LinearLayout tabContainer;
    protected TextView titleView;

    public interface OnChangeTabListener {
        /**
         * true means the left tab was chosen.
         */
        void onChangeTab(boolean isLeft);
    }

    public FiveConsultTabView(Context context) {
        this(context, null);
    }

    public FiveConsultTabView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public FiveConsultTabView(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
        init(context);
    }

    @Override
    public void onClick(View view) {
        // Only the two tab ids react. The visuals update before the listener is told.
        if (view.getId() == R.id.tv_left) {
            selectTab(true);
            if (this.tabListener != null) {
                this.tabListener.onChangeTab(true);
            }
        } else if (view.getId() == R.id.tv_right) {
            selectTab(false);
            if (this.tabListener != null) {
                this.tabListener.onChangeTab(false);
            }
        }
    }

    /**
     * Does not notify the listener, so selecting a tab from code stays silent.
     */
    public void selectTab(boolean left) {
        if (left) {
            // The selected tab gets white text on a theme-coloured fill and the other the reverse.
            // Both tab backgrounds must be GradientDrawables for the casts to work.
            this.leftTab.setTextColor(this.normalColor);
            this.rightTab.setTextColor(this.themeColor);
            DrawableUtils.setSolidColor((GradientDrawable) this.leftTab.getBackground(), ActivityUtils.getThemeColor(getContext()));
            DrawableUtils.setSolidColor((GradientDrawable) this.rightTab.getBackground(), getResources().getColor(R.color.color_ffffff));
            return;
        }
        this.leftTab.setTextColor(this.themeColor);
        this.rightTab.setTextColor(this.normalColor);
        DrawableUtils.setSolidColor((GradientDrawable) this.leftTab.getBackground(), getResources().getColor(R.color.color_ffffff));
        DrawableUtils.setSolidColor((GradientDrawable) this.rightTab.getBackground(), ActivityUtils.getThemeColor(getContext()));
    }

    public void setOnChangeTabListener(OnChangeTabListener onChangeTabListener) {
        this.tabListener = onChangeTabListener;
    }

    public void setStyle(int style) {
        // Style 2 shows only the single title; any other value shows the tabs.
        if (2 == style) {
            this.tabContainer.setVisibility(View.GONE);
            this.titleView.setVisibility(View.VISIBLE);
        } else {
            this.tabContainer.setVisibility(View.VISIBLE);
            this.titleView.setVisibility(View.GONE);
        }
        // Shows the whole view for any style, undoing the GONE set in init.
        setVisibility(View.VISIBLE);
    }

    public void setTabTexts(int leftTextRes, int rightTextRes, int style) {
        setStyle(style);
        this.leftTab.setText(leftTextRes);
        this.rightTab.setText(rightTextRes);
    }

    public void setTabs(String title, int style) {
        setStyle(style);
        this.titleView.setText(title);
        // Style 1 puts the title on the right tab with department on the left, and any other style
        // does the reverse. Under style 2 the tabs are still filled but stay hidden.
        if (1 == style) {
            this.rightTab.setText(title);
            this.leftTab.setText(R.string.department);
        } else {
            this.leftTab.setText(title);
            this.rightTab.setText(R.string.department);
        }
    }

    protected void init(Context context) {
        LinearLayout.inflate(context, R.layout.five_header_consult_tab, this);
        this.normalColor = context.getResources().getColor(R.color.color_ffffff);
        this.themeColor = ActivityUtils.getThemeColor(context);
        this.titleView = (TextView) findViewById(R.id.single_title);
        this.tabContainer = (LinearLayout) findViewById(R.id.consult_tab_ll);
        // Outlines the tab container with a 1dp stroke in the theme colour.
        DrawableUtils.setStroke((GradientDrawable) this.tabContainer.getBackground(), (int) getResources().getDimension(R.dimen.DIMEN_1DP), ActivityUtils.getThemeColor(context));
        this.leftTab = (TextView) findViewById(R.id.tv_left);
        this.rightTab = (TextView) findViewById(R.id.tv_right);
        this.leftTab.setOnClickListener(this);
        this.rightTab.setOnClickListener(this);
        // The left tab starts selected, and the view stays hidden until a style is set.
        selectTab(true);
        setVisibility(View.GONE);
    }

    public void setTabs(int titleRes, int style) {
        // Resolves the string resource and delegates to the String overload.
        setTabs(getContext().getResources().getString(titleRes), style);
    }
}
