/*
 * Lists local photo folders for an album picker. Each row shows the folder's cover image read from
 * disk, a text icon, and a title made of the folder name and the count of its photo paths, wrapped
 * in two string resources. Rows inflate with the base adapter's context, so items must be set
 * through a method that takes a context before rows are drawn.
 */
package com.drabetro.cloud.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.drabetro.cloud.activities.PicGalleryActivity;
import com.drabetro.cloud.base.ImageOptionsUtils;
import com.drabetro.cnhubei.R;
import com.cmstopcloud.librarys.utils.BgTool;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import base.app.common.utils.ImageLoaderHelper;

/**
 * 图集选择适配器
 */

public class GalleryGroupAdapter extends BaseListAdapter<PicGalleryActivity.PhotoFolder> {

    /**
     * Built once per adapter and reused for every row.
     */
    private DisplayImageOptions imageOptions = ImageOptionsUtils.getListOptions(1);

    @Override
    protected View createItemView(int position, View convertView, ViewGroup parent) {
        GalleryGroupViewHolder holder;

        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.adp_gallerygroup, null);
            holder = new GalleryGroupViewHolder();
            holder.coverView = convertView.findViewById(R.id.item_gallerygroup_image);
            holder.titleView = convertView.findViewById(R.id.item_gallerygroup_title);
            holder.iconView = convertView.findViewById(R.id.item_gallerygroup_icon);
            convertView.setTag(holder);
        } else {
            holder = (GalleryGroupViewHolder) convertView.getTag();
        }

        BgTool.setTextBgIcon(context, holder.iconView, R.string.txicon_next_dark, com.drabetro.cnhubei.R.color.color_999999);

        ImageLoaderHelper.displayImage(context, "file://" + items.get(position).getCoverPath(), holder.coverView, R.drawable.loading_more_default_bg, imageOptions);
        // For a folder named Camera with 12 paths, the title is Camera, then the
        // gallery_submit_left string, then 12, then the gallery_submit_right string.
        holder.titleView.setText(items.get(position).getName() + context.getString(R.string.gallery_submit_left) + items.get(position).getPaths().size() + context.getString(R.string.gallery_submit_right));
        return convertView;
    }

    private class GalleryGroupViewHolder {

        private ImageView coverView;
        private TextView titleView;
        private TextView iconView;
    }
}
