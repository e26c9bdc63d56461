/*
 * Builds a title bar and inflates one of two layouts: the "five" layout is used when an XML flag
 * is set or the template level is 5 or more, and the classic layout is used otherwise. Each
 * constructor ends in initAttributes, which reads the attributes, inflates the layout, finds the
 * child views and colours them, so the fields are ready before any public setter runs. In five
 * style, attaching to a window either tints the status bar or pads the bar below it through
 * applyStatusBarPadding. The left button closes the hosting Activity, and callers fill in the
 * middle title and the right button.
 */
package com.drabetro.cloud.views;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.StringRes;

import app.news.share.StatusBarHelper;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.TemplateManager;
import com.drabetro.cnhubei.R;
import com.cmstopcloud.librarys.utils.AnimationUtil;
import com.cmstopcloud.librarys.utils.BgTool;

public class TitleView extends RelativeLayout implements View.OnClickListener {

    private TextView titleLeft;
    private TextView titleMiddle;
    private TextView titleRight;
    private TextView closeText;
    private View titleLayout;
    /**
     * isFiveStyle picks the layout and icon colours at inflation, and transparentStatusBar later
     * picks between tinting the status bar and padding under it.
     */
    private boolean isFiveStyle, transparentStatusBar;
    /**
     * barColor paints the title layout background, and statusBarColor is used only in five style
     * with a transparent status bar.
     */
    private int barColor, statusBarColor;

    public TitleView(Context context) {
        this(context, null);
    }

    /**
     * Styleable values are read by index: 0 bar colour, 1 five-style flag, 2 transparent status
     * bar, 3 status bar colour. This must run inside construction, because every other method uses
     * the views found here.
     */
    private void initAttributes(Context context, AttributeSet attrs) {
        TypedArray t = context.obtainStyledAttributes(attrs, com.drabetro.cnhubei.R.styleable.TitleView);
        isFiveStyle = t.getBoolean(1, false);
        // A template level of 5 or more forces five style even when the attribute is false or
        // absent.
        isFiveStyle = isFiveStyle || TemplateManager.getTemplates(context) >= 5;
        // The default depends on isFiveStyle, so the line above must come first; with no
        // attribute, five style gives white and the classic style gives the theme colour.
        barColor = t.getColor(0, isFiveStyle ? Color.WHITE : ActivityUtils.getThemeColor(context));
        statusBarColor = t.getColor(3, Color.WHITE);
        transparentStatusBar = t.getBoolean(2, true);
        t.recycle();
        // Inflating with this view as root puts the layout's children inside it, and each
        // findViewById below depends on that.
        inflate(context, isFiveStyle ? R.layout.five_title_layout : R.layout.title_layout, this);
        titleLayout = findViewById(R.id.title_layout);
        titleLeft = findViewById(R.id.title_left);
        titleLeft.setOnClickListener(this);
        titleMiddle = findViewById(R.id.title_middle);
        titleRight = findViewById(R.id.title_right);
        closeText = findViewById(R.id.close_text);
        // Five style puts dark icons on a light bar and gives the right button a share icon; the
        // classic style puts a white back icon on the themed bar and leaves the right button as
        // inflated.
        if (isFiveStyle) {
            BgTool.setTextColorAndIcon(context, titleLeft, R.string.text_icon_back, R.color.color_333333, true);
            BgTool.setTextColorAndIcon(context, titleRight, R.string.text_icon_five_share, R.color.color_333333, true);
            closeText.setTextColor(getResources().getColor(R.color.color_333333));
        } else {
            BgTool.setTextBgIcon(context, titleLeft, R.string.txicon_top_back_48, R.color.color_ffffff);
            closeText.setTextColor(Color.WHITE);
        }
        titleLayout.setBackgroundColor(barColor);
    }

