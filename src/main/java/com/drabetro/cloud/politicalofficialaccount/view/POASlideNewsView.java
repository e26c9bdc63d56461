/*
 * A horizontal looping carousel of news items with a page indicator and optional auto-scroll.
 * initView inflates the layout, sizes the view to screen width by half that width, attaches a
 * PoaSlideAdapter to the LoopRecyclerViewPager, and starts hidden. bindSlideEntity shows the
 * carousel only when the entity has items. It loads the adapter, connects the indicator, installs
 * a click handler that maps pager positions back to list indexes for the IndexListener, and sets
 * the scroll delay. startAutoPlay and stopAutoPlay forward to the pager.
 */
package com.drabetro.cloud.politicalofficialaccount.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;

import app.base.core.poa.adapter.PoaSlideAdapter;

import com.drabetro.cloud.adapters.BaseRecyclerAdapter;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.entities.SlideNewsEntity;
import com.drabetro.cloud.listener.IndexListener;
import com.drabetro.cloud.views.BaseSlideNewsView;
import com.drabetro.cloud.views.FiveSlideNewsPointsView;
import com.drabetro.cnhubei.R;
import com.drabetro.ctmediacloud.util.DeviceUtils;
import com.recyclerviewpager.LoopRecyclerViewPager;

import java.util.List;

public class POASlideNewsView extends BaseSlideNewsView {
    private LoopRecyclerViewPager recyclerViewPager;
    private PoaSlideAdapter adapter;
    private FiveSlideNewsPointsView pointsView;
    /**
     * Kept from construction and handed to the adapter on every bind.
     */
    private Context context;
    /**
     * May be null, in which case clicks are ignored. It is read at click time, so it can be set
     * before or after binding.
     */
    private IndexListener clickListener;
    private SlideNewsEntity slideEntity;


    public POASlideNewsView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        initView(context);
    }

    @Override
    public void stopAutoPlay() {
        if (recyclerViewPager != null) {
            recyclerViewPager.stopAutoScroll();
        }
    }

    @Override
    public SlideNewsEntity getSlideEntity() {
        return slideEntity;
    }

    @Override
    public void setSingleTouchListener(IndexListener listener) {
        this.clickListener = listener;
    }

    private void initView(Context context) {
        this.context = context;
        View inflate = LayoutInflater.from(context).inflate(R.layout.poa_slide_view, this);
        int width = DeviceUtils.getScreenWidth(context);
        // This gives a fixed 2:1 ratio; for example, a 1080-pixel-wide screen gives 1080 x 540.
        int height = width / 2;
        // inflate with this view as root returns this view itself, so these params size the whole
        // carousel rather than a child.
        inflate.setLayoutParams(new RelativeLayout.LayoutParams(width, height));
        recyclerViewPager = (LoopRecyclerViewPager) findViewById(R.id.poa_slide_recyclerview);
        adapter = new PoaSlideAdapter(context);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL
                , false);
        recyclerViewPager.setLayoutManager(layoutManager);
        recyclerViewPager.setAdapter(adapter);
        recyclerViewPager.setHasFixedSize(true);
        recyclerViewPager.setLongClickable(true);
        pointsView = (FiveSlideNewsPointsView) findViewById(R.id.poa_points_slide_view);
        // The view stays hidden until bindSlideEntity receives at least one item.
        this.setVisibility(GONE);
    }

    @Override
    public void startAutoPlay() {
        if (recyclerViewPager != null) {
            recyclerViewPager.startAutoScroll();
        }
    }

    public POASlideNewsView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        initView(context);
    }

    @Override
    public void bindSlideEntity(SlideNewsEntity entity) {
        // A null entity, a null list or an empty list hides the carousel and keeps the previously
        // stored slideEntity.
        if (entity == null || entity.getLists() == null || entity.getLists().size() == 0) {
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);
        slideEntity = entity;
        List<NewItem> newItems = entity.getLists();
        adapter.setData(context, newItems);
        pointsView.setRecyclerViewPager(recyclerViewPager);
        // Each bind installs a new listener, replacing the previous one.
        adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                if (clickListener != null) {
                    // When the pager holds at least getMinLoopStartCount items, the click position
                    // is reduced by one before the range check. For example, with 3 items in that
                    // mode, position 1 maps to index 0, while positions 0 and 4 fall outside 0..2
                    // and are ignored.
                    if (recyclerViewPager.getActualItemCount() >= recyclerViewPager.getMinLoopStartCount()) {
                        position = position - 1;
                    }
                    if (position < 0 || position >= recyclerViewPager.getActualItemCount()) {
                        return;
                    }
                    clickListener.onIndexChanged(position);
                }
            }
        });
        // Lists with a single item skip this step. The jump is posted to the UI thread queue
        // instead of running inside the bind call.
        if (newItems.size() > 1) {
            post(new Runnable() {
                @Override
                public void run() {
                    recyclerViewPager.jumpToPosition(0, 1);
                }
            });
        }
        // The value is scaled by 1000 and truncated to a long; for example, 3.5 gives 3500 and
        // 0.0015 gives 1.
        setAutoPlayDelay((long) (entity.getQtime() * 1000.0F));
    }

    public void setAutoPlayDelay(long time) {
        if (recyclerViewPager != null) {
            recyclerViewPager.setAutoScrollDelay(time);
        }
    }

    @Override
    public boolean isAutoPlaying() {
        // The result comes from the adapter's item count, not from the pager's scroll state. It is
        // true whenever any items are loaded.
        return adapter != null && adapter.getItemCount() > 0;
    }
}
