/*
 * Shows a list of service entries as a horizontally paged grid of four icon-and-title cells per
 * page, with a row of dots marking the current page. setData drives everything: it clears old
 * pages and dots, hides the whole view for a null or empty list, then counts pages, builds each
 * page's cells, adds one dot per page and moves to the first page. The view listens to its own
 * pager, so each page change repaints the dots. Tapping a cell hands that entry's name, origin and
 * local flag plus the search type to PlatformServiceNavigator.
 */
package com.drabetro.cloud.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.news.share.PlatformServiceNavigator;
import base.app.common.utils.ImageLoaderHelper;
import base.app.core.utils.ScreenUtils;
import com.drabetro.cloud.base.ImageOptionsUtils;
import com.drabetro.cloud.entities.ServiceTjEntity;
import com.drabetro.cnhubei.R;

import java.util.ArrayList;
import java.util.List;

public class ServiceRecommendView extends LinearLayout implements ViewPager.OnPageChangeListener {
    private ViewPager viewPager;
    private List<View> pageViews = new ArrayList<>();
    /**
     * Last non-empty list given to setData; click handlers read it at tap time by page*4+cell
     * position.
     */
    private List<ServiceTjEntity> entities;
    /**
     * Number of pages and of dots; set in setData before buildPages and addPointIndicators loop
     * over it.
     */
    private int pageCount;
    private Context context;
    private LinearLayout pointsLayout;

    /**
     * instantiateItem adds the page view itself and returns it, which is why isViewFromObject can
     * compare by identity.
     */
    class ServicePagerAdapter extends PagerAdapter {
        private List<View> pages;

        public ServicePagerAdapter(List<View> pages) {
            this.pages = pages;
        }

        @Override
        public int getCount() {
            return this.pages.size();
        }

        @Override
        public void destroyItem(ViewGroup viewGroup, int i, Object obj) {
            viewGroup.removeView(this.pages.get(i % this.pages.size()));
        }

        @Override
        public Object instantiateItem(ViewGroup viewGroup, int i) {
            viewGroup.addView(this.pages.get(i % this.pages.size()));
            return this.pages.get(i % this.pages.size());
        }

