/*
 * Builds the large header for a property page: a screen-wide 16:9 banner with a blurred background
 * image, an avatar, the name, the description, the content and follower counts, and a follow
 * button. bindData refreshes the texts and button on every call, but it loads the images and
 * records the button's starting screen Y only when isFirstRequest is true. setSubscribeStyle
 * writes the follow flag back into the bound summary, so refreshSubscribeStyle and the next tap
 * read the latest state. A caller can compare getCategorySubscribeY with
 * getOriginSubscribeLocation to see how far the button has moved since the first bind.
 */
package com.drabetro.cloud.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.news.share.FollowManager;

import app.core.common.utils.BlurUtils;
import base.app.core.utils.ScreenUtils;

import com.drabetro.cloud.base.ImageOptionsUtils;
import com.drabetro.cloud.base.ShapeUtils;
import com.drabetro.cloud.base.TemplateManager;
import com.drabetro.cloud.entities.PropertySummaryEntity;
import com.drabetro.cnhubei.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

/**
 * 栏目的header
 */
public class PropertyViewHeader extends RelativeLayout implements View.OnClickListener {
    private ImageView backgroundView;
    private ImageView avatarView;
    private TextView nameView, summaryView, contentCountView, attentionCountView, subscribeView;
    private PropertySummaryEntity propertySummary;
    /**
     * Screen Y of the follow button, captured during the first-request bind. It stays 0 until then
     * and is not updated by later binds.
     */
    private int originSubscribeY;


    public PropertyViewHeader(Context context) {
        this(context, null);
    }

    public PropertyViewHeader(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PropertyViewHeader(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_category_header, this);
        backgroundView = (ImageView) findViewById(R.id.category_backgroud);
        avatarView = (ImageView) findViewById(R.id.category_avatar);
        nameView = (TextView) findViewById(R.id.category_name);
        summaryView = (TextView) findViewById(R.id.category_summary);
        contentCountView = (TextView) findViewById(R.id.content_count);
        attentionCountView = (TextView) findViewById(R.id.attention_count);
        subscribeView = (TextView) findViewById(R.id.category_subscribe);
        View headerView = findViewById(R.id.category_header_root_view);
        ViewGroup.LayoutParams headerParams = headerView.getLayoutParams();
        headerParams.width = ScreenUtils.getScreenWidth(context);
        // Height follows a 16:9 ratio in integer math: a width of 1080 gives 1080 * 9 / 16 = 607,
        // with the fraction dropped.
        headerParams.height = headerParams.width * 9 / 16;
        headerView.setLayoutParams(headerParams);
    }

    public boolean isDetailEmpty() {
        return propertySummary == null || propertySummary.propertyDetail == null;
    }

