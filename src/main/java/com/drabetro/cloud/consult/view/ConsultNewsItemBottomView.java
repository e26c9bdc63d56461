/*
 * Reuses the parent's bottom-style news item view for consult items. It binds through the parent,
 * then forces the tag view visible and fills it from the item's status. It also hides the parent's
 * extra text and leaves the bottom tag untouched.
 */
package com.drabetro.cloud.consult.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.shared.modules.consult.utils.ConsultItemClickHelper;

import com.drabetro.cloud.consult.entity.ConsultNewsItem;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.views.FiveNewsItemBottomView;
import com.drabetro.cnhubei.R;
import com.cmstopcloud.librarys.views.refresh.RecyclerViewWithHeaderFooter;

public class ConsultNewsItemBottomView extends FiveNewsItemBottomView {
    public ConsultNewsItemBottomView(Context context) {
        super(context);
    }

    public ConsultNewsItemBottomView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public ConsultNewsItemBottomView(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
    }

    public void bindConsultItem(ConsultNewsItem consultNewsItem, RecyclerView.ViewHolder viewHolder) {
        // The parent binding runs first, so the tag changes below are applied after it.
        super.bindItem(null, consultNewsItem, viewHolder);
        this.tagView.setVisibility(View.VISIBLE);
        // The tag is made visible before the status helper styles it, whatever the status value
        // is.
        ConsultItemClickHelper.showStatus(getContext(), this.tagView, consultNewsItem.getStatus());
    }

    @Override
    protected void bindExtra(NewItem newItem, TextView textView, RecyclerViewWithHeaderFooter recyclerViewWithHeaderFooter, RecyclerView.ViewHolder viewHolder) {
        // Extra text is always hidden; the other arguments are ignored.
        textView.setVisibility(View.GONE);
    }

    @Override
    protected int getLayoutId() {
        // Layout resource used in place of the parent's layout.
        return R.layout.consult_view_news_item_style_bottom;
    }

    /**
     * Left empty, so this class sets no bottom tag.
     */
    @Override
    protected void setBottomTag(NewItem newItem, TextView textView) {
    }
}
