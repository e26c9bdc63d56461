/*
 * Looping horizontal banner of news slides built on LoopRecyclerViewPager and SlideAdapter, sized
 * to the screen width at a 5:2 ratio. It stays hidden until bindSlideEntity receives a non-empty
 * list. That call fills the adapter, installs a click handler that turns adapter positions back
 * into list indices for the IndexListener, and, for more than one slide, posts a jump on the
 * pager. Starting and stopping auto-play are passed straight to the pager.
 */
package com.drabetro.cloud.askpoliticsaccount.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;

import app.adapter.SlideAdapter;

import com.drabetro.cloud.adapters.BaseRecyclerAdapter;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.entities.SlideNewsEntity;
import com.drabetro.cloud.listener.IndexListener;
import com.drabetro.cloud.views.BaseSlideNewsView;
import com.drabetro.cnhubei.R;
import com.drabetro.ctmediacloud.util.DeviceUtils;
import com.recyclerviewpager.LoopRecyclerViewPager;

import java.util.List;

public class AskSlideView extends BaseSlideNewsView {

    private LoopRecyclerViewPager pager;
    private SlideAdapter slideAdapter;
    private Context context;
    private SlideNewsEntity slideEntity;
    private IndexListener touchListener;

    public AskSlideView(Context context) {
        super(context);
        initView(context);
    }

    public AskSlideView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public AskSlideView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    @Override
    public void stopAutoPlay() {
        if (pager != null) {
            pager.stopAutoScroll();
        }
    }

    @Override
    public boolean isAutoPlaying() {
        // Based on the adapter having items, not on whether the pager is actually scrolling.
        return slideAdapter != null && slideAdapter.getItemCount() > 0;
    }

    @Override
    public SlideNewsEntity getSlideEntity() {
        return slideEntity;
    }

    @Override
    public void setSingleTouchListener(IndexListener touchListener) {
        // While this is null, slide clicks are ignored.
        this.touchListener = touchListener;
    }

    @Override
    public void startAutoPlay() {
        if (pager != null) {
            pager.startAutoScroll();
        }
    }

    private void initView(Context context) {
        this.context = context;
        View view = LayoutInflater.from(context).inflate(R.layout.ask_slide_five, this);

        int width = DeviceUtils.getScreenWidth(context);
        // Example: a width of 1080 gives a height of 432.
        int height = 2 * width / 5;
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, height);
        view.setLayoutParams(layoutParams);

        pager = (LoopRecyclerViewPager) findViewById(R.id.five_slide_recyclerview);
        slideAdapter = new SlideAdapter(context);
        LinearLayoutManager manager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        pager.setLayoutManager(manager);
        pager.setAdapter(slideAdapter);
        pager.setHasFixedSize(true);
        pager.setLongClickable(true);
        // Hidden until bindSlideEntity supplies slides.
        this.setVisibility(GONE);
    }

    @Override
    public void bindSlideEntity(SlideNewsEntity entity) {
        // A null entity, null list or empty list hides the banner and keeps the previous
        // slideEntity.
        if (entity == null || entity.getLists() == null || entity.getLists().size() == 0) {
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);
        this.slideEntity = entity;
        final List<NewItem> lists = entity.getLists();
        slideAdapter.setData(context, lists);
        slideAdapter.setClickListener(new BaseRecyclerAdapter.OnItemClickListener() {

            @Override
            public void onItemClick(View view, int position) {
                if (touchListener != null) {
                    // Once the count reaches the pager's minimum loop count, the clicked position
                    // is lowered by one before the range check. Example: position 3 reports index
                    // 2, while position 0 becomes -1 and is dropped.
                    if (pager.getActualItemCount() >= pager.getMinLoopStartCount()) {
                        position--;
                    }
                    if (position >= 0 && position < pager.getActualItemCount()) {
                        touchListener.onIndexChanged(position);
                    }
                }
            }

        });

        // Runs only for more than one slide, and is posted so it executes after the current work
        // on the view's message queue.
        if (lists.size() > 1) {
            post(new Runnable() {
                @Override
                public void run() {
                    pager.jumpToPosition(0, 1);
                }
            });
        }
    }

}
