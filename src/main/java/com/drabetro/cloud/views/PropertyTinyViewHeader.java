/*
 * Shows a compact title bar for a property page whose look is driven by an alpha value from 0 to
 * 255: a back button, the property name, a divider line and a follow button. bindData stores the
 * summary and sets the name; a caller then feeds alpha through setAlphaStatus, which recolours
 * every part and enables the follow button only at full opacity. Follow taps go through
 * FollowManager.changeFollow, and its callback restyles the button. propertySummary.follow and
 * currentAlpha are shared by bindData, setAlphaStatus and that callback, so each redraw uses the
 * latest follow state and transparency. The hosting context must be an Activity, because the back
 * tap and the status bar code cast to it.
 */
package com.drabetro.cloud.views;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.news.share.FollowManager;

import base.app.core.utils.ColorUtils;

import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.ShapeUtils;
import com.drabetro.cloud.entities.PropertySummaryEntity;
import com.drabetro.cnhubei.R;
import com.cmstopcloud.librarys.utils.BgTool;
import com.cmstopcloud.librarys.utils.ViewUtil;

/**
 * 栏目的header
 */
public class PropertyTinyViewHeader extends RelativeLayout implements View.OnClickListener {
    private TextView backView;
    private TextView subscribeView;
    private TextView nameView;
    private View lineView;
    private PropertySummaryEntity propertySummary;
    /**
     * Last alpha applied to the follow button. bindData and the follow callback reuse it so they
     * do not reset the fade; it starts at 0, so the button is invisible until setAlphaStatus runs.
     */
    private int currentAlpha = 0;

    public PropertyTinyViewHeader(Context context) {
        this(context, null);
    }

    public PropertyTinyViewHeader(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PropertyTinyViewHeader(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_category_tiny_header, this);
        backView = (TextView) findViewById(R.id.tiny_category_back);
        BgTool.setTextColorAndIcon(context, backView, R.string.text_icon_back);
        int outsideBounds = context.getResources().getDimensionPixelSize(R.dimen.DIMEN_10DP);
        // Widens the back button's tappable area by the 10dp dimension, which makes the small icon
        // easier to hit.
        ViewUtil.setTouchDelegate(backView, outsideBounds);
        backView.setOnClickListener(this);
        subscribeView = (TextView) findViewById(R.id.tiny_category_subscribe);
        subscribeView.setOnClickListener(this);
        nameView = (TextView) findViewById(R.id.tiny_category_name);
        // The name and divider start at alpha 0, matching currentAlpha's start, so the whole bar
        // is invisible until setAlphaStatus raises it.
        nameView.setTextColor(ColorUtils.getAlphaColor(0, context.getResources().getColor(R.color.color_222222)));
        lineView = findViewById(R.id.tiny_line);
        lineView.setBackgroundColor(ColorUtils.getAlphaColor(0, context.getResources().getColor(R.color.color_dedede)));
    }

