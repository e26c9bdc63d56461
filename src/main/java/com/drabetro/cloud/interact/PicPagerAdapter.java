/*
 * Supplies ViewPager pages for a list of image paths whose last entry is a footer slot. That
 * position inflates a text layout, and every other position reuses the prebuilt TouchImageView at
 * the same index and loads the image into it through ImageLoaderHelper. updateData swaps both
 * lists, and because getItemPosition returns POSITION_NONE, the pager rebuilds every page.
 */
package com.drabetro.cloud.interact;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import base.app.common.utils.ImageLoaderHelper;

import com.drabetro.cloud.widget.TouchImageView;
import com.drabetro.cnhubei.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.util.List;

public class PicPagerAdapter extends PagerAdapter {
    /**
     * These load options are shared by all pages: placeholders for loading, empty and failed
     * loads, memory and disk caching, EXIF rotation, no downscaling, and RGB_565 bitmaps, which
     * use half the memory per pixel of ARGB_8888.
     */
    private DisplayImageOptions config = new DisplayImageOptions.Builder().showImageOnLoading(
            R.drawable.loading_big_default_bg).showImageForEmptyUri(
            R.drawable.loading_big_default_bg).showImageOnFail(R.drawable.loadfail_big_default_bg)
            .cacheInMemory(true).cacheOnDisc(true).considerExifParams(true).imageScaleType(
                    ImageScaleType.NONE).bitmapConfig(Bitmap.Config.RGB_565).delayBeforeLoading(100)
            .considerExifParams(true).resetViewBeforeLoading(false).displayer(
                    new SimpleBitmapDisplayer()).build();
    private List<String> paths;
    private Context context;
    /**
     * Holds one view per path in the same order as paths; an index must exist here for every
     * non-footer position.
     */
    private List<TouchImageView> views;

    public PicPagerAdapter(Context context, List<String> path, List<TouchImageView> views) {
        this.context = context;
        this.paths = path;
        this.views = views;
    }

    public void updateData(List<String> paths, List<TouchImageView> views) {
        this.paths = paths;
        this.views = views;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return paths.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // text_view 最后一个
        if (position == paths.size() - 1) {
            // The footer is added with -1, -1, giving it MATCH_PARENT width and height.
            View view = LayoutInflater.from(context).inflate(R.layout.vertical_textview, null);
            container.addView(view, -1, -1);
            return view;
        } else {
            TouchImageView imageView = views.get(position);
            // The placeholder is set first because the view is reused and may still show an
            // earlier image.
            imageView.setImageResource(R.drawable.loading_top_default_bg);
            if (paths.get(position).startsWith("http://") || paths.get(position).startsWith("https://") || paths.get(position).startsWith("www.")) {
                ImageLoaderHelper.displayImage(container.getContext(), paths.get(position),
                        imageView, R.drawable.loading_more_default_bg, config);
            } else {
                ImageLoaderHelper.displayImage(container.getContext(), "file://" + paths.get(position), imageView,
                        R.drawable.loading_more_default_bg, config);
            }
            // -1, -2 gives the image MATCH_PARENT width and WRAP_CONTENT height.
            container.addView(imageView, -1, -2);
            return imageView;
        }
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE marks every existing page as stale, so after updateData all visible pages
        // are destroyed and instantiated again from the new lists.
        return POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

}
