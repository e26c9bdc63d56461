/*
 * Builds weibo-style feed rows: a head icon, account name, time and text that can be expanded or
 * collapsed, and then either a video thumbnail with a play icon, an image grid, or no media. The
 * expanded flag is kept on each entity, so it survives row recycling. Clicks go through
 * TwoWeiClickListener by view id: the title opens the account screen, the text opens the detail
 * screen, and the thumbnail or play icon requests a video URL before it starts the player or shows
 * a toast.
 */
package com.drabetro.cloud.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import base.app.core.utils.ScreenUtils;

import com.drabetro.cloud.activities.LiveVideoPalyActivity;
import com.drabetro.cloud.entities.TwoWeiEntity;
import com.drabetro.cloud.entities.WeiboVideoEntity;
import com.drabetro.cloud.wechatandweibo.activity.WeiboDetailActivity;
import com.drabetro.cloud.wechatandweibo.activity.WeiboPublicIDActivity;
import com.drabetro.cnhubei.R;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.cmstopcloud.librarys.utils.StringUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.util.List;

public class TwoWeiAdapter extends BaseListAdapter<TwoWeiEntity.MetaData> {
    /**
     * Context given to the per-row image grid adapters.
     */
    private Context adapterContext;
    /**
     * Holds only the grid adapter made for the image row bound most recently.
     */
    private WeiboGridAdapter gridViewAdapter;
    /**
     * Screen width minus 25dp, taken as the width of one text line when deciding whether the
     * content needs the expand toggle.
     */
    private int contentMaxWidth;
    private DisplayImageOptions displayOptions;
    /**
     * Shared by every row's listeners: the text-detail click sets its class and extra on it, and a
     * successful video lookup replaces it with a new player intent.
     */
    private Intent intent = new Intent();

    public TwoWeiAdapter(Context context, List<TwoWeiEntity.MetaData> metaDatas) {
        this.adapterContext = context;
        setItems(context, metaDatas);

        // Shows the loading image while an image loads or when the URL is empty and the fail image
        // on error. It caches in memory and on disk, scales to the view exactly and decodes as
        // RGB_565.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.loading_more_default_bg)
                .showImageForEmptyUri(R.drawable.loading_more_default_bg)
                .showImageOnFail(R.drawable.loadfail_more_default_bg)
                .cacheInMemory(true).cacheOnDisc(true).considerExifParams(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true)
                .resetViewBeforeLoading(false)
                .displayer(new SimpleBitmapDisplayer()).build();

        this.displayOptions = options;

        int screenWidth = ScreenUtils.getScreenWidth(context);
        contentMaxWidth = screenWidth - context.getResources().getDimensionPixelSize(R.dimen.DIMEN_25DP);
    }

    @Override
    protected View createItemView(int position, View convertView, ViewGroup parent) {

        // This fresh holder is filled only when a row is inflated; on reuse it is replaced by the
        // one in the tag.
        TwoWeiViewHolder holder = new TwoWeiViewHolder();

        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.weibo_listview_item_grid, null);

            holder.titleView = (TextView) convertView.findViewById(R.id.twowei_bigtext);

            holder.timeView = (TextView) convertView.findViewById(R.id.twowei_big_time);

            holder.contentView = (TextView) convertView.findViewById(R.id.weibo_text_details);

            holder.openView = (TextView) convertView.findViewById(R.id.weibo_open);

            holder.spicView = (ImageView) convertView.findViewById(R.id.twowei_spic);

            holder.headView = (ImageView) convertView.findViewById(R.id.weibo_head);

            holder.titleLayout = (RelativeLayout) convertView.findViewById(R.id.twowei_title_layout);

            holder.gridView = (GridView) convertView.findViewById(R.id.weibo_list_gridview);

            holder.picView = (ImageView) convertView.findViewById(R.id.weibo_item_pic_image);

            holder.picLayout = (RelativeLayout) convertView.findViewById(R.id.weibo_item_pic_rl);

