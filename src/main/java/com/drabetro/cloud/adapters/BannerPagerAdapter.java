/*
 * Supplies the image views of a looping banner to a ViewPager and loads each news item's thumbnail
 * into its view when a page is built. With more than one news item, pages are offset by one and
 * both ends wrap: position 0 shows the last item and position n+1 shows the first. Only
 * instantiateItem reads the news items, through that mapping. destroyItem and getCount work on the
 * view list alone.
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

import base.app.common.utils.ImageLoaderHelper;

import java.util.List;

public class BannerPagerAdapter extends PagerAdapter {
    private List<ImageView> imageViews;
    private List<NewItem> newsItems;

    public BannerPagerAdapter(List<ImageView> imageViews, List<NewItem> newsItems) {
        this.imageViews = imageViews;
        this.newsItems = newsItems;
    }

    @Override
    public int getCount() {
        // A null view list gives an empty pager instead of failing.
        return imageViews == null ? 0 : imageViews.size();
    }

    @Override
    public int getItemPosition(Object object) {
        return super.getItemPosition(object);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The modulo keeps the index inside the view list for any position the pager passes.
        container.removeView(imageViews.get(position % imageViews.size()));
    }

    @Override
    public Object instantiateItem(View container, int position) {
        // The container is cast to ViewPager before the view is added, so this overload works only
        // with a ViewPager parent.
        ImageView view = imageViews.get(position);
        // A single news item maps straight across, so position 0 loads item 0.
        if (newsItems.size() == 1){
            ImageLoaderHelper.loadImage(container.getContext(), newsItems.get(position).getThumb(), view, R.drawable.loading_top_default_bg, ImageOptionsUtils.getListOptions(4));
        } else {
            // Example with 3 news items: positions 0 to 4 load items 2, 0, 1, 2, 0, so the first
            // and last pages repeat the opposite end.
            if (position == 0) {
                ImageLoaderHelper.loadImage(container.getContext(), newsItems.get(newsItems.size() - 1).getThumb(), view, R.drawable.loading_top_default_bg, ImageOptionsUtils.getListOptions(4));
            } else if (position == newsItems.size() + 1) {
                ImageLoaderHelper.loadImage(container.getContext(), newsItems.get(0).getThumb(), view, R.drawable.loading_top_default_bg, ImageOptionsUtils.getListOptions(4));
            } else {
                ImageLoaderHelper.loadImage(container.getContext(), newsItems.get(position - 1).getThumb(), view, R.drawable.loading_top_default_bg, ImageOptionsUtils.getListOptions(4));
            }
        }
        ((ViewPager) container).addView(view);
        return view;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the view itself as the page key, so an identity check is enough.
        return view == object;
    }
}
