/*
 * Lists TV broadcast entries, each row a thumbnail, the entry name, the playbill name with its
 * start-end time when a playbill is known, and a live tag with an animated dot. createItemView
 * inflates a row and stores its holder in the tag only for fresh rows, then bind refills every
 * view from the entity. bind reads the base adapter's context for dimensions and colors, so the
 * context must be set before rows are drawn.
 */
package com.drabetro.cloud.adapters;

import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.drabetro.cloud.base.ImageOptionsUtils;
import com.drabetro.cloud.base.ShapeUtils;
import com.drabetro.cloud.entities.TvBroadcastItemEntity;
import com.drabetro.cnhubei.R;
import com.cmstopcloud.librarys.utils.CalendarUtils;

import base.app.common.utils.ImageLoaderHelper;

public class TvBroadcastAdapter extends BaseListAdapter<TvBroadcastItemEntity> {

    @Override
    protected View createItemView(int position, View convertView, ViewGroup parent) {
        TvBroadcastViewHolder viewHolder;
        if (convertView == null) {
            // Inflating against the parent without attaching keeps the layout params of the row's
            // root element.
            convertView = LayoutInflater.from(context).inflate(R.layout.tv_broadcast_item_layout, parent, false);
            viewHolder = new TvBroadcastViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (TvBroadcastViewHolder) convertView.getTag();
        }
        viewHolder.bind(items.get(position));

        return convertView;
    }

    class TvBroadcastViewHolder {
        ImageView thumbView;
        TextView titleView;
        TextView timeView;
        TextView billView;
        View liveTagLayout;
        TextView liveDotView;

        public TvBroadcastViewHolder(View itemView) {
            thumbView = itemView.findViewById(R.id.tv_item_image);
            titleView = itemView.findViewById(R.id.tv_item_title);
            timeView = itemView.findViewById(R.id.tv_item_time);
            TextView liveTagView = itemView.findViewById(R.id.tv_live_tag);
            billView = itemView.findViewById(R.id.tv_live_bill);
            liveTagLayout = itemView.findViewById(R.id.tv_live_tag_layout);
            liveDotView = itemView.findViewById(R.id.tv_live_dot);
        }

        private void bind(TvBroadcastItemEntity entity) {
            ImageLoaderHelper.displayImage(entity.getThumb(), thumbView,
                    ImageOptionsUtils.getListOptions(4));
            titleView.setText(entity.getName());
            // A playbill counts only when it exists and has a non-empty name; otherwise the row
            // shows the excellent_bill string and hides the time line.
            if (entity.getPlaybill() != null && !TextUtils.isEmpty(entity.getPlaybill().getName())) {
                timeView.setVisibility(View.VISIBLE);
                billView.setText(entity.getPlaybill().getName());
                // CalendarUtils formats the start and end times into one string.
                timeView.setText(CalendarUtils.getStartEndTimeStr(entity.getPlaybill().getStarttime(), entity.getPlaybill().getEndtime()));
            } else {
                // This branch hides the time because a recycled row may have shown one.
                billView.setText(R.string.excellent_bill);
                timeView.setVisibility(View.GONE);
            }
            int radius = context.getResources().getDimensionPixelSize(R.dimen.DIMEN_2DP);
            int strokeColor = context.getResources().getColor(R.color.color_c80404);
            // A new rectangle drawable is built on every bind from the DIMEN_2DP radius and the
            // color_c80404 color.
            liveTagLayout.setBackground(ShapeUtils.createRectangleGradientDrawable(radius, strokeColor));
            ((AnimationDrawable) liveDotView.getBackground()).start();
        }
    }
}
