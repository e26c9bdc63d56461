/*
 * Shows broadcast dates in a recycler adapter, each cell a weekday label, a day label and a
 * selection line, with the selected date drawn in the app theme color. A date whose start and end
 * seconds bracket the current time has its weekday replaced by the today_day string. Any mode
 * other than 2, including the default 1, uses the selection line. Mode 2 hides the line and the
 * spacer, shows the getDay_dot text, and colors the labels white or color_ababab. The click
 * listener is handed to each holder at creation, so setListener must be called before holders are
 * made for clicks to reach it.
 */
package com.drabetro.cloud.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.entities.TvBroadcastDateEntity;
import com.drabetro.cnhubei.R;

import java.util.List;

/**
 * 广电播出时间
 */

public class TvBroadcastDateAdapter extends BaseRecyclerAdapter<TvBroadcastDateEntity> {

    private OnItemClickListener listener;
    /**
     * Resolved once in the constructor and reused for every bind.
     */
    private int themeColor;
    /**
     * Only 2 changes the rendering; any other value uses the default style.
     */
    private int mode;

    public TvBroadcastDateAdapter(Context context, List<TvBroadcastDateEntity> items) {
        this(context, items, 1);
    }

    public TvBroadcastDateAdapter(Context context, List<TvBroadcastDateEntity> items, int mode) {
        this.context = context;
        this.items = items;
        this.mode = mode;
        themeColor = ActivityUtils.getThemeColor(context);
    }

    @Override
    public BaseViewHolder2 onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.tvb_date_item, parent, false);
        // Captures the listener field as it is now, which is null if setListener has not been
        // called yet.
        return new DateViewHolder(itemView, listener);
    }

    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder2 holder, int position) {
        TvBroadcastDateEntity item = items.get(position);
        DateViewHolder dateViewHolder = (DateViewHolder) holder;
        dateViewHolder.weekView.setText(item.getWeek());
        dateViewHolder.dayView.setText(item.getDay());
        // The line color is set on every bind, even when the line ends up hidden.
        dateViewHolder.selectLine.setBackgroundColor(themeColor);
        if (item.isSelected()) {
            dateViewHolder.dayView.setTextColor(themeColor);
            dateViewHolder.weekView.setTextColor(themeColor);
            dateViewHolder.selectLine.setVisibility(View.VISIBLE);
        } else {
            dateViewHolder.weekView.setTextColor(context.getResources().getColor(R.color.color_333333));
            dateViewHolder.dayView.setTextColor(context.getResources().getColor(R.color.color_666666));
            dateViewHolder.selectLine.setVisibility(View.GONE);
        }

        long currentTime = System.currentTimeMillis();
        // Entity times are in seconds and are scaled to milliseconds, with both ends inclusive.
        // For example, a day from 1,000,000 to 1,086,399 s covers 1,000,000,000 to 1,086,399,000
        // ms, and a current time inside that range relabels the weekday.
        if (currentTime >= item.getStartTime() * 1000L && currentTime <= item.getEndTime() * 1000L) {
            dateViewHolder.weekView.setText(context.getString(R.string.today_day));
        }

        // Runs after the default styling, so mode 2 overrides the colors, line visibility and day
        // text set above.
        if (mode == 2) {
            dateViewHolder.selectLine.setVisibility(View.GONE);
            dateViewHolder.dayView.setText(item.getDay_dot());
            if (item.isSelected()) {
                dateViewHolder.weekView.setTextColor(Color.WHITE);
                dateViewHolder.dayView.setTextColor(Color.WHITE);
            } else {
                dateViewHolder.weekView.setTextColor(context.getResources().getColor(R.color.color_ababab));
                dateViewHolder.dayView.setTextColor(context.getResources().getColor(R.color.color_ababab));
            }
            dateViewHolder.weekDaySpace.setVisibility(View.GONE);
        }
    }

    /**
     * Holds the four child views and passes the listener on to BaseViewHolder2.
     */
    class DateViewHolder extends BaseRecyclerAdapter.BaseViewHolder2 {
        public TextView weekView, dayView;
        public View selectLine, weekDaySpace;

        public DateViewHolder(View itemView, OnItemClickListener listener) {
            super(itemView, listener);
            weekView = itemView.findViewById(R.id.week);
            dayView = (TextView) itemView.findViewById(R.id.day);
            selectLine = itemView.findViewById(R.id.select_line);
            weekDaySpace = itemView.findViewById(R.id.week_day_space);
        }

    }
}
