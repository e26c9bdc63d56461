/*
 * Shows news items in a horizontal looping pager with a row of indicator dots below it, and keeps
 * the view hidden until it is bound. bindSlideEntity loads the entity's list into
 * FiveSlideAdapter2 and ties the dots to the pager. It also sends item clicks to the IndexListener
 * after adjusting their position, and jumps the pager after the current message is handled. It
 * then sets the pager's auto-scroll delay from the entity's qtime, read as seconds. startAutoPlay
 * and stopAutoPlay pass straight through to the pager's auto-scroll calls.
 */
package com.drabetro.cloud.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.drabetro.cloud.adapters.BaseRecyclerAdapter;
import com.drabetro.cloud.adapters.FiveSlideAdapter2;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.entities.SlideNewsEntity;
import com.drabetro.cloud.listener.IndexListener;
import com.drabetro.cnhubei.R;
import com.recyclerviewpager.LoopRecyclerViewPager;

import java.util.List;

public class FiveSlideNewsView extends BaseSlideNewsView {
    private IndexListener singleTouchListener;
    private FiveSlideAdapter2 adapter;
    private LoopRecyclerViewPager pager;
    private SlideNewsEntity slideEntity;
    private FiveSlideNewsPointsView pointsView;
    private Context context;

    @Override
    public boolean isAutoPlaying() {
        // Reports whether the adapter has items, not whether startAutoPlay has been called, so it
        // can be true while the pager is stopped.
        return adapter != null && adapter.getItemCount() > 0;
    }

    @Override
    public void stopAutoPlay() {
        if (pager != null) {
            pager.stopAutoScroll();
        }
    }

    @Override
    public SlideNewsEntity getSlideEntity() {
        return slideEntity;
    }

    @Override
    public void setSingleTouchListener(IndexListener listener) {
        this.singleTouchListener = listener;
    }

    public FiveSlideNewsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public FiveSlideNewsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public FiveSlideNewsView(Context context) {
        super(context);
        initView(context);
    }


    private void initView(Context context) {
        this.context = context;
        // Unlike FiveSlideJcwView, no size is forced here; the view keeps the size its own layout
        // params give it.
        LayoutInflater.from(context).inflate(R.layout.five_slide_view, this);
        pager = (LoopRecyclerViewPager) findViewById(R.id.five_slide_recyclerview);
        adapter = new FiveSlideAdapter2(context);
        LinearLayoutManager manager = new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false);
        pager.setLayoutManager(manager);
        pager.setAdapter(adapter);
        pager.setHasFixedSize(true);
        pager.setLongClickable(true);
        // The cast requires the layout's five_points_slide_view child to be a
        // FiveSlideNewsPointsView, or construction fails.
        pointsView = (FiveSlideNewsPointsView) findViewById(R.id.five_points_slide_view);
        setVisibility(GONE);
    }


    @Override
    public void startAutoPlay() {
        if (pager != null) {
            pager.startAutoScroll();
        }
    }

    @Override
    public void bindSlideEntity(SlideNewsEntity slideEntity) {
        // A null entity, a null list or an empty list only hides the view, leaving the earlier
        // slideEntity and adapter data in place.
        if (slideEntity == null || slideEntity.getLists() == null || slideEntity.getLists().size() == 0) {
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);
        this.slideEntity = slideEntity;
        final List<NewItem> newslist = slideEntity.getLists();
        adapter.setData(context, newslist);
        // The dots are pointed at the pager on every bind, after the adapter has the new list.
        pointsView.setRecyclerViewPager(pager);
        adapter.setClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int actual) {
                if (singleTouchListener != null) {
                    // Only when the real item count reaches the pager's minimum loop start count
                    // is the position lowered by one. A reported 1 becomes 0; a reported 0 becomes
                    // -1 and is then dropped by the range check.
                    if (pager.getActualItemCount() >= pager.getMinLoopStartCount()) {
                        --actual;
                    }
                    if (actual >= 0 && actual < pager.getActualItemCount()) {
                        singleTouchListener.onIndexChanged(actual);
                    }
                }
            }
        });

        // Lists of one item skip the jump. post delays jumpToPosition until after the current
        // message, when the pager holds the new data.
        if (newslist.size() > 1) {
            post(new Runnable() {
                @Override
                public void run() {
                    pager.jumpToPosition(0, 1);
                }
            });
        }
        // qtime is taken as seconds: 2.5 gives 2500 ms, and any fraction of a millisecond is
        // truncated by the cast. This sets the delay only; scrolling itself starts through
        // startAutoPlay.
        startAutoScroll((long) (slideEntity.getQtime() * 1000.0f));
    }

    /**
     * Despite its name, this only passes the period in milliseconds to the pager's
     * setAutoScrollDelay; it starts nothing.
     */
    public void startAutoScroll(long period) {
        if (pager != null) {
            pager.setAutoScrollDelay(period);
        }
    }
}
