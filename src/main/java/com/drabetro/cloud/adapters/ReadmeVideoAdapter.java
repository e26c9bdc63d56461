/*
 * Shows video news in a two-column grid with 16:9 thumbnails and greys the titles already read.
 * Call setReadData before rows bind or items are clicked, since both read readIds. A click records
 * the content id, saves the read list and opens the detail screen with the whole item list.
 */
package com.drabetro.cloud.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.news.share.ReadRecordUtils;
import base.app.core.utils.ScreenUtils;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.ImageOptionsUtils;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.views.CircularCoverView;
import com.drabetro.cloud.views.CmsRelativeLayout;
import com.drabetro.cnhubei.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class ReadmeVideoAdapter extends BaseListAdapter<NewItem> {

    /**
     * Width of one column: the screen width minus 30dp, halved. On a 1080px screen where 30dp is
     * 90px, this gives (1080 - 90) / 2 = 495.
     */
    private int itemWidth;

    /**
     * The list passed to setReadData. onItemClick adds to it and saves it.
     */
    private ArrayList<String> readIds;

    private int readType;

    private String pageSource;

    public ReadmeVideoAdapter(Context context, String pageSource) {
        this.context = context;
        itemWidth = (ScreenUtils.getScreenWidth(context) - context.getResources().getDimensionPixelSize(R.dimen.DIMEN_30DP)) / 2;
        this.pageSource = pageSource;
    }

    public void setReadData(ArrayList<String> readIds, int readType) {
        this.readIds = readIds;
        this.readType = readType;
    }

    /**
     * An id is added and saved only the first time, so repeat clicks don't duplicate it.
     */
    public void onItemClick(int position) {
        NewItem newItem = items.get(position);
        if (!readIds.contains(newItem.getContentid())) {
            readIds.add(newItem.getContentid());
            ReadRecordUtils.saveReadRecord(context, readIds, readType);
        }
        // Tags the item with the page source before the detail screen opens at this position
        // within items.
        newItem.setPageSource(pageSource);
        ActivityUtils.startNewsDetailActivity(context, position, items);
    }

    @Override
    protected View createItemView(int position, View convertView, ViewGroup parent) {
        NewsViewHolder holder;
        NewItem newItem = items.get(position);
        // A view whose tag is not this holder type is inflated again.
        if (convertView == null || !(convertView.getTag() instanceof NewsViewHolder)) {
            convertView = LayoutInflater.from(context).inflate(R.layout.readme_video_news_item, parent, false);
            holder = new NewsViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (NewsViewHolder) convertView.getTag();
        }
        holder.titleView.setText(newItem.getTitle());
        // Read titles are grey and unread ones dark. Both branches set the colour for recycled
        // rows.
        if (ReadRecordUtils.isRead(newItem.getContentid(), readIds)) {
            holder.titleView.setTextColor(context.getResources().getColor(com.drabetro.cnhubei.R.color.color_999999));
        } else {
            holder.titleView.setTextColor(context.getResources().getColor(R.color.color_1e1e1e));
        }
        ImageLoader.getInstance().displayImage(newItem.getThumb(), holder.thumbView, ImageOptionsUtils.getListOptions(8));

        // Fixes each cell to the column width and sets the thumbnail height to 9/16 of it, so 495
        // gives 4455 / 16 = 278 by integer division.
        convertView.setLayoutParams(new AbsListView.LayoutParams(itemWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                itemWidth * 9 / 16);
        holder.thumbView.setLayoutParams(layoutParams);
        holder.thumbView.setScaleType(ImageView.ScaleType.FIT_XY);
        // The cover view uses the same size as the thumbnail so it lies exactly over it.
        holder.coverView.setLayoutParams(layoutParams);
        return convertView;
    }

    private class NewsViewHolder {

        ImageView thumbView;

        TextView titleView;

        CircularCoverView coverView;

        /**
         * The row's root must be a CmsRelativeLayout, which is given the title view.
         */
        NewsViewHolder(View itemView) {
            thumbView = itemView.findViewById(R.id.news_thumb);
            titleView = itemView.findViewById(androidx.core.R.id.title);
            coverView = itemView.findViewById(R.id.cover_view);
            ((CmsRelativeLayout) itemView).setTextView(titleView);
        }
    }
}
