/*
 * Runs an auto-scrolling banner of news items with title, position counter, tag badge and
 * indicator. For more than one item it adds two extra image pages, a copy before the first item
 * and after the last, and the page-change listener maps landing on either copy back to the
 * matching real page. Each bind and page change posts a message to the handler, which moves the
 * pager, sets title and counter and refreshes the tag. currentIndex is shared: the listener writes
 * it, the handler reads it. The banner stays hidden until bindSlideEntity gets a non-empty list.
 */
package com.drabetro.cloud.views;

import android.annotation.SuppressLint;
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

import base.app.core.utils.ScreenUtils;
import com.drabetro.cloud.adapters.BannerPagerAdapter;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.entities.SlideNewsEntity;
import com.drabetro.cloud.listener.IndexListener;
import com.drabetro.cnhubei.R;
import com.cmstopcloud.librarys.utils.HandlerUtil;

import java.util.ArrayList;
import java.util.List;

public class SlideNewsView extends BaseSlideNewsView {
    private RelativeLayout bgLayout;
    private ChildViewPager viewPager;
    private LinearLayout pagerBottom;
    private TextView tagText;
    private TextView tagIconText;
    private LinearLayout tagLayout;
    private TextView slideIndexText;
    private TextView indexText;
    private CustomIndicator indicator;
    private TextView titleText;
    private View rootView;
    private Context context;
    /**
     * One image view per pager page, copies included; cleared and refilled on each bind.
     */
    private List<ImageView> imageViews;
    private SlideNewsEntity entity;
    /**
     * Pager page now shown; with several items the real pages are 1..n, so the item index is
     * currentIndex - 1.
     */
    private int currentIndex;
    /**
     * Count of real items, shown in the counter and indicator.
     */
    private int totalCount;
    // Extra pages added around the real ones for circular scrolling
    private int cloneCount = 2;
    private int screenWidth;
    @SuppressLint("HandlerLeak")
    private final Handler handler = new Handler() {
        @SuppressWarnings("unchecked")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    if (msg.obj != null) {
                        List<NewItem> items = (List<NewItem>) msg.obj;
                        // With one item the only page is 0, so title, counter 1 and tag come from
                        // item 0.
                        viewPager.setCurrentItem(0, false);
                        if (items != null) {
                            titleText.setText(items.get(currentIndex).getTitle());

                        }
                        slideIndexText.setText((currentIndex + 1) + "");
                        indexText.setText(totalCount + "");
                        viewPager.setCurrentIt(currentIndex);
                        setTagIcon(items.get(currentIndex));
                    }
                    break;
                case 1:
                    if (msg.obj != null) {
                        List<NewItem> items = (List<NewItem>) msg.obj;
                        // Jumps without animation to currentIndex, already swapped by the listener
                        // when a copy was reached; with 3 items, landing on page 4 sets
                        // currentIndex 1, so the pager jumps to page 1 and shows item 0 as 1 of 3.
                        viewPager.setCurrentItem(currentIndex, false);
                        if (items != null) {
                            titleText.setText(items.get(currentIndex - 1).getTitle());
                            slideIndexText.setText(currentIndex + "");
                            indexText.setText(totalCount + "");
                            viewPager.setCurrentIt(currentIndex - 1);
                            setTagIcon(items.get(currentIndex - 1));
                        }

                    }
                    break;
            }
        }

        ;
    };

    public SlideNewsView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void setTagIcon(NewItem newItem) {
        if (newItem == null) {
            return;
        }
        // A nonzero poster id shows the badge only with an ident, passing -2 instead of the app
        // id; a zero poster id gets a badge for its app id.
        if (newItem.getPoster_id() != 0) {
            if (newItem.isHas_ident()) {
                setTagImage(-2);
            } else {
                tagLayout.setVisibility(GONE);
            }
        } else {
            setTagImage(newItem.getAppid());
        }
    }

    private void setTagImage(int appid) {
        // Makes the tag views visible before ActivityUtils fills them.
        tagText.setVisibility(VISIBLE);
        tagIconText.setVisibility(VISIBLE);
        tagLayout.setVisibility(VISIBLE);
        ActivityUtils.setNewsItemTag(getContext(), tagLayout, tagText, tagIconText, appid, R.color.color_ffffff);
    }

    public SlideNewsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public SlideNewsView(Context context) {
        super(context);
        initView(context);
    }


    @Override
    public void bindSlideEntity(SlideNewsEntity entity) {
        // Null entity or empty list hides the background and keeps the previous entity.
        if (entity == null || entity.getLists() == null || entity.getLists().size() == 0) {
            setVisibile(false);
            return;
        }
        setVisibile(true);
        this.entity = entity;
        List<NewItem> items = entity.getLists();
        // Drops old pages and indicator dots so a rebind starts fresh.
        if (imageViews != null) {
            imageViews.clear();
        }
        if (indicator != null) {
            indicator.removeAllViews();
        }
        int ViewCount = items.size();
        // Several items start on page 1, the first real page after the leading copy; one item has
        // no copies and starts on page 0.
        currentIndex = 1;
        if (items.size() == 1) {
            ViewCount = items.size();
            currentIndex = 0;
        } else {
            // For example 3 items give 5 pages: copy, three real pages, copy.
            ViewCount = items.size() + cloneCount;
        }
        for (int i = 0; i < ViewCount; i++) {
            ImageView imageView = new ImageView(context);
            imageView.setBackgroundResource(R.drawable.loading_top_default_bg);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            imageViews.add(imageView);
        }

        BannerPagerAdapter adapter = new BannerPagerAdapter(imageViews, items);
        viewPager.setAdapter(adapter);
        viewPager.setOnPageChangeListener(new SlidePageChangeListener(items));

        if (items.size() == 1) {
            totalCount = imageViews.size();
            indicator.setCount(totalCount);
            viewPager.setTopNum(totalCount);
            HandlerUtil.sendMessages(handler, 0, 0, items);
        } else {
            // Subtracting the copies leaves the real count, 3 in the example above.
            totalCount = imageViews.size() - cloneCount;
            indicator.setCount(totalCount);
            viewPager.setTopNum(totalCount);
            HandlerUtil.sendMessages(handler, 1, 0, items);
        }

        // qtime is scaled by 1000 before reaching the pager's auto-scroll, so 3.5 becomes 3500.
        startAutoScroll((long) (entity.getQtime() * 1000.0f));
    }

    @Override
    public SlideNewsEntity getSlideEntity() {
        return entity;
    }

    public void setParentView(RelativeLayout parentView) {
        // inflate with this as root returns this view, so rootView is this view and becomes the
        // parent's first child, drawn beneath later children.
        parentView.addView(rootView, 0);
    }


    @Override
    public void setSingleTouchListener(IndexListener listener) {
        if (listener != null) {
            this.viewPager.setOnSingleTouchListener(listener);
        }
    }

    @Override
    public void stopAutoPlay() {
        if (viewPager != null)
            viewPager.pauseAutoScroll();
    }

    @Override
    public void startAutoPlay() {
        if (viewPager != null)
            viewPager.resumeAutoScroll();
    }

    @Override
    public boolean isAutoPlaying() {
        // True whenever page views exist, whether or not auto-scroll is paused.
        return imageViews != null && imageViews.size() > 0 ? true : false;
    }

    private void startAutoScroll(long millisecond) {
        if (viewPager != null) {
            viewPager.startAutoScroll(millisecond);
        }
    }

    /**
     * This form shows or hides the whole background; the int form below touches only pager and
     * bottom bar.
     */
    public void setVisibile(boolean isVisibile) {
        if (isVisibile) {
            bgLayout.setVisibility(View.VISIBLE);
        } else {
            bgLayout.setVisibility(View.GONE);
        }
    }

    public void setVisibile(int visibile) {
        this.viewPager.setVisibility(visibile);
        this.pagerBottom.setVisibility(visibile);
    }

    private void initView(Context context) {
        initContext(context);
        screenWidth = ScreenUtils.getScreenWidth(context);
        rootView = LayoutInflater.from(context).inflate(R.layout.view_indicator, this);
        this.bgLayout = (RelativeLayout) rootView.findViewById(R.id.mHome_bg);
        this.viewPager = (ChildViewPager) rootView.findViewById(R.id.mHome_viewpager);
        this.pagerBottom = (LinearLayout) rootView.findViewById(R.id.pager_bottom);
        this.tagText = (TextView) rootView.findViewById(R.id.mHome_tag);
        this.tagIconText = (TextView) rootView.findViewById(R.id.mHome_tag_ic);
        this.tagLayout = (LinearLayout) rootView.findViewById(R.id.mHome_tag_ll);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) viewPager.getLayoutParams();
        // Full screen width and 16:9 height: 1080 wide gives 9*1080/16 = 607 after integer
        // division.
        layoutParams.width = screenWidth;
        layoutParams.height = 9 * screenWidth / 16;
        viewPager.setLayoutParams(layoutParams);
        this.slideIndexText = (TextView) rootView.findViewById(R.id.three_slideindex);
        this.indexText = (TextView) rootView.findViewById(R.id.three_index);
        this.indicator = (CustomIndicator) rootView.findViewById(R.id.mHome_indicator);
        this.titleText = (TextView) rootView.findViewById(R.id.mHome_indicatortitle);
        setVisibile(false);
    }

    private void initContext(Context context) {
        this.context = context;
        // Created once here and reused by every bind.
        imageViews = new ArrayList<ImageView>();
    }

    private class SlidePageChangeListener implements ViewPager.OnPageChangeListener {
        private List<NewItem> items;

        private SlidePageChangeListener(List<NewItem> items) {
            this.items = items;
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageSelected(int pos) {
            // pos is the raw page, copies included.
            currentIndex = pos;
            if (items.size() == 1) {
                HandlerUtil.sendMessages(handler, 0, 0, items);
            } else {
                // Wrap the clone pages at both ends onto the real ones
                if (currentIndex == 0) {
                    // With 3 items, page 0 maps to 3, the last real page, and page 4 maps to 1.
                    currentIndex = items.size();
                } else if (pos == items.size() + 1) {
                    currentIndex = 1;
                }
                HandlerUtil.sendMessages(handler, 1, 0, items);
            }
        }
    }
}