    public void bindData(PropertySummaryEntity propertySummary, final boolean isFirstRequest) {
        this.propertySummary = propertySummary;
        // One emptiness check gates every detail field, so a missing summary or detail gives empty
        // strings and zero counts instead of a NullPointerException.
        boolean isEmpty = isDetailEmpty();
        String thumb = isEmpty ? "" : propertySummary.propertyDetail.thumb;
        String name = isEmpty ? "" : propertySummary.propertyDetail.name;
        String summary = isEmpty ? "" : propertySummary.propertyDetail.description;
        String avatar = isEmpty ? "" : propertySummary.propertyDetail.icon;
        int propertyContents = isEmpty ? 0 : propertySummary.propertyContents;
        int propertyMembers = isEmpty ? 0 : propertySummary.propertyMembers;
        nameView.setText(name);
        summaryView.setText(summary);
        // The count is formatted into the string resource and the result is parsed as HTML, so any
        // markup in the resource styles the number.
        contentCountView.setText(Html.fromHtml(String.format(getResources().getString(R.string.content_count), propertyContents)));
        attentionCountView.setText(Html.fromHtml(String.format(getResources().getString(R.string.attention_count), propertyMembers)));
        // setSubscribeStyle writes propertySummary.follow only when a summary is present, so a
        // null summary just shows the unfollowed style.
        setSubscribeStyle((propertySummary != null) ? propertySummary.follow : false);
        // The listener is set again on every bind; a later call simply replaces the same listener.
        subscribeView.setOnClickListener(this);
        // Later binds refresh only the texts and the button, keeping the loaded images and
        // originSubscribeY from the first request.
        if (!isFirstRequest) {
            return;
        }
        // Taken at this moment as the baseline that getOriginSubscribeLocation returns afterwards.
        originSubscribeY = getCategorySubscribeY();
        ImageLoader.getInstance().displayImage(thumb, backgroundView,
                ImageOptionsUtils.getListOptions(15), new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View v, FailReason failReason) {
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View v) {
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, final Bitmap loadedImage) {
                        // The raw bitmap is shown first, then the blur waits for the next layout
                        // pass. That way the drawing cache reflects the image as drawn at the
                        // view's size, not the source bitmap.
                        backgroundView.setImageBitmap(loadedImage);
                        backgroundView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                            @Override
                            public void onGlobalLayout() {
                                ViewTreeObserver observer = backgroundView.getViewTreeObserver();
                                // The listener removes itself first so the blur runs once;
                                // otherwise every later layout would blur the already-blurred
                                // image again.
                                observer.removeOnGlobalLayoutListener(this);
                                backgroundView.buildDrawingCache();
                                Bitmap bmp = backgroundView.getDrawingCache();
                                // The cached view pixels are blurred with factor 5.0 and replace
                                // the displayed image.
                                backgroundView.setImageBitmap(BlurUtils.blur(getContext(), bmp, 5.0F));
                            }
                        });
                    }
                });

        ImageLoader.getInstance().displayImage(avatar, avatarView, ImageOptionsUtils.getCommentIconOptions());

    }

    private void setSubscribeStyle(boolean isFollow) {
        if (propertySummary != null) {
            propertySummary.follow = isFollow;
        }
        int textColor;
        int radius = getResources().getDimensionPixelSize(R.dimen.DIMEN_24DP);
        String subscribe;
        Drawable backgroundDrawable;
        // A followed button has a translucent dark fill with a light grey border and text. An
        // unfollowed button has a left-to-right gradient in the theme colours with white text.
        if (isFollow) {
            int backgroundColor = getResources().getColor(R.color.color_7f000000);
            int borderColor = getResources().getColor(R.color.color_e6e6e6);
            int borderWidth = getResources().getDimensionPixelSize(R.dimen.DIMEN_D5P);
            subscribe = getResources().getString(R.string.attentioned_label);
            textColor = getResources().getColor(R.color.color_e6e6e6);
            backgroundDrawable = ShapeUtils.createRectangleGradientDrawableWithBorder(radius, borderColor, backgroundColor, borderWidth);
        } else {
            subscribe = getResources().getString(R.string.attention_label);
            textColor = Color.WHITE;
            backgroundDrawable = ShapeUtils.createRectangleGradientDrawable(radius, TemplateManager.getGradientThemeColor(getContext()), GradientDrawable.Orientation.LEFT_RIGHT);
        }

        subscribeView.setBackground(backgroundDrawable);
        subscribeView.setText(subscribe);
        subscribeView.setTextColor(textColor);
    }

    /**
     * Re-applies the style from the stored follow flag. It does nothing before a summary is bound.
     */
    public void refreshSubscribeStyle() {
        if (propertySummary == null) {
            return;
        }
        setSubscribeStyle(propertySummary.follow);
    }

    /**
     * Returns the absolute screen Y of the button's top edge at the time of the call.
     */
    public int getCategorySubscribeY() {
        int[] pos = new int[2];
        subscribeView.getLocationOnScreen(pos);
        return pos[1];
    }

    public int getOriginSubscribeLocation() {
        return originSubscribeY;
    }

    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
            case R.id.category_subscribe:
                // Without a property detail there is no id to follow, so the tap is ignored.
                if (isDetailEmpty()) {
                    return;
                }
                // The request direction comes from the stored flag, and the callback restyles the
                // button and writes the new flag back.
                String action = propertySummary.follow ? "cancelFollow" : "follow";
                FollowManager.changeFollow(getContext(), action, propertySummary.propertyDetail.id, propertySummary.follow, new FollowManager.FollowCallback() {
                    @Override
                    public void onFollowChanged(boolean isFollow) {
                        setSubscribeStyle(isFollow);
                    }
                });
                break;
        }
    }
}
