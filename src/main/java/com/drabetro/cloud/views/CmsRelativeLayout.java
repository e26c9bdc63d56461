/*
 * Gives a registered title TextView the theme colour while the row is pressed and restores its
 * earlier colour on release. The colour to restore is taken when the title is set and taken again
 * at each press, so a colour changed between presses is kept.
 */
package com.drabetro.cloud.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabetro.cloud.base.TemplateManager;

/**
 * A news row that shows its title in the theme colour while the row is pressed.
 */
public class CmsRelativeLayout extends RelativeLayout {

    private TextView textView;
    private int normalColor;

    public CmsRelativeLayout(Context context) {
        super(context);
    }

    public CmsRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CmsRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** The title that follows the row's pressed state. */
    public void setTextView(TextView textView) {
        this.textView = textView;
        if (textView != null) {
            // Remembered now, so a release that comes before any press restores this colour.
            normalColor = textView.getCurrentTextColor();
        }
    }

    @Override
    protected void dispatchSetPressed(boolean pressed) {
        super.dispatchSetPressed(pressed);
        if (textView != null) {
            if (pressed) {
                int themeColor = TemplateManager.getThemeColor(getContext());
                // Skipped when the title already shows the theme colour, as on a second press
                // without a release, so the theme colour is never saved as the colour to restore.
                if (textView.getCurrentTextColor() != themeColor) {
                    normalColor = textView.getCurrentTextColor();
                }
                textView.setTextColor(themeColor);
            } else {
                textView.setTextColor(normalColor);
            }
        }
    }
}
