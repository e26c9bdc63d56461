/*
 * Shows news items in a horizontal looping pager whose height is two fifths of the screen width,
 * and keeps the view hidden until it is bound. bindSlideEntity fills a FiveSlideAdapter with the
 * entity's list and sends item clicks to the IndexListener. Before a click is reported, its
 * position may be shifted down by one, and it is dropped if it falls outside the real item range.
 * For lists of two or more items, the pager is jumped after the current message is handled. The
 * auto-play methods do nothing here.
 */
package com.drabetro.cloud.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.drabetro.cloud.adapters.BaseRecyclerAdapter;
import com.drabetro.cloud.adapters.FiveSlideAdapter;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.entities.SlideNewsEntity;
import com.drabetro.cloud.listener.IndexListener;
import com.drabetro.cnhubei.R;
import com.drabetro.ctmediacloud.util.DeviceUtils;
import com.recyclerviewpager.LoopRecyclerViewPager;

import java.util.List;

public class FiveSlideJcwView extends BaseSlideNewsView {
    private IndexListener singleTouchListener;
    private FiveSlideAdapter adapter;
    private LoopRecyclerViewPager pager;
    private SlideNewsEntity slideEntity;
    private Context context;

    @Override
    public boolean isAutoPlaying() {
        // True whenever the adapter holds at least one item, because startAutoPlay and
        // stopAutoPlay in this class are empty and nothing scrolls on its own.
        return adapter != null && adapter.getItemCount() > 0;
    }

    @Override
    public void startAutoPlay() {
    }

    @Override
    public void stopAutoPlay() {
    }

    @Override
    public SlideNewsEntity getSlideEntity() {
        return slideEntity;
    }

    @Override
    public void setSingleTouchListener(IndexListener listener) {
        this.singleTouchListener = listener;
    }

    public FiveSlideJcwView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public FiveSlideJcwView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public FiveSlideJcwView(Context context) {
        super(context);
        initView(context);
    }


    private void initView(Context context) {
        this.context = context;
        // Inflating with this view as the root adds the layout's contents to it and returns this
        // view, so the params below size the slide view itself.
        View view = LayoutInflater.from(context).inflate(R.layout.five_slide_view, this);
        int width = DeviceUtils.getScreenWidth(context);
        // Integer math, so the result is truncated: a 1080 px wide screen gives 1080 * 2 / 5 = 432
        // px.
        int height = width * 2 / 5;
        view.setLayoutParams(new RelativeLayout.LayoutParams(width, height));
        pager = (LoopRecyclerViewPager) findViewById(R.id.five_slide_recyclerview);
        adapter = new FiveSlideAdapter(context);
        LinearLayoutManager manager = new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false);
        pager.setLayoutManager(manager);
        pager.setAdapter(adapter);
        pager.setHasFixedSize(true);
        pager.setLongClickable(true);
        // Starts hidden; only bindSlideEntity with a non-empty list makes it visible.
        setVisibility(GONE);
    }


    @Override
    public void bindSlideEntity(SlideNewsEntity slideEntity) {
        // A null entity, a null list or an empty list only hides the view; the previous
        // slideEntity and adapter data stay as they were.
        if (slideEntity == null || slideEntity.getLists() == null || slideEntity.getLists().size() == 0) {
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);
        this.slideEntity = slideEntity;
        final List<NewItem> newslist = slideEntity.getLists();
        // The adapter must have its data before the click listener and the jump below use the
        // pager's item counts.
        adapter.setData(context, newslist);
        adapter.setClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int actual) {
                if (singleTouchListener != null) {
                    // The shift applies only once the pager's real item count reaches its minimum
                    // loop start count. For example, a click reported as 1 becomes 0, and a click
                    // reported as 0 becomes -1, which the range check then drops.
                    if (pager.getActualItemCount() >= pager.getMinLoopStartCount()) {
                        --actual;
                    }
                    if (actual >= 0 && actual < pager.getActualItemCount()) {
                        singleTouchListener.onIndexChanged(actual);
                    }
                }
            }
        });

        // A single item gets no jump. post queues jumpToPosition until after the current message,
        // so it runs on the pager after the new adapter data has been applied.
        if (newslist.size() > 1) {
            post(new Runnable() {
                @Override
                public void run() {
                    pager.jumpToPosition(0, 1);
                }
            });
        }
    }

}
