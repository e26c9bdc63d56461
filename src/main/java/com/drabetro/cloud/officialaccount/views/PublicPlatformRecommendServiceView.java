/*
 * Shows a horizontally laid-out row of service tiles, each with an icon and a name, under a title
 * that shows the total count. The whole view hides when given null or an empty list. The last list
 * shown is kept so a listener that gets only a tile index can look the entity up through
 * getmServicesList. Each constructor runs init, which inflates the layout and caches
 * servicesLayout and titleView before showServices uses them.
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
import com.drabetro.cloud.politicalofficialaccount.entity.POAServiceEntity;
import com.drabetro.cnhubei.R;

import java.util.List;

public class PublicPlatformRecommendServiceView extends LinearLayout {

    /**
     * Row that receives one tile per service; it is cleared and rebuilt on each non-empty
     * showServices call.
     */
    protected LinearLayout servicesLayout;
    protected Context context;
    /**
     * Set only by populateServices; null until the first non-empty list is shown.
     */
    private List<POAServiceEntity> services;
    protected OnRecommendItemClickListener itemClickListener;
    protected TextView titleView;

    public PublicPlatformRecommendServiceView(Context context) {
        super(context);
        init(context);
    }

    public PublicPlatformRecommendServiceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PublicPlatformRecommendServiceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * For null or empty input only the visibility changes. The old tiles and the stored list are
     * kept, so getmServicesList still returns the previous list.
     */
    public void showServices(List<POAServiceEntity> list) {
        if (list == null || list.size() <= 0) {
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);
        // Inserts the list size into the platform_total_services format string. For example, 5
        // services give that string with 5 filled in.
        titleView.setText(String.format(context.getResources().getString(R.string.platform_total_services), list.size()));
        populateServices(list);
    }

    private void populateServices(final List<POAServiceEntity> list) {
        // Keeps the given list so the indices passed to onItemClick can be mapped back through
        // getmServicesList.
        this.services = list;
        servicesLayout.removeAllViews();
        int screen = ScreenUtils.getScreenWidth(context);
        int count = list.size();
        int padding = context.getResources().getDimensionPixelSize(R.dimen.DIMEN_10DP);

        for (int i = 0; i < count; i++) {
            LinearLayout ll = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.platform_top_item, null);
            // Sizes each tile so exactly four fit across the screen with their margins: each tile
            // has a padding margin on both sides, giving eight paddings in all. For example, with
            // screen 1080 and padding 30, the width is (1080 - 240) / 4 = 210, and 4 × (210 + 60)
            // = 1080. A fifth tile and beyond extend past the screen width.
            LayoutParams pp = new LayoutParams((screen - padding * 4 * 2) / 4, ViewGroup.LayoutParams.WRAP_CONTENT);
            pp.setMargins(padding, 0, padding, 0);
            ll.setLayoutParams(pp);
            ImageView img = (ImageView) ll.findViewById(R.id.platform_img);
            TextView tv = (TextView) ll.findViewById(R.id.platform_name);
            ImageLoaderHelper.displayImage(list.get(i).getIco(), img, ImageOptionsUtils.getListOptions(16));
            tv.setText(list.get(i).getName());
            // The index is captured for the listener and is the position in the list given to
            // populateServices.
            final int position = i;
            ll.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is read when the tile is tapped, so it can be set before or
                    // after the tiles are built. Without one, taps are ignored.
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(v, position);
                    }
                }
            });
            servicesLayout.addView(ll);
        }
    }

    /**
     * Protected and called from every constructor. It stores the context, inflates the shared
     * recommend layout and keeps the title view that showServices writes the count into.
     */
    protected void init(Context context) {
        this.context = context;
        inflate(context, R.layout.view_public_platform_recommend, this);

        servicesLayout = (LinearLayout) findViewById(R.id.recommend_platform_ll);
        HorizontalScrollView horizontalScrollView = (HorizontalScrollView) findViewById(R.id.recommend_platform_hs);
        titleView = (TextView) findViewById(R.id.recommend_platform_label);
    }

    /**
     * Returns the list from the last non-empty showServices call, or null if there was none.
     */
    public List<POAServiceEntity> getmServicesList() {
        return services;
    }

    public void setOnRecommendItemClick(OnRecommendItemClickListener l) {
        this.itemClickListener = l;
    }

    /**
     * Receives the tapped tile view and its index in the list last shown.
     */
    public interface OnRecommendItemClickListener {
        void onItemClick(View view, int position);
    }
}