    /**
     * 内容详情页右边分享
     */
    public void applyShareIcon() {
        // Five style already shows a share icon on the right button from initAttributes, so
        // nothing is changed.
        if (isFiveStyle) {
            return;
        }
        TextView right = findViewById(R.id.title_right);
        // The old background is cleared first, then the button is resized to a fixed 26dp square
        // before the share drawable is set.
        right.setBackgroundColor(0);
        ViewGroup.LayoutParams lp = right.getLayoutParams();
        lp.width = getResources().getDimensionPixelSize(R.dimen.DIMEN_26DP);
        lp.height = getResources().getDimensionPixelSize(R.dimen.DIMEN_26DP);
        right.setLayoutParams(lp);
        right.setBackgroundResource(R.drawable.ic_share);
    }

    public void applyStatusBarPadding() {
        // The status bar is made transparent, so the bar is drawn under it and needs top padding
        // equal to the status bar height.
        ActivityUtils.setStatusBarTransparent(getContext());
        int paddingTop = StatusBarHelper.getStatusBarHeight(getContext());
        LayoutParams lp = (LayoutParams) titleLayout.getLayoutParams();
        // Grows by what the padding adds, so a later attach leaves the height as it is.
        lp.height += paddingTop - titleLayout.getPaddingTop();
        // For example, a 56 px bar with no padding under a 24 px status bar becomes 80 px tall; a
        // second call adds 24 - 24 = 0.
        titleLayout.setPadding(0, paddingTop, 0, 0);
        titleLayout.setLayoutParams(lp);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Only five style touches the status bar; the classic style leaves it as the Activity set
        // it.
        if (isFiveStyle) {
            if (transparentStatusBar) {
                StatusBarHelper.setStatusBarColor(getContext(), statusBarColor, true);
            } else {
                applyStatusBarPadding();
            }
        }
    }

    public TitleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TitleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttributes(context, attrs);
    }

    @Override
    public void onClick(View v) {
        // The context is cast to Activity, so this view must be hosted directly by one; finish
        // runs first, then the exit animation with code 1.
        if (v.getId() == R.id.title_left) {
            ((Activity) getContext()).finish();
            AnimationUtil.setActivityAnimation(getContext(), 1);
        }
    }

    /**
     * The resource is resolved to a string and passed to the String overload.
     */
    public void setTitle(int resid) {
        setTitle(getResources().getString(resid));
    }

    public void setTitle(String title) {
        titleMiddle.setText(title);
    }

    public void setRightTextViewVisibility(int visibility) {
        findViewById(R.id.title_right).setVisibility(visibility);
    }

    /** The right title button, showing the text resId; the same as setRightText. */
    public void setRightButton(@StringRes int resId, OnClickListener onClickListener) {
        setRightText(resId, onClickListener);
    }

    /**
     * Turns the right button into a visible text button, overriding any earlier colour, size and
     * padding. The text is 15 sp, because single-argument setTextSize uses sp, with 15dp side
     * padding and 10dp top and bottom padding.
     */
    public void setRightText(@StringRes int resId, OnClickListener onClickListener) {
        titleRight.setText(resId);
        titleRight.setTextColor(getResources().getColor(R.color.color_333333));
        titleRight.setTextSize(15);
        titleRight.setOnClickListener(onClickListener);
        titleRight.setVisibility(VISIBLE);
        titleRight.setPadding(getResources().getDimensionPixelOffset(R.dimen.DIMEN_15DP), getResources().getDimensionPixelOffset(R.dimen.DIMEN_10DP),
                getResources().getDimensionPixelOffset(R.dimen.DIMEN_15DP), getResources().getDimensionPixelOffset(R.dimen.DIMEN_10DP));
    }

    /**
     * Anchors the middle title container between the close text and the right button so a long
     * title cannot run under either. The cast requires that container to be a direct
     * RelativeLayout child.
     */
    public void layoutMiddleTitle() {
        View middleTitle = findViewById(R.id.title_middle_layout);
        LayoutParams layoutParams = (RelativeLayout.LayoutParams) middleTitle.getLayoutParams();
        layoutParams.addRule(RelativeLayout.RIGHT_OF, R.id.close_text);
        layoutParams.addRule(RelativeLayout.LEFT_OF, R.id.title_right);
        middleTitle.setLayoutParams(layoutParams);
    }
}
