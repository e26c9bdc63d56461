/*
 * Renders rows of the feedback list on top of BaseListAdapter, whose items and context fields it
 * uses. Each row shows the entry's content, creation date, a reply status and an image marker.
 */
package com.drabetro.cloud.feedback;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.drabetro.cloud.adapters.BaseListAdapter;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.entities.MyFeedbackItemEntity;
import com.drabetro.cnhubei.R;
import com.cmstopcloud.librarys.utils.StringUtils;

public class MyFeedbackAdapter extends BaseListAdapter<MyFeedbackItemEntity>
{
    public MyFeedbackAdapter(Context context)
    {
        this.context = context;
    }

    @Override
    protected View createItemView(final int position, View convertView, ViewGroup parent)
    {
        FeedbackViewHolder holder;
        // Row views are inflated once and their child views cached in a holder stored as the view
        // tag; recycled rows reuse that holder.
        if (convertView == null)
        {
            holder = new FeedbackViewHolder();
            convertView = View.inflate(context, R.layout.lv_my_feedback_item, null);
            holder.imageView = (ImageView) convertView.findViewById(R.id.pic_my_feedback_item);
            holder.dateView = (TextView) convertView.findViewById(R.id.date_my_feedback_item);
            holder.statusView = (TextView) convertView.findViewById(R.id.status_my_feedback_item);
            holder.titleView = (TextView) convertView.findViewById(R.id.title_my_feedback_item);
            convertView.setTag(holder);
        } else
        {
            holder = (FeedbackViewHolder) convertView.getTag();
        }
        holder.titleView.setText(items.get(position).getContent());
        holder.dateView.setText(items.get(position).getCreatedDate());
        // A null or empty reply, as judged by StringUtils.isEmpty, shows the no-reply text in the
        // color_999999 resource; any other reply shows the have-reply text in the theme colour.
        holder.statusView.setText(StringUtils.isEmpty(items.get(position).getReply()) ?
                context.getString(R.string.no_reply) : context.getString(R.string.have_reply));
        holder.statusView.setTextColor(StringUtils.isEmpty(items.get(position).getReply()) ?
                context.getResources().getColor(com.drabetro.cnhubei.R.color.color_999999)
                :
                ActivityUtils.getThemeColor(context));
        // The image marker is only an indicator. It is set explicitly both ways because recycled
        // rows may still carry the previous row's visibility.
        if (items.get(position).getImages() == null || items.get(position).getImages().size() <= 0)
        {
            holder.imageView.setVisibility(View.GONE);
        } else
        {
            holder.imageView.setVisibility(View.VISIBLE);
        }

        return convertView;
    }

    private class FeedbackViewHolder
    {
        private ImageView imageView;
        private TextView dateView;
        private TextView titleView;
        private TextView statusView;
    }
}
