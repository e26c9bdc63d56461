/*
 * Lays out microblog images in a grid. With several images each cell is a square one third of the
 * usable width. With one image the cell takes the bitmap's scaled size, capped in height.
 * createItemView loads a larger thumbnail and, for a lone image on first load, measures it and
 * stores the size back into the entity so later binds reuse it. Tapping an image opens the picture
 * previewer with all image URLs and the tapped index.
 */
package com.drabetro.cloud.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import base.app.core.utils.ScreenUtils;

import com.drabetro.cloud.activities.PicPreviewActivity;
import com.drabetro.cloud.base.ImageOptionsUtils;
import com.drabetro.cloud.entities.TwoWeiCommonEntity;
import com.drabetro.cnhubei.R;
import com.cmstopcloud.librarys.utils.AnimationUtil;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

public class WeiboGridAdapter extends BaseListAdapter<TwoWeiCommonEntity> {
    private Intent intent;
    private ArrayList<String> photoUrls;
    private int gridSpacing;
    private int maxItemHeight;
    private int availableWidth;
    private int itemSize;

    public WeiboGridAdapter(Context context, List<TwoWeiCommonEntity> items) {
        super();
        setItems(context, items);
        gridSpacing = context.getResources().getDimensionPixelSize(R.dimen.DIMEN_3DP);
        maxItemHeight = context.getResources().getDimensionPixelSize(R.dimen.DIMEN_150DP);
        availableWidth = ScreenUtils.getScreenWidth(context) - context.getResources().getDimensionPixelSize(R.dimen.DIMEN_25DP);
        // Worked example: 1080px screen, 25dp = 75px and 3dp = 9px at 3x density. Usable width is
        // 1005, and a cell is (1005 - 18) / 3 = 329px.
        itemSize = (availableWidth - 2 * gridSpacing) / 3;
    }

    @Override
    protected View createItemView(final int position, View convertView, ViewGroup parent) {
        // The URL list is rebuilt from all items in order on every bind. The click handlers read
        // this field at tap time, so they always see the list from the latest bind.
        photoUrls = new ArrayList<>();
        final GridViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.weibo_gridview_item, null);
            holder = new GridViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (GridViewHolder) convertView.getTag();
        }
        for (int i = 0; i < items.size(); i++) {
            photoUrls.add(items.get(i).getUrl());
        }
        final GridViewHolder sameHolder = holder;
        // Swaps the "/wap180/" path segment for "/wap360/" to ask for the larger image. URLs
        // without that segment load unchanged.
        imageLoader.displayImage(items.get(position).getThumb().replace("/wap180/", "/wap360/"), holder.image,
                ImageOptionsUtils.getListOptions(4), new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String s, View view) {
                    }

                    @Override
                    public void onLoadingFailed(String s, View view, FailReason failReason) {
                    }

                    @Override
                    public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                        if (bitmap == null) {
                            return;
                        }
                        // Resizing runs only for a one-image grid whose stored size is still the
                        // -2 height or -1 width marker. Once real values are written back, this
                        // branch is skipped.
                        if (items.size() <= 1
                                && (items.get(position).getImage_height() == -2 || items.get(position).getImage_width() == -1)) {
                            int originHeight = bitmap.getHeight();
                            int originWidth = bitmap.getWidth();
                            // Scales as if the image were 360 units wide across availableWidth.
                            // Example: a 360x480 bitmap with width 1005 and max height 450 gives
                            // 1005x1340. Then heightRatio 0.336 < widthRatio 1.0, so the height is
                            // capped at 450, the scaler becomes 450/480 = 0.9375, and the width
                            // becomes 337.
                            float scaler = availableWidth / 360.0F;
                            int calImageWidthPlace = (int) (originWidth * (scaler));
                            int calImageHeightPlace = (int) (originHeight * (scaler));
                            float heightRatio = (float) maxItemHeight / calImageHeightPlace;
                            float widthRatio = (float) availableWidth / calImageWidthPlace;
                            // The height is clamped, and the width rescaled to keep the aspect
                            // ratio, only when height is the tighter limit. Otherwise the scaled
                            // size is used as it is.
                            if (heightRatio < widthRatio) {
                                calImageHeightPlace = calImageHeightPlace > maxItemHeight ? maxItemHeight : calImageHeightPlace;
                                scaler = (float) calImageHeightPlace / bitmap.getHeight();
                                calImageWidthPlace = (int) (originWidth * (scaler));
                            }
                            ViewGroup.LayoutParams params1 = sameHolder.image.getLayoutParams();
                            params1.width = calImageWidthPlace;
                            params1.height = calImageHeightPlace;
                            // Stored in the entity so the next bind can size the view at once in
                            // the single-image branch below.
                            items.get(position).setImage_height(calImageHeightPlace);
                            items.get(position).setImage_width(calImageWidthPlace);
                            sameHolder.image.setLayoutParams(params1);
                        }
                    }

                    @Override
                    public void onLoadingCancelled(String s, View view) {
                    }
                });
        // FIT_XY stretches the bitmap to exactly the size given by the params.
        holder.image.setScaleType(ImageView.ScaleType.FIT_XY);
        if (items.size() > 1) {
            ViewGroup.LayoutParams params = holder.image.getLayoutParams();
            params.width = params.height = itemSize;
        } else {
            // One image: the stored size is applied only after it has been measured. Until then
            // the view keeps its layout size until the load callback resizes it.
            int imageHeight = items.get(0).getImage_height();
            int imageWidth = items.get(0).getImage_width();
            if (!(imageHeight == -2 || imageWidth == -1)) {
                ViewGroup.LayoutParams params = holder.image.getLayoutParams();
                params.width = imageWidth;
                params.height = imageHeight;
            }
        }

        holder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Passes the full URL list and the tapped position, so the previewer opens on the
                // chosen image.
                intent = new Intent(context, PicPreviewActivity.class);
                intent.putStringArrayListExtra("photoList", photoUrls);
                intent.putExtra("index", position);
                intent.putExtra("appid", 10018);
                AnimationUtil.setActivityAnimation(context, 0);
                context.startActivity(intent);
            }

        });

        return convertView;
    }

    /**
     * Caches the single ImageView, found once per inflated cell.
     */
    private class GridViewHolder {
        private ImageView image;

        private GridViewHolder(View view) {
            image = view.findViewById(R.id.weibo_gridview_item_image);
        }
    }

}
