/*
 * Lists Weibo or WeChat accounts. Each row shows the account's icon, name and time, and nests a
 * ListView of that account's articles. The header of each row opens WeiboPublicIDActivity for that
 * account. The nested list is driven by a new WeChatAdapter built from the account's own list on
 * every bind.
 */
package com.drabetro.cloud.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabetro.cloud.entities.TwoWeiEntity;
import com.drabetro.cloud.wechatandweibo.activity.WeiboPublicIDActivity;
import com.drabetro.cnhubei.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.util.List;

public class WeiboAdapter extends BaseListAdapter<TwoWeiEntity.MetaData> {

    /**
     * This is the constructor's context. It is used for inflating rows and for building the nested
     * WeChatAdapter instances.
     */
    private Context context3;
    private DisplayImageOptions displayOptions;

    public WeiboAdapter(Context context, List<TwoWeiEntity.MetaData> weiboList) {
        this.context3 = context;
        // The list is assigned directly instead of going through setItems, so later changes to
        // the caller's list show up here.
        this.items = weiboList;
        // context is set here as well as context3, because the header click handler and the base
        // class use it.
        this.context = context;
        displayOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.loading_more_default_bg) // 设置图片在下载期间显示的图片
                .showImageForEmptyUri(R.drawable.loading_more_default_bg)// 设置图片Uri为空或是错误的时候显示的图片
                .showImageOnFail(R.drawable.loadfail_more_default_bg) // 设置图片加载/解码过程中错误时候显示的图片
                .cacheInMemory(true)// 设置下载的图片是否缓存在内存中
                .cacheOnDisc(true)// 设置下载的图片是否缓存在SD卡中
                .considerExifParams(true) // 是否考虑JPEG图像EXIF参数（旋转，翻转）
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true) // 设置图片以如何的编码方式显示
                .resetViewBeforeLoading(false)// 设置图片在下载前是否重置，复位
                .displayer(new SimpleBitmapDisplayer())    // 设置图片显示方式
                .build();
    }

    @Override
    protected View createItemView(final int position, View convertView, ViewGroup parent) {

        WeiboViewHolder holder;
        if (convertView == null) {
            // The row layout is inflated without a parent, and the holder is stored in the plain
            // tag for reuse.
            convertView = View.inflate(context3, R.layout.item_wechat_out, null);
            holder = new WeiboViewHolder();
            holder.iconView = (ImageView) convertView.findViewById(R.id.weibo_head);
            holder. pictureView = (ImageView) convertView.findViewById(R.id.twowei_spic);
            holder.bigTextView = (TextView) convertView.findViewById(R.id.twowei_bigtext);
            holder.timeView = (TextView) convertView.findViewById(R.id.twowei_big_time);
            holder.listView = (ListView) convertView.findViewById(R.id.lv_news);
            holder.titleLayout = (RelativeLayout) convertView.findViewById(R.id.twowei_title_layout);
            convertView.setTag(holder);
        } else {
            holder = (WeiboViewHolder) convertView.getTag();
        }

        final TwoWeiEntity.MetaData metaData = items.get(position);

        // The icon is loaded through the inherited imageLoader with this adapter's display
        // options. The small picture always shows the same fixed background drawable.
        imageLoader.displayImage(metaData.getIcon(),holder.iconView,displayOptions);
        holder.pictureView.setBackgroundResource(R.drawable.weichat_small);
        holder.bigTextView.setText(metaData.getName());
        holder.timeView.setText(metaData.getTime());

        holder.titleLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The extras pass the account id under "id", the constant 1 under "type", and the
                // account name under "title".
                Intent intent = new Intent();
                intent.setClass(context, WeiboPublicIDActivity.class);
                intent.putExtra("id", metaData.getWechatid());
                intent.putExtra("type", 1);
                intent.putExtra("title", metaData.getName());

                context.startActivity(intent);
            }
        });

        // When the list is null or empty the nested ListView's adapter is cleared.
        if (metaData.getList() != null && metaData.getList().size() > 0) {
            // A new nested adapter is created on every bind, even when the row is recycled for the
            // same account.
            WeChatAdapter weChatAdapter = new WeChatAdapter(context3, metaData.getList());
            holder.listView.setAdapter(weChatAdapter);
        } else {
            holder.listView.setAdapter(null);
        }
        return convertView;
    }

    static class WeiboViewHolder {
        ImageView iconView, pictureView;
        TextView bigTextView, timeView;
        ListView listView;
        RelativeLayout titleLayout;
    }

}
