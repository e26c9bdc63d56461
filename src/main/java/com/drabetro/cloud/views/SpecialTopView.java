/*
 * Shows a looping slideshow of news images with a title, a page counter and a tag, sized to a 16:9
 * strip across the screen. bindSlideEntity builds one ImageView per page, adding two extra pages
 * when there is more than one item so the pager can wrap, and hands them to BannerPagerAdapter2.
 * Page changes from PageChangeListener and the initial bind both go through the handler, which
 * jumps the pager and refreshes the counter, title and tag from the shared currentIndex.
 * Auto-scroll is started on bind and paused or resumed through stopAutoPlay and startAutoPlay.
 */
package com.drabetro.cloud.views;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.drabetro.cloud.adapters.BannerPagerAdapter2;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.entities.SlideNewsEntity;
import com.drabetro.cloud.listener.IndexListener;
import com.drabetro.cnhubei.R;
import com.cmstopcloud.librarys.utils.HandlerUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import base.app.core.utils.ScreenUtils;

public class SpecialTopView extends BaseSlideNewsView {

    private SlideNewsEntity entity;
    private TextView titleText;
    private TextView slideIndexView;
    private TextView indexView;
    private ChildViewPager viewPager;
    private Context context;
    private List<ImageView> imageViews;
    /**
     * Filled and cleared in place by bindSlideEntity; the handler reads it through currentIndex,
     * so it must be populated before any message is handled.
     */
    private List<NewItem> items = null;
    /**
     * Number of real items shown as the counter total, excluding the two loop pages.
     */
    private int pageCount;
    /**
     * Pager position of the current page; with several items, positions 1 to n are the real items,
     * so the item index is currentIndex - 1.
     */
    private int currentIndex;
    // extra pages added around the list so the pager can loop
    private int loopOffset = 2;
    private BannerPagerAdapter2 adapter;

    private TextView tagView;
    private TextView tagIconView;
    private LinearLayout tagLayout;

    public SpecialTopView(Context context) {
        super(context);
        initView(context);
    }

    public SpecialTopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public SpecialTopView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    @Override
    public void bindSlideEntity(SlideNewsEntity entity) {
        this.entity = entity;
        if (entity == null || entity.getLists() == null || entity.getLists().size() == 0) {
            setVisibility(View.GONE);
            return;
        }
        setVisibility(View.VISIBLE);
        imageViews.clear();
        items.clear();
        items.addAll(entity.getLists());
        int imagesCount = items.size();
        if (imagesCount == 1) {
            currentIndex = 0;
        } else {
            imagesCount += loopOffset;
            currentIndex = 1;
        }
        // Scales qtime by 1000, so a qtime of 2.5 becomes a 2500 ms auto-scroll interval.
        viewPager.startAutoScroll((long) (1000.0F * entity.getQtime()));
        for (int i = 0; i < imagesCount; i++) {
            ImageView imageView = new ImageView(context);
            imageView.setBackgroundResource(R.drawable.loading_top_default_bg);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            imageViews.add(imageView);
        }
        titleText.setText(items.get(0).getTitle());
        adapter = new BannerPagerAdapter2(imageViews, items, ImageLoader.getInstance());
        viewPager.setAdapter(adapter);
        // For example, 3 items give 5 image views and pageCount 5 - 2 = 3; a single item gives 1
        // view and pageCount 1, and uses the handler's case 0.
        if (items.size() == 1) {
            pageCount = imageViews.size();
            HandlerUtil.sendMessages(handler, 0, 0, items);
        } else {
            pageCount = imageViews.size() - loopOffset;
            HandlerUtil.sendMessages(handler, 1, 0, items);
        }
        // Gives the pager the real page count, without the loop pages.
        viewPager.setTopNum(pageCount);
    }

    /**
     * Shows the tag row and lets ActivityUtils fill it for the item's appid, drawn in white.
     */
    private void setTagImage(int appid) {
        tagView.setVisibility(VISIBLE);
        tagIconView.setVisibility(VISIBLE);
        tagLayout.setVisibility(VISIBLE);
        ActivityUtils.setNewsItemTag(getContext(), tagLayout, tagView, tagIconView, appid, R.color.color_ffffff);
    }

