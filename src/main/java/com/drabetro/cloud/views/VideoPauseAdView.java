/*
 * Shows a pause-time image advertisement taken from the pause entry of an AdEntity's banner, with
 * a round close button and an ad tag on a translucent black background. bindAd stores the entity,
 * loads the image and wires a click that opens the ad link. setVisible then shows or hides the
 * view, but keeps it gone whenever the stored entity has no usable pause ad.
 */
package com.drabetro.cloud.views;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drabetro.cloud.base.ImageOptionsUtils;
import com.drabetro.cloud.base.ShapeUtils;
import com.drabetro.cloud.entities.AdEntity;
import com.drabetro.cnhubei.R;
import com.cmstopcloud.librarys.utils.BgTool;
import com.cmstopcloud.librarys.utils.StringUtils;
import com.cmstopcloud.librarys.utils.ToastUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 视频暂停广告显示控件
 */
public class VideoPauseAdView extends LinearLayout {
    private ImageView adImage;
    private AdEntity adEntity;

    public VideoPauseAdView(Context context) {
        this(context, null);
    }

    public VideoPauseAdView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoPauseAdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        LayoutInflater.from(context).inflate(R.layout.video_pause_ad_layout, this);

        initViews(context);
    }

    /**
     * Draws the close button as a circle sized by DIMEN_20DP and the tag as a rectangle with
     * DIMEN_2DP, both in color_99000000.
     */
    private void initViews(Context context) {
        TextView closeTV = (TextView) findViewById(R.id.ad_close);
        int circle = context.getResources().getDimensionPixelSize(R.dimen.DIMEN_20DP);
        int alphaBlackColor = context.getResources().getColor(R.color.color_99000000);
        closeTV.setBackground(ShapeUtils.createCircleGradientDrawable(circle, circle,
                new int[]{alphaBlackColor, alphaBlackColor},
                GradientDrawable.Orientation.LEFT_RIGHT));
        closeTV.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing only hides the view; a later setVisible(true) shows it again.
                setVisibility(GONE);
            }
        });
        BgTool.setTextColorAndIcon(context, closeTV, R.string.text_icon_close);

        View adTag = findViewById(R.id.ad_tag);
        adTag.setBackground(ShapeUtils.createRectangleGradientDrawable(
                context.getResources().getDimensionPixelSize(R.dimen.DIMEN_2DP), alphaBlackColor));

        adImage = (ImageView) findViewById(R.id.ad_image);
    }

    /**
     * A pause ad counts only if the entity, banner and pause entry all exist, enable is 1 and the
     * resource URL is non-empty.
     */
    private boolean hasPauseAd(AdEntity adEntity) {
        return adEntity != null && adEntity.getBanner() != null
                && adEntity.getBanner().getPause() != null
                && adEntity.getBanner().getPause().getEnable() == 1
                && !TextUtils.isEmpty(adEntity.getBanner().getPause().getRessource());
    }

    /**
     * Call bindAd first; until then the stored entity is null and the view stays gone.
     */
    public void setVisible(boolean visible) {
        if (!hasPauseAd(adEntity)) {
            setVisibility(GONE);
            return;
        }
        setVisibility(visible ? VISIBLE : GONE);
    }

    public void bindAd(final AdEntity adEntity) {
        this.adEntity = adEntity;
        // An entity without a usable pause ad hides the view and leaves the image and its click
        // listener unchanged.
        if (!hasPauseAd(adEntity)) {
            setVisibility(GONE);
            return;
        }

        String url = adEntity.getBanner().getPause().getRessource();
        ImageLoader.getInstance().displayImage(url, adImage, ImageOptionsUtils.getListOptions(14));
        adImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the link at click time from the entity captured at bind time; only http
                // addresses open through ACTION_VIEW, and others show the errorurl toast.
                if (StringUtils.isHttp(adEntity.getBanner().getPause().getUrl())) {
                    Uri webpage = Uri.parse(adEntity.getBanner().getPause().getUrl());
                    Intent webIntent = new Intent(Intent.ACTION_VIEW, webpage);
                    getContext().startActivity(webIntent);
                } else {
                    ToastUtils.show(getContext(), R.string.errorurl);
                }
            }
        });
    }
}