            holder.playView = (ImageView) convertView.findViewById(R.id.weibo_item_pic_paly);
            convertView.setTag(holder);
        } else {
            holder = (TwoWeiViewHolder) convertView.getTag();
        }
        final TwoWeiEntity.MetaData metaData = items.get(position);

        imageLoader.displayImage(metaData.getIcon(), holder.headView, displayOptions);

        holder.titleView.setText(metaData.getName());

        holder.timeView.setText(metaData.getTime());

        holder.contentView.setText(metaData.getContent());

        holder.spicView.setBackgroundResource(R.drawable.weibo_small);

        // Null or empty content becomes "" so that measureText gets a string. The whole text is
        // measured as one line and compared with five line widths: with contentMaxWidth 1000 px,
        // text measuring 5200 px shows the toggle and text measuring 4800 px hides it. The
        // estimate ignores word wrapping.
        String string = TextUtils.isEmpty(metaData.getContent()) ? "" : metaData.getContent();
        if (holder.contentView.getPaint().measureText(string) > contentMaxWidth * 5) {
            holder.openView.setVisibility(View.VISIBLE);
            holder.contentView.setMaxLines(5);
            holder.openView.setText(R.string.weibo_an);
        } else {
            holder.openView.setVisibility(View.GONE);
        }

        // A video needs both a thumbnail and a URL; the row then shows the thumbnail and play icon
        // and hides the grid. Otherwise a non-empty image list shows the grid, and with neither,
        // all media views are hidden.
        if (!StringUtils.isEmpty(metaData.getVideothumb()) && !StringUtils.isEmpty(metaData.getVideourl())) {
            holder.picLayout.setGravity(Gravity.CENTER);
            holder.picLayout.setVisibility(View.VISIBLE);
            holder.picView.setVisibility(View.VISIBLE);
            holder.gridView.setVisibility(View.GONE);
            imageLoader.displayImage(metaData.getVideothumb(), holder.picView, displayOptions);
            holder.playView.setVisibility(View.VISIBLE);
            holder.playView.setOnClickListener(new TwoWeiClickListener(position));
            // The position tags on picLayout, contentView and openView are what the click listener
            // compares with its own position.
            holder.picLayout.setTag(position);
            holder.picLayout.setOnClickListener(new TwoWeiClickListener(position, holder.picLayout));
            holder.picView.setOnClickListener(new TwoWeiClickListener(position));
        } else if (metaData.getImages() != null && metaData.getImages().size() > 0) {
            holder.picLayout.setVisibility(View.GONE);
            holder.picView.setVisibility(View.GONE);
            holder.gridView.setVisibility(View.VISIBLE);
            holder.playView.setVisibility(View.GONE);
            gridViewAdapter = new WeiboGridAdapter(adapterContext, metaData.getImages());
            holder.gridView.setAdapter(gridViewAdapter);
            // More than one image uses three columns; a single image uses one column.
            holder.gridView.setNumColumns(metaData.getImages().size() > 1 ? 3 : 1);
        } else {
            holder.picLayout.setVisibility(View.GONE);
            holder.picView.setVisibility(View.GONE);
            holder.gridView.setVisibility(View.GONE);
            holder.playView.setVisibility(View.GONE);
        }

        holder.contentView.setTag(position);
        holder.openView.setTag(position);

        // The flag lives on the entity, so a row keeps its expanded or collapsed state when it is
        // rebound. It overrides the five-line limit set above while the toggle's visibility still
        // comes from the measurement.
        if (metaData.isOpenContent()) {

            holder.contentView.setMaxLines(Integer.MAX_VALUE);
            holder.openView.setText("<<" + context.getResources().getString(R.string.full_text));
        } else {
            holder.contentView.setMaxLines(5);
            holder.openView.setText(R.string.weibo_an);
        }

        final TwoWeiViewHolder finalHolder = holder;

        final String text = string;

        // A tap sets the full text again, flips the line limit and the label, and flips the entity
        // flag last, so the branch tests the state as it was before the tap.
        holder.openView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finalHolder.contentView.setText(text);
                if (!metaData.isOpenContent()) {
                    finalHolder.contentView.setMaxLines(Integer.MAX_VALUE);
                    ((TextView) v).setText("<<" + context.getResources().getString(R.string.full_text));
                } else {
                    finalHolder.contentView.setMaxLines(5);
                    ((TextView) v).setText(R.string.weibo_an);
                }
                metaData.setOpenContent(!metaData.isOpenContent());
            }
        });

        holder.titleLayout.setOnClickListener(new TwoWeiClickListener(position));
        holder.contentView.setOnClickListener(new TwoWeiClickListener(position, holder.contentView));
        return convertView;
    }

    /**
     * One instance per view, remembering the row position. Only the constructor that takes
     * picLayout or detailsView sets that field; otherwise it stays null.
     */
    class TwoWeiClickListener implements OnClickListener {

        private int position;
        private RelativeLayout picLayout;
        private TextView detailsView;

        public TwoWeiClickListener(int position) {
            this.position = position;
        }

        public TwoWeiClickListener(int position, TextView detailsView) {
            this.position = position;
            this.detailsView = detailsView;
        }

        @Override
        public void onClick(View v) {
            // The entity is read at click time, using the position captured at bind time.
            final TwoWeiEntity.MetaData meData = items.get(position);
            switch (v.getId()) {
                // Opens the account screen with a new intent carrying the weibo id, type 0 and the
                // account name as title.
                case R.id.twowei_title_layout: {
                    Intent intent = new Intent();
                    intent.setClass(context,
                            WeiboPublicIDActivity.class);
                    intent.putExtra("id", meData.getWeiboid());
                    intent.putExtra("type", 0);
                    intent.putExtra("title", meData.getName());
                    context.startActivity(intent);
                    break;
                }
                case R.id.weibo_open:
                case R.id.weibo_text_details:
                    // The detail screen opens only while the tag on the stored view still equals
                    // this listener's position. When the text view's tag matches, the picLayout
                    // side is not evaluated.
                    if (position == ((Integer) detailsView.getTag()).intValue()
                            || position == ((Integer) picLayout.getTag()).intValue()) {
                        intent.setClass(context,
                                WeiboDetailActivity.class);
                        intent.putExtra("text", meData.getContent());
                        context.startActivity(intent);
                    }
                    break;
                case R.id.weibo_item_pic_paly:
                case R.id.weibo_item_pic_rl:
                case R.id.weibo_item_pic_image:
                    // Requests the playable URL by content id. A reply whose msg is "success"
                    // starts the player with that URL and an empty title; any other reply, or a
                    // failed request, shows a toast.
                    CTMediaCloudRequest.getInstance().requestWeiBoVideoUrl(meData.getContentid(), WeiboVideoEntity.class, new CmsSubscriber<WeiboVideoEntity>(context) {
                        @Override
                        public void onSuccess(WeiboVideoEntity weiboVideoEntity) {
                            if ("success".equals(weiboVideoEntity.getMsg())) {
                                intent = new Intent(context, LiveVideoPalyActivity.class);
                                intent.putExtra("url", weiboVideoEntity.getUrl());
                                intent.putExtra("title", "");
                                context.startActivity(intent);
                            } else {
                                Toast.makeText(context, R.string.weibo_video_url_fail, Toast.LENGTH_SHORT).show();
                            }

                        }

                        @Override
                        public void onFailure(String msg) {
                            Toast.makeText(context, R.string.weibo_video_request_fail, Toast.LENGTH_SHORT).show();
                        }
                    });
                    break;
            }
        }

        public TwoWeiClickListener(int position, RelativeLayout layout) {
            this.position = position;
            this.picLayout = layout;
        }
    }

    private class TwoWeiViewHolder {
        private TextView titleView;
        private TextView timeView;
        private TextView contentView;
        private TextView openView;
        private ImageView spicView;
        private ImageView picView;
        private ImageView playView;
        private ImageView headView;
        private GridView gridView;
        private RelativeLayout picLayout;
        private RelativeLayout titleLayout;
    }

}
