/*
 * Pages a fixed list of prebuilt views through a ViewPager, adding the view for a position on
 * instantiate and removing it on destroy. Any exception while adding or removing is printed and
 * swallowed.
 */
package com.drabetro.cloud.adapters;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.List;

public class MenuPagerAdapter extends PagerAdapter {

    private List<View> pages;

    public MenuPagerAdapter(List<View> pages) {
        this.pages = pages;
    }

    @Override
    public int getCount() {
        // A null list counts as zero pages.
        return pages == null ? 0 : pages.size();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        try {
            container.removeView(pages.get(position));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public Object instantiateItem(View container, int position) {
        try {
            // A view can have only one parent, so a page still held by a parent is detached by
            // clearing that parent before it is added at index 0.
            ViewGroup vg = (ViewGroup) pages.get(position).getParent();
            if (vg != null) {
                vg.removeAllViews();
            }

            ((ViewPager) container).addView(pages.get(position), 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Returns the page view itself, which isViewFromObject compares by identity.
        return pages.get(position);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

}
