/*
 * Shows a fixed list of image views as ViewPager pages and loads a news item's thumbnail into each
 * page as it is created. When there is more than one item, pages are offset by one from items:
 * position 0 shows the last item, position items.size()+1 shows the first, and any other position
 * p shows item p-1. The page count comes from the image views, not from the items.
 */
package com.drabetro.cloud.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.drabetro.cloud.base.ImageOptionsUtils;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cnhubei.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import base.app.common.utils.ImageLoaderHelper;

import java.util.List;

public class BannerPagerAdapter2 extends PagerAdapter {

    private List<ImageView> images;
    private List<NewItem> items;

    public BannerPagerAdapter2(List<ImageView> images, List<NewItem> items, ImageLoader imageLoader) {
        this.images = images;
        this.items = items;
    }

    @Override
    public int getCount() {
        // The count is the number of prepared image views, which can differ from the number of
        // items.
        return images.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Each page key is the ImageView itself, because instantiateItem returns the view it
        // added.
        return view == object;
    }


    @Override
    public int getItemPosition(Object object) {
        return super.getItemPosition(object);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Wraps the position onto the view list; for example, with 5 views position 7 removes view
        // 2.
        container.removeView(images.get(position % images.size()));
    }

    @Override
    public Object instantiateItem(View container, int position) {
        ImageView view = images.get(position);
        // With a single item, position indexes items directly without the offset.
        if (items.size() == 1) {
            ImageLoaderHelper.loadImage(container.getContext(), items.get(position).getThumb(), view, R.drawable.loading_top_default_bg, ImageOptionsUtils.getListOptions(4));
        } else {
            // Example with items A, B, C: position 0 shows C, position 4 shows A, and positions 1
            // to 3 show A to C.
            if (position == 0) {
                ImageLoaderHelper.loadImage(container.getContext(), items.get(items.size() - 1).getThumb(), view, R.drawable.loading_top_default_bg, ImageOptionsUtils.getListOptions(4));
            } else if (position == items.size() + 1) {
                ImageLoaderHelper.loadImage(container.getContext(), items.get(0).getThumb(), view, R.drawable.loading_top_default_bg, ImageOptionsUtils.getListOptions(4));
            } else {
                ImageLoaderHelper.loadImage(container.getContext(), items.get(position - 1).getThumb(), view, R.drawable.loading_top_default_bg, ImageOptionsUtils.getListOptions(4));
            }
        }
        ((ViewPager) container).addView(view);
        return view;
    }

}
