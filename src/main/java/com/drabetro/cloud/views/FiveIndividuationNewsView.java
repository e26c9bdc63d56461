/*
 * A BaseIndividuationNewsView variant that shows its items as a vertical list inside its own
 * layout. initView runs the base set-up first and then wires the list and its adapter. renderItems
 * hands each new data set to the adapter and forwards item clicks to the inherited
 * itemClickListener.
 */
package com.drabetro.cloud.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.drabetro.cloud.adapters.MyPropertyAdapter;
import com.drabetro.cloud.entities.IndividuationListEntity;
import com.drabetro.cnhubei.R;
import com.cmstopcloud.librarys.views.refresh.RecyclerViewWithHeaderFooter;
import com.cmstopcloud.librarys.views.refresh.RefreshItemListener;

public class FiveIndividuationNewsView extends BaseIndividuationNewsView {
    private RecyclerViewWithHeaderFooter recyclerView;
    private MyPropertyAdapter adapter;

    public FiveIndividuationNewsView(Context context) {
        super(context);
    }

    public FiveIndividuationNewsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FiveIndividuationNewsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.five_individuation_news_view;
    }

    @Override
    protected void initView(Context context) {
        super.initView(context);
        recyclerView = (RecyclerViewWithHeaderFooter) findViewById(R.id.individuation_news_view_recyclerview);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        // The value 1 is LinearLayoutManager.VERTICAL.
        layoutManager.setOrientation(1);
        // Nested scrolling is turned off, so an enclosing scroll container does the scrolling
        // instead of this list.
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new MyPropertyAdapter(context, recyclerView);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void renderItems(IndividuationListEntity data) {
        adapter.setData(data.getLists());
        // The listener is replaced on every render. It reads itemClickListener at click time, so a
        // listener set later still receives clicks, with the arguments reordered as view, then
        // position.
        adapter.setOnItemClickListener(new RefreshItemListener.OnItemClickListener() {
            @Override
            public void onItemClick(int position, View view) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(view, position);
                }
            }
        });
    }
}