        @Override
        public boolean isViewFromObject(View view, Object obj) {
            return view == obj;
        }
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {

    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    @Override
    public void onPageSelected(int position) {
        updatePointIndicator(position);
    }

    public ServiceRecommendView(Context context) {
        super(context);
        init(context);
    }

    public ServiceRecommendView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ServiceRecommendView(Context context, AttributeSet attrs,
                                int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * Every constructor calls this, so the pager and dot row exist before setData runs; the view
     * registers itself for page changes.
     */
    private void init(Context context) {
        this.context = context;
        LinearLayout.inflate(context, R.layout.view_service_recommend, this);
        this.viewPager = (ViewPager) findViewById(R.id.viewpager);
        this.pointsLayout = (LinearLayout) findViewById(R.id.ll_points);
        this.viewPager.setOnPageChangeListener(this);
    }

    public void setData(List<ServiceTjEntity> entities,final String searchType) {
        // Old dots and pages go first, so a repeated call never stacks on earlier content.
        this.pointsLayout.removeAllViews();
        this.pageViews.clear();
        // Empty input hides dot row, pager, inner root and this view, and returns without touching
        // entities, pageCount or the adapter.
        if (entities == null || entities.size() <= 0) {
            this.pointsLayout.setVisibility(View.GONE);
            this.viewPager.setVisibility(View.GONE);
            findViewById(R.id.service_recommend_root).setVisibility(View.GONE);
            setVisibility(View.GONE);
            return;
        }
        this.entities = entities;
        setVisibility(View.VISIBLE);
        findViewById(R.id.service_recommend_root).setVisibility(View.VISIBLE);
        this.viewPager.setVisibility(View.VISIBLE);
        this.pointsLayout.setVisibility(View.VISIBLE);
        this.pageCount = getPages();
        // A single page hides the dots. The dots are still added, and a later call with more
        // pages shows them again.
        if (pageCount == 1) {
            this.pointsLayout.setVisibility(View.GONE);
        }
        buildPages(searchType);
        addPointIndicators();
        // Shows the first page, matching the dot that addPointIndicators draws as selected.
        viewPager.setCurrentItem(0);
    }

    // Four services per page
    private int getPages() {
        int size = this.entities.size();
        // Ceiling division: 8 entries give 2 pages; 10 give 10/4 = 2 plus 1 for the remainder, so
        // 3.
        return size % 4 == 0 ? size / 4 : (size / 4) + 1;
    }

    private void buildPages(final String searchType) {
        // Each cell is a quarter of the screen width, so four fill a page across; size2 is the
        // last page's cell count, 0 when every page is full.
        int size = ScreenUtils.getScreenWidth(getContext()) / 4;
        int size2 = this.entities.size() % 4;
        int childCount = 4;
        for (int i = 0; i < this.pageCount; i++) {
            LinearLayout layout = new LinearLayout(getContext());
            layout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            layout.setOrientation(android.widget.LinearLayout.HORIZONTAL);
            // Only the last page shrinks: with 10 entries pages 0 and 1 get 4 cells and page 2
            // gets 2.
            if (i == this.pageCount - 1 && size2 != 0) {
                childCount = size2;
            }
            for (int j = 0; j < childCount; j++) {
                // Pages whose cell count differs from the remainder are centered; a partial last
                // page keeps the layout's default gravity, and when the count divides evenly every
                // page is centered.
                if (childCount != size2) {
                    layout.setGravity(Gravity.CENTER_HORIZONTAL);
                }
                View linearLayout = LayoutInflater.from(getContext()).inflate(R.layout.layoutview, null);
                linearLayout.setLayoutParams(new LinearLayout.LayoutParams(size, LinearLayout.LayoutParams.WRAP_CONTENT));
                layout.addView(linearLayout);
                ImageView imaView = linearLayout.findViewById(R.id.icon_1);
                TextView textView = linearLayout.findViewById(R.id.title1);
                // Entry index is page*4 + cell, so page 2, cell 1 is entry 9.
                ImageLoaderHelper.loadImage(getContext(), entities.get((i * 4) + j).getIco(), imaView, R.drawable.loading_default_bg_1v1, ImageOptionsUtils.getListOptions(9));
                textView.setText(entities.get((i * 4) + j).getName());
                // Final copies let the click handler rebuild the same entry index when tapped.
                final int finalI = i;
                final int finalJ = j;
                linearLayout.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        String from = entities.get((finalI *  4) + finalJ).getFrom();
                        boolean isLocal = entities.get((finalI * 4) + finalJ).isLocal();
                        String topicId = entities.get((finalI * 4) + finalJ).getName();
                        PlatformServiceNavigator.openService(context, topicId, from, isLocal, searchType);
                    }
                });
            }
            this.pageViews.add(layout);
        }
        ServicePagerAdapter servicePagerAdapter = new ServicePagerAdapter(this.pageViews);
        this.viewPager.setAdapter(servicePagerAdapter);
    }

    private void addPointIndicators() {
        // Dots are 15 by 15 px with 10 px left and 5 px top margin; one params object serves every
        // dot.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                15, 15);
        params.setMargins(10, 5, 0, 0);
        for (int i = 0; i < this.pageCount; i++) {
            View view = new View(getContext());
            if (i == 0) {
                view.setBackgroundDrawable(context.getResources().getDrawable(
                        R.drawable.doctwo));
            } else {
                view.setBackgroundDrawable(context.getResources().getDrawable(
                        R.drawable.doc));
            }
            pointsLayout.addView(view, params);
        }
    }

    private void updatePointIndicator(int index) {
        // Does nothing before data is bound or when the index has no dot; otherwise marks that dot
        // selected and resets all the others.
        if (this.pointsLayout != null
                && this.pointsLayout.getChildAt(index) != null
                && this.entities != null && this.context != null) {
            this.pointsLayout.getChildAt(index).setBackgroundDrawable(
                    context.getResources().getDrawable(R.drawable.doctwo));
            for (int i = 0; i < pageCount; i++) {
                if (i != index) {
                    this.pointsLayout.getChildAt(i).setBackgroundDrawable(
                            context.getResources().getDrawable(R.drawable.doc));
                }
            }
        }
    }

}
