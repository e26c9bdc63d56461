/*
 * Builds the list of share targets and shows each one as a grid cell a quarter of the screen wide.
 * Type 8 always comes first, followed by one entry per social platform that ShareSDK returns. Type
 * 6 always follows them, and type 10 is added only for certain styles. setCollected updates the
 * first item of type 7 and redraws the grid.
 */
package com.drabetro.cloud.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.entities.ShareModuleEntity;
import com.drabetro.cnhubei.R;
import com.cmstopcloud.librarys.utils.BgTool;
import base.app.core.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

public class ShareGridAdapter extends BaseListAdapter<ShareModuleEntity> {
    private int style;

    /**
     * This constructor leaves style at 0, so type 10 is never added here.
     */
    public ShareGridAdapter(Context context) {
        this.context = context;
        loadModules(context, false);
    }

    protected void loadModules(Context context, boolean isCollected) {
        List<ShareModuleEntity> items = new ArrayList<>();
        items.add(new ShareModuleEntity(8));
        // A platform is listed only when ShareSDK returns a non-null platform for it.
        if (ShareSDK.getPlatform(Wechat.NAME) != null)
            items.add(new ShareModuleEntity(1));
        if (ShareSDK.getPlatform(WechatMoments.NAME) != null)
            items.add(new ShareModuleEntity(2));
        if (ShareSDK.getPlatform(SinaWeibo.NAME) != null)
            items.add(new ShareModuleEntity(3));
        if (ShareSDK.getPlatform(QQ.NAME) != null)
            items.add(new ShareModuleEntity(4));
        if (ShareSDK.getPlatform(QZone.NAME) != null)
            items.add(new ShareModuleEntity(5));
        items.add(new ShareModuleEntity(6));
        // Type 10 is added only for styles 1, 2, 3, 4, 5, 10 and 11.
        if (style == 1 || style == 4 || style == 5 || style == 11 || style == 3 || style == 10 || style == 2) {
            items.add(new ShareModuleEntity(10));
        }
        // The context is also stored here, because the three-argument constructor relies on this
        // method to set it.
        this.context = context;
        this.items = items;
    }

    public ShareGridAdapter(Context context, boolean isCollected, int style) {
        // The style must be set before loadModules runs, because loadModules reads it.
        this.style = style;
        loadModules(context, isCollected);
    }

    public void setCollected(boolean isCollected) {
        // Only the first type 7 entry is changed; notifyDataSetChanged then redraws the grid.
        for (ShareModuleEntity item : items) {
            if (item.type == 7) {
                item.isCollected = isCollected;
                break;
            }
        }
        notifyDataSetChanged();
    }

    @Override
    protected View createItemView(int position, View convertView, ViewGroup parent) {
        ShareItemHolder holder;
        // The view is inflated again when there is no recycled view, or when the recycled view has
        // no holder tag.
        if (convertView == null || convertView.getTag() == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.five_share_gridview_item, parent, false);
            // Each cell is a quarter of the screen wide; for example, a 1080 px screen gives 270
            // px cells.
            convertView.setLayoutParams(new AbsListView.LayoutParams(ScreenUtils.getScreenWidth(context) / 4, ViewGroup.LayoutParams.WRAP_CONTENT));
            holder = new ShareItemHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ShareItemHolder) convertView.getTag();
        }
        holder.bind(items.get(position));
        return convertView;
    }

    private class ShareItemHolder {
        TextView imageView;
        TextView textView;

        ShareItemHolder(View container) {
            imageView = container.findViewById(R.id.share_image);
            textView = container.findViewById(R.id.share_text);
        }

        void bind(ShareModuleEntity item) {
            imageView.setBackgroundResource(item.drawableId);
            textView.setText(item.textId);
            // For the collect entry, the icon glyph and its color follow the collected state,
            // using the theme color when collected and grey otherwise.
            if (item.type == 7) {
                int iconRes = item.isCollected ? R.string.text_icon_five_collected : R.string.text_icon_five_uncollected;
                int textColor = item.isCollected ? ActivityUtils.getThemeColor(context) : context.getResources().getColor(R.color.color_333333);
                BgTool.setTextColorAndIcon(context, imageView, iconRes, iconRes);
                imageView.setTextColor(textColor);
            }
        }
    }
}
