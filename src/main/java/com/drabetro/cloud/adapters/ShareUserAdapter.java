/*
 * Lists users as name and avatar cells for sharing, built on BaseListAdapter. Each avatar tap
 * passes both the stored selectedPosition and the tapped row to the ShareActionListener, so the
 * caller must set the listener, and usually the selection, before users can tap.
 */
package com.drabetro.cloud.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drabetro.cloud.base.AppImageUtils;
import com.drabetro.cloud.entities.User;
import com.drabetro.cloud.listener.ShareActionListener;
import com.drabetro.cloud.views.ThumbnailView;
import com.drabetro.cnhubei.R;

import java.util.List;

public class ShareUserAdapter extends BaseListAdapter<User> {
    /**
     * The first argument given to the listener on each tap. It stays 0 until setSelectedPosition
     * is called.
     */
    private int selectedPosition;
    private ShareActionListener itemClickListener;

    public ShareUserAdapter(Context context, List<User> users) {
        this.setItems(context, users);
    }

    @SuppressLint("ResourceAsColor")
    @Override
    protected View createItemView(final int position, View convertView, ViewGroup parent) {
        ShareViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.adp_threemodeshare, null);
            viewHolder = new ShareViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ShareViewHolder) convertView.getTag();
        }

        viewHolder.nameView.setText(items.get(position).getUsername());
        // The avatar is chosen from the user's uid, not from a URL.
        AppImageUtils.setLocalSourceImg(context, items.get(position).getUid(), viewHolder.avatarView);
        // A new listener is attached on every bind so the captured position matches the row now
        // shown. If itemClickListener is still null, a tap throws NullPointerException.
        viewHolder.avatarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                itemClickListener.onItemClick(selectedPosition, position);
            }
        });
        return convertView;
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
    }

    public void setItemClickListener(ShareActionListener listener) {
        this.itemClickListener = listener;
    }

    private class ShareViewHolder {
        private TextView nameView;
        private ThumbnailView avatarView;

        ShareViewHolder(View itemView) {
            this.nameView = itemView.findViewById(R.id.adp_gvsharetv);
            this.avatarView = itemView.findViewById(R.id.adp_gvshareiv);
        }
    }
}