    @Override
    public SlideNewsEntity getSlideEntity() {
        return entity;
    }

    @Override
    public void setSingleTouchListener(IndexListener listener) {
        // A null listener is ignored, so any listener already set on the pager stays.
        if (listener != null) {
            viewPager.setOnSingleTouchListener(listener);
        }
    }

    /**
     * Inflates the item layout, sizes the pager, looks up the text and tag views and registers the
     * page listener before adding the layout as this view's only child.
     */
    private void initView(Context context) {
        this.context = context;
        imageViews = new ArrayList<>();
        items = new ArrayList<>();
        View view = LayoutInflater.from(context).inflate(R.layout.view_news_item_style7, null);
        viewPager = (ChildViewPager) view.findViewById(R.id.header_viewpager);
        int screenWidth = ScreenUtils.getScreenWidth(context);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) viewPager.getLayoutParams();
        layoutParams.width = screenWidth;
        // Keeps a 16:9 ratio using integer division: a 1080 px wide screen gives a 607 px tall
        // pager.
        layoutParams.height = screenWidth * 9 / 16;
        viewPager.setLayoutParams(layoutParams);
        titleText = (TextView) view.findViewById(R.id.special_news_item_title);
        slideIndexView = (TextView) view.findViewById(R.id.three_slideindex);
        indexView = (TextView) view.findViewById(R.id.three_index);
        tagView = (TextView) view.findViewById(R.id.mHome_tag);
        tagIconView = (TextView) view.findViewById(R.id.mHome_tag_ic);
        tagLayout = (LinearLayout) view.findViewById(R.id.mHome_tag_ll);
        viewPager.setOnPageChangeListener(new PageChangeListener());
        addView(view);
    }

    @Override
    public void startAutoPlay() {
        if (null != viewPager) {
            viewPager.resumeAutoScroll();
        }
    }

    @Override
    public void stopAutoPlay() {
        if (null != viewPager) {
            viewPager.pauseAutoScroll();
        }
    }

    @Override
    public boolean isAutoPlaying() {
        return imageViews != null && imageViews.size() > 0;
    }

    private class PageChangeListener implements
            ViewPager.OnPageChangeListener {

        @Override
        public void onPageSelected(int position) {
            currentIndex = position;
            if (items.size() == 1) {
                HandlerUtil.sendMessages(handler, 0, 0, items);
            } else {
                // the first and last pages are loop copies; map them back onto real items
                if (currentIndex == 0) {
                    // For example, with 3 items, landing on page 0 maps to page 3 (last item) and
                    // landing on page 4 maps to page 1 (first item); the handler then jumps there
                    // without animation.
                    currentIndex = items.size();
                } else if (position == items.size() + 1) {
                    currentIndex = 1;
                }
                HandlerUtil.sendMessages(handler, 1, 0, items);
            }
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }
    }

    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case 0:
                    List<NewItem> item1 = (List<NewItem>) msg.obj;
                    if (item1 != null) {
                        viewPager.setCurrentItem(0, false);
                        if (item1 != null) {
                            // The single-item counter is 1-based, so it reads currentIndex + 1.
                            slideIndexView.setText("" + (currentIndex + 1));
                        }
                        indexView.setText("" + pageCount);
                        titleText.setText(items.get(currentIndex).getTitle());
                        viewPager.setCurrentIt(currentIndex);
                        setTagImage(item1.get(currentIndex).getAppid());
                    }
                    break;
                case 1:
                    List<NewItem> item2 = (List<NewItem>) msg.obj;
                    if (item2 != null) {
                        viewPager.setCurrentItem(currentIndex, false);
                        if (item2 != null) {
                            // In the looped case the pager position already equals the 1-based
                            // number of the item, so it is shown as is and the item index is
                            // currentIndex - 1.
                            slideIndexView.setText("" + currentIndex);
                            indexView.setText("" + pageCount);
                            titleText.setText(items.get(currentIndex - 1).getTitle());
                            viewPager.setCurrentIt(currentIndex - 1);
                            setTagImage(item2.get(currentIndex - 1).getAppid());
                        }
                    }
                    break;
            }
        }
    };

}
