/*
 * Shows recommended accounts as a horizontal row of tiles, each with an avatar and an account
 * name, using the same recommend layout as the service row. It hides itself for null or empty
 * input. Unlike the services view, it never writes to the title label. The last list shown is kept
 * so a click index can be resolved through getmPlatformList. Each constructor runs init, which
 * inflates the layout and caches the tile container.
 */
package com.drabetro.cloud.officialaccount.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import base.app.common.utils.ImageLoaderHelper;
import base.app.core.utils.ScreenUtils;

import com.drabetro.cloud.base.ImageOptionsUtils;
import com.drabetro.cloud.officialaccount.entity.PlatformDetailEntity;
import com.drabetro.cnhubei.R;

import java.util.List;

public class PublicPlatformRecommendView extends LinearLayout {

    /**
     * Holds the account tiles despite its name; it is cleared and refilled by populatePlatforms.
     */
    protected LinearLayout servicesLayout;
    protected Context context;
    /**
     * Null until the first non-empty showPlatforms call.
     */
    private List<PlatformDetailEntity> platformList;
    protected PublicPlatformRecommendView.OnRecommendItemClickListener itemClickListener;

    public PublicPlatformRecommendView(Context context) {
        super(context);
        init(context);
    }

    public PublicPlatformRecommendView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PublicPlatformRecommendView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Null or empty input only hides the view. The old tiles and platformList are kept.
     */
    public void showPlatforms(List<PlatformDetailEntity> list) {
        if (list == null || list.size() <= 0) {
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);
        populatePlatforms(list);
    }

    private void populatePlatforms(final List<PlatformDetailEntity> list) {
        // Keeps the list so the positions passed to onRecommendItemClick can be resolved with
        // getmPlatformList.
        this.platformList = list;
        servicesLayout.removeAllViews();
        int screen = ScreenUtils.getScreenWidth(context);
        int count = list.size();
        int padding = context.getResources().getDimensionPixelSize(R.dimen.DIMEN_10DP);

        for (int i = 0; i < count; i++) {
            LinearLayout ll = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.platform_top_item, null);
            // Tile width leaves room for eight padding margins, so four tiles fill the screen. For
            // example, screen 720 and padding 20 give (720 - 160) / 4 = 140 per tile, and 4 × (140
            // + 40) = 720.
            LayoutParams pp = new LayoutParams((screen - padding * 4 * 2) / 4, ViewGroup.LayoutParams.WRAP_CONTENT);
            pp.setMargins(padding, 0, padding, 0);
            ll.setLayoutParams(pp);
            ImageView img = (ImageView) ll.findViewById(R.id.platform_img);
            TextView tv = (TextView) ll.findViewById(R.id.platform_name);
            // The avatar fills the icon slot and the account name fills the name slot.
            ImageLoaderHelper.displayImage(list.get(i).getAvatar(), img, ImageOptionsUtils.getListOptions(16));
            tv.setText(list.get(i).getAccountName());
            // The captured index is the tile's position in the list being populated.
            final int position = i;
            ll.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is checked when the tile is tapped, so taps before a listener
                    // is set are ignored.
                    if (itemClickListener != null) {
                        // The callback is onRecommendItemClick, which differs from the services view's
                        // interface.
                        itemClickListener.onRecommendItemClick(v, position);
                    }
                }
            });
            servicesLayout.addView(ll);
        }
    }

    /**
     * Called from every constructor. It inflates the shared recommend layout and caches only the
     * tile container; the title view is found but not kept, so its text stays as the layout
     * defines it.
     */
    protected void init(Context context) {
        this.context = context;
        inflate(context, R.layout.view_public_platform_recommend, this);

        servicesLayout = (LinearLayout) findViewById(R.id.recommend_platform_ll);
        HorizontalScrollView horizontalScrollView = (HorizontalScrollView) findViewById(R.id.recommend_platform_hs);
        TextView titleView = (TextView) findViewById(R.id.recommend_platform_label);
    }

    /**
     * Returns the list from the last non-empty showPlatforms call, or null if there was none.
     */
    public List<PlatformDetailEntity> getmPlatformList() {
        return platformList;
    }

    /**
     * Replaces any earlier listener; null turns tile clicks off.
     */
    public void setOnRecommendItemClick(PublicPlatformRecommendView.OnRecommendItemClickListener l) {
        this.itemClickListener = l;
    }

    /**
     * Gets the tapped tile and its index in the list last shown.
     */
    public interface OnRecommendItemClickListener {
        void onRecommendItemClick(View view, int position);
    }
}
