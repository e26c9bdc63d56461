/*
 * Fills a titled block with the app's standard news rows, stacked in a vertical LinearLayout
 * instead of the base layout's recycler, which it hides. initView must run before the first
 * renderItems, because it creates the row container. Each render rebuilds every row. Each row's
 * click goes to the inherited itemClickListener with the row's index.
 */
package com.drabetro.cloud.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.drabetro.cloud.base.NewsItemUtils;
import com.drabetro.cloud.entities.IndividuationListEntity;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cnhubei.R;

import java.util.List;

/**
 * A titled block of news rows on the personal page of the older templates: each item is the
 * app's standard news row, and a tap reports its index.
 */
public class IndividuationNewsView extends BaseIndividuationNewsView {

    /**
     * Created in initView and owned by this view. renderItems empties and refills it, so it must
     * exist before the first render.
     */
    private LinearLayout rowsLayout;

    public IndividuationNewsView(Context context) {
        super(context);
    }

    public IndividuationNewsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.five_individuation_news_view;
    }

    @Override
    protected void initView(Context context) {
        super.initView(context);
        // The layout's recycler is hidden when present, and the rows are added below it instead.
        View recycler = findViewById(R.id.individuation_news_view_recyclerview);
        if (recycler != null) {
            recycler.setVisibility(GONE);
        }
        rowsLayout = new LinearLayout(context);
        rowsLayout.setOrientation(VERTICAL);
        addView(rowsLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    @Override
    protected void renderItems(IndividuationListEntity entity) {
        // Clearing first keeps a second render from appending to the rows of the first.
        rowsLayout.removeAllViews();
        List<NewItem> items = entity.getLists();
        for (int i = 0; i < items.size(); i++) {
            // A final copy of i for the listener. It is the item's position in entity.getLists().
            final int index = i;
            View row = NewsItemUtils.getNewsItemView(context, items.get(i), i, null, rowsLayout, null);
            row.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(v, index);
                    }
                }
            });
            rowsLayout.addView(row);
        }
    }
}
