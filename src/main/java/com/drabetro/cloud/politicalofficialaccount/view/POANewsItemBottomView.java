/*
 * Bottom part of a news list item for political official accounts: it reuses
 * FiveNewsItemBottomView with its own layout and keeps the tag view hidden.
 */
package com.drabetro.cloud.politicalofficialaccount.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.views.FiveNewsItemBottomView;
import com.drabetro.cnhubei.R;
import com.cmstopcloud.librarys.views.refresh.RecyclerViewWithHeaderFooter;

public class POANewsItemBottomView extends FiveNewsItemBottomView {
    public POANewsItemBottomView(Context context) {
        super(context);
    }

    public POANewsItemBottomView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public POANewsItemBottomView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.poa_view_news_item_style_bottom;
    }

    /**
     * Replaces the superclass's tag setup with nothing, so the tag text is never set here.
     */
    @Override
    protected void setBottomTag(NewItem item, TextView tag) {
    }

    /**
     * Hides the tag on every bind, so it stays hidden however the view was shown before.
     */
    @Override
    protected void bindExtra(NewItem item, TextView tag, RecyclerViewWithHeaderFooter mRecyclerViewWithHeaderFooter, RecyclerView.ViewHolder holder) {
        tag.setVisibility(View.GONE);
    }
}
