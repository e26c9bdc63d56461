/*
 * Shows a tappable banner image for a broke menu item, sized to the full width at a fixed 320:750
 * ratio. bindItem hides the view when there is no item, the banner URL is empty or the id is "-1".
 * Otherwise it loads the image and opens the banner detail screen with the item on tap.
 */
package com.drabetro.cloud.broken.views;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import base.app.core.utils.ScreenUtils;

import com.drabetro.cloud.base.ImageOptionsUtils;
import com.drabetro.cloud.broken.activities.BrokeBannerDetailActivity;
import com.drabetro.cloud.broken.entities.BrokeMenuEntity;
import com.drabetro.cnhubei.R;
import com.nostra13.universalimageloader.core.ImageLoader;

public class BrokeBannerView extends RelativeLayout {
    private ImageView bannerImage;
    private View bannerRoot;

    public BrokeBannerView(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        // Multiplying before dividing keeps precision: a 1080 px wide screen gives 1080*320 =
        // 345600, and 345600/750 = 460 px.
        int height = ScreenUtils.getScreenWidth(context) * 320 / 750;
        // With a non-null root, inflate attaches the layout to this view and returns this view, so
        // the layout params below apply to the banner itself.
        bannerRoot = LayoutInflater.from(context).inflate(R.layout.view_broke_banner, this);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, height);
        bannerRoot.setLayoutParams(layoutParams);
        bannerImage = (ImageView) bannerRoot.findViewById(R.id.banner_view);
    }

    public void bindItem(final BrokeMenuEntity.BrokeMenuItem menuItem) {
        // An id of "-1" is treated like a missing banner and hides the view.
        if (menuItem == null || TextUtils.isEmpty(menuItem.getBanner()) || "-1".equals(menuItem.getId())) {
            setVisibility(GONE);
        } else {
            setVisibility(VISIBLE);
            ImageLoader.getInstance().displayImage(menuItem.getBanner(), bannerImage, ImageOptionsUtils.getListOptions(1));
            // The listener is replaced on every bind and captures the final menuItem, so a tap
            // always opens the most recently bound item.
            bannerRoot.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getContext(), BrokeBannerDetailActivity.class);
                    intent.putExtra("menuItem", menuItem);
                    getContext().startActivity(intent);
                }
            });
        }
    }
}
