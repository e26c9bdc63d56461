/*
 * A vertical title bar that inflates its own layout and tints a status bar area according to the
 * current skin type. The color is chosen once at construction and applied each time the view is
 * attached to a window.
 */
package com.drabetro.cloud.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import app.news.share.StatusBarHelper;

import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.TemplateManager;
import com.drabetro.cnhubei.R;

public class FillingTitleView extends LinearLayout {
    private int statusBarColor;

    public FillingTitleView(Context context) {
        this(context, null);
    }

    public FillingTitleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FillingTitleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    protected void init(Context context, AttributeSet attrs) {
        int skinType = TemplateManager.getTemplates(context);
        // Skin types 5 and above default to white and the others to the theme color; the styled
        // attribute at index 0 overrides either default.
        statusBarColor = skinType >= 5 ? Color.WHITE : ActivityUtils.getThemeColor(getContext());

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.FillingTitleView);
        statusBarColor = typedArray.getColor(0, statusBarColor);
        // Recycled right after the single read, since the array is not used again.
        typedArray.recycle();

        LinearLayout.inflate(context, com.drabetro.cnhubei.R.layout.tab_title_view, this);
        setOrientation(LinearLayout.VERTICAL);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        updateStatusBar();
    }

    protected void updateStatusBar() {
        int skinType = TemplateManager.getTemplates(getContext());
        // Skin 2 or 4 on the home activity shows the in-layout status bar view painted with the
        // color. Skin 5 and above colors the system status bar through the helper instead. Other
        // skins leave both untouched.
        if ((skinType == 4 || skinType == 2) && ActivityUtils.isHomeActivity(getContext())) {
            View statusBarView = findViewById(com.drabetro.cnhubei.R.id.status_bar_view);
            statusBarView.setVisibility(VISIBLE);
            statusBarView.setBackgroundColor(statusBarColor);
        } else if (skinType >= 5) {
            StatusBarHelper.setStatusBarColor(getContext(), statusBarColor, true);
        }
    }
}
