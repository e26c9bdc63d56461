/*
 * Binds short videos into full-screen pages through BaseQuickAdapter. Each page gets like, comment
 * and title views, and tapping its controls goes to the adapter's child-click callback. convert
 * registers each item's video with VideoPlayTracker under its adapter position and saves the
 * position and video on the holder. When the page's view leaves the window,
 * onViewDetachedFromWindow uses that saved video to unregister it, so convert must run before the
 * matching detach.
 */
package com.drabetro.cloud.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import app.news.core.video.VideoPlayTracker;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.tiktok.component.TikTokView;
import com.drabetro.cnhubei.R;

import java.util.List;

public class TikTokVideoAdapter extends BaseQuickAdapter<NewItem, TikTokVideoAdapter.TikTokHolder> {
    private Context context;

    /**
     * @param layoutResId The layout resource id of each item.
     */
    public TikTokVideoAdapter(Context context, int layoutResId, List<NewItem> data) {
        super(layoutResId, data);
        this.context = context;
    }

    public class TikTokHolder extends BaseViewHolder {

        /**
         * Adapter position recorded at bind time.
         */
        public int position;
        /**
         * Video recorded at bind time; the detach callback uses it to drop the video from the
         * tracker.
         */
        public String video;
        public FrameLayout videoContainer;
        public TikTokView tikTokView;
        public ImageView thumbView;

        public TikTokHolder(View itemView) {
            super(itemView);
            // The holder is stored as the item view's tag so code that only has the view can get
            // back to its fields.
            itemView.setTag(this);
            videoContainer = itemView.findViewById(R.id.video_container);
            tikTokView = itemView.findViewById(R.id.tiktok_View);
            // The thumbnail is looked up inside the TikTokView, not the page's root view.
            thumbView = tikTokView.findViewById(R.id.iv_thumb);
        }
    }

    @Override
    public void onViewDetachedFromWindow(TikTokHolder tikTokHolder) {
        super.onViewDetachedFromWindow(tikTokHolder);
        // Uses the video saved in convert, not a list lookup, to find the video to remove.
        VideoPlayTracker.getInstance(tikTokHolder.itemView.getContext()).removeVideo(tikTokHolder.video);

    }

    @Override
    protected void convert(TikTokHolder helper, NewItem item) {
        //设置点击事件
        helper.addOnClickListener(R.id.iv_back)
                .addOnClickListener(R.id.iv_like)
                .addOnClickListener(R.id.iv_comment)
                .addOnClickListener(R.id.iv_share)
                .addOnClickListener(R.id.ll_comment);
        //设置点赞
        if (item.isIs_digg()) {
            com.bumptech.glide.Glide.with(mContext).load(R.drawable.tiktoklike).into(((ImageView) helper.getView(R.id.iv_like)));
        } else {
            com.bumptech.glide.Glide.with(mContext).load(R.drawable.tiktoklike_not).into(((ImageView) helper.getView(R.id.iv_like)));
        }

        // The count text turns blue when the item is liked and white otherwise.
        if (item.isIs_digg()) {
            ((TextView) helper.getView(R.id.txt_like_num)).setTextColor(mContext.getResources().getColor(R.color.color_156de1));
            // A liked item whose digg count is 0 shows 1; for any other count the stored value is
            // shown, so a liked count of 5 stays 5.
            if (item.getDigg() == 0) {
                helper.setText(R.id.txt_like_num, (item.getDigg() + 1) + "");
            } else {
                helper.setText(R.id.txt_like_num, item.getDigg() + "");
            }
        } else {
            helper.setText(R.id.txt_like_num, item.getDigg() + "");
            ((TextView) helper.getView(R.id.txt_like_num)).setTextColor(mContext.getResources().getColor(R.color.color_ffffff));
        }

        helper.setText(R.id.txt_content, item.getTitle());
        helper.setText(R.id.txt_comment_num, item.getComments() + "");


        // Only items with a non-empty video are added to the tracker; helper.video is still saved
        // below either way.
        if (!TextUtils.isEmpty(item.getVideo())) {
            VideoPlayTracker.getInstance(context).addVideo(item.getVideo(), helper.getAdapterPosition());
        }

        // Must stay in step with the position given to addVideo above; detach removes by the
        // video saved here.
        helper.position = helper.getAdapterPosition();
        helper.video = item.getVideo();
        // A white placeholder fills the thumbnail while Glide loads it.
        com.bumptech.glide.Glide.with(context)
                .load(item.getThumb())
                .placeholder(android.R.color.white).into(helper.thumbView);
    }
}