    public void bindData(PropertySummaryEntity propertySummary) {
        this.propertySummary = propertySummary;
        nameView.setText(propertySummary != null && propertySummary.propertyDetail != null ? propertySummary.propertyDetail.name : "");
        boolean isFollow = propertySummary != null ? propertySummary.follow : false;
        // updateSubscribeStyle writes propertySummary.follow only when a summary is bound, so a
        // null summary shows an unfollowed button.
        updateSubscribeStyle(isFollow, currentAlpha);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tiny_category_back:
                // Throws ClassCastException if the view was inflated with a non-Activity context,
                // such as an application context.
                Activity activity = (Activity) getContext();
                activity.finish();
                break;
            case R.id.tiny_category_subscribe:
                // Without a summary and its detail there is no property id to send, so the tap is
                // ignored.
                if (propertySummary == null || propertySummary.propertyDetail == null) {
                    return;
                }
                // The action comes from the stored state: follow true sends "cancelFollow", false
                // sends "follow".
                String action = propertySummary.follow ? "cancelFollow" : "follow";
                FollowManager.changeFollow(getContext(), action, propertySummary.propertyDetail.id, propertySummary.follow, new FollowManager.FollowCallback() {
                    @Override
                    public void onFollowChanged(boolean isFollow) {
                        // Uses currentAlpha as it is when the callback fires, not when the tap
                        // happened, so a fade that ran in between is kept.
                        updateSubscribeStyle(isFollow, currentAlpha);
                    }
                });
                break;
        }
    }

    /**
     * Keeps propertySummary.follow and currentAlpha as the single source of truth; every colour,
     * including the white fill, is scaled by alpha, so at 0 the button is fully transparent.
     */
    private void updateSubscribeStyle(boolean isFollow, int alpha) {
        if (propertySummary != null) {
            propertySummary.follow = isFollow;
        }
        currentAlpha = alpha;
        int themeColor = ActivityUtils.getThemeColor(getContext());
        themeColor = ColorUtils.getAlphaColor(alpha, themeColor);
        int textColor = themeColor;
        int borderColor = themeColor;
        if (isFollow) {
            borderColor = ColorUtils.getAlphaColor(alpha, getResources().getColor(R.color.color_dedede));
            textColor = ColorUtils.getAlphaColor(alpha, getResources().getColor(com.drabetro.cnhubei.R.color.color_999999));
        }
        int borderWidth = getResources().getDimensionPixelSize(R.dimen.DIMEN_D5P);
        int radius = getResources().getDimensionPixelSize(R.dimen.DIMEN_100DP);
        subscribeView.setBackground(ShapeUtils.createRectangleGradientDrawableWithBorder(radius, borderColor, ColorUtils.getAlphaColor(alpha, Color.WHITE), borderWidth));
        subscribeView.setTextColor(textColor);
        String subscribe = isFollow ? getResources().getString(R.string.attentioned_label) : getResources().getString(R.string.attention_label);
        subscribeView.setText(subscribe);
    }

    /**
     * When isFull is true, the light status bar flag is added, giving dark status icons over the
     * white bar; both branches keep the layout fullscreen. Nothing changes below API 23.
     */
    private void setStatusLightModeBar(boolean isFull) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int flag;
            if (isFull) {
                flag = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            } else {
                flag = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            }
            Activity activity = (Activity) getContext();
            activity.getWindow().getDecorView().setSystemUiVisibility(flag);
        }
    }

    public void setAlphaStatus(int alpha) {
        // The button is disabled by default and re-enabled only in the alpha >= 255 branch. For
        // example, alpha 128 leaves it disabled while the name and line are drawn at about half
        // opacity.
        subscribeView.setEnabled(false);
        // Values at or below 0 are clamped to 0 and also switch the back icon to white with a dark
        // status bar. Intermediate values leave the back colour and status bar as they were last
        // set.
        if (alpha <= 0) {
            alpha = 0;
            backView.setTextColor(Color.WHITE);
            setStatusLightModeBar(false);
        }
        // Values at or above 255 are clamped, and the bar counts as fully shown: dark back icon,
        // light status bar mode and an enabled follow button.
        if (alpha >= 255) {
            alpha = 255;
            backView.setTextColor(getResources().getColor(R.color.color_333333));
            subscribeView.setEnabled(true);
            setStatusLightModeBar(true);
        }
        nameView.setTextColor(ColorUtils.getAlphaColor(alpha, getResources().getColor(R.color.color_222222)));
        lineView.setBackgroundColor(ColorUtils.getAlphaColor(alpha, getResources().getColor(R.color.color_dedede)));
        // The bar's own white background fades with the same alpha, so at 0 the content behind it
        // shows through.
        setBackgroundColor(ColorUtils.getAlphaColor(alpha, Color.WHITE));
        // Before bindData, or with a null summary, the button shows unfollowed.
        updateSubscribeStyle(propertySummary != null && propertySummary.follow, alpha);
    }
}
