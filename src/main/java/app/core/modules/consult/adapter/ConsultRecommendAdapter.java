/*
 * RecyclerView adapter for consult rows. Each row is a vertical layout built in code, with a top
 * view for the title and a bottom view for the status line. A holder keeps both child views, so
 * binding does not look them up again. The bound item is taken from the base adapter's list by
 * position.
 */
package app.core.modules.consult.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.cmstopcloud.librarys.views.refresh.RecyclerViewWithHeaderFooter;
import com.cmstopcloud.librarys.views.refresh.RefreshItemListener;
import com.drabetro.cloud.consult.entity.ConsultNewsItem;
import com.drabetro.cloud.consult.view.ConsultNewsItemBottomView;
import com.drabetro.cloud.consult.view.ConsultNewsItemTopView;

/**
 * Rows of consults: the title (with its flag badge and search highlight) over the line with the
 * consult's status, time and counts.
 */
public class ConsultRecommendAdapter extends RefreshItemListener<ConsultNewsItem> {

    public ConsultRecommendAdapter(Context context) {
        super(context);
    }

    @Override
    public RecyclerViewWithHeaderFooter.ItemViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        Context ctx = parent.getContext();
        LinearLayout row = new LinearLayout(ctx);
        row.setOrientation(LinearLayout.VERTICAL);
        // Padding is given in dp and turned into pixels: on a density-2 screen that is 30 px left
        // and right and 24 px top and bottom.
        int horizontal = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, ctx.getResources().getDisplayMetrics());
        int vertical = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, ctx.getResources().getDisplayMetrics());
        row.setPadding(horizontal, vertical, horizontal, vertical);
        row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        ConsultNewsItemTopView topView = new ConsultNewsItemTopView(ctx);
        ConsultNewsItemBottomView bottomView = new ConsultNewsItemBottomView(ctx);
        row.addView(topView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        row.addView(bottomView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // The holder keeps the two views so onBindItemViewHolder can fill them directly.
        return new ConsultHolder(row, topView, bottomView);
    }

    @Override
    public void onBindItemViewHolder(RecyclerViewWithHeaderFooter.ItemViewHolder holder, int position) {
        // The cast holds because every item holder comes from onCreateItemViewHolder.
        ConsultHolder consultHolder = (ConsultHolder) holder;
        ConsultNewsItem item = list.get(position);
        consultHolder.topView.bindTitle(item);
        // The bottom view also gets the holder, on top of the item.
        consultHolder.bottomView.bindConsultItem(item, holder);
    }

    static class ConsultHolder extends RecyclerViewWithHeaderFooter.ItemViewHolder {
        final ConsultNewsItemTopView topView;
        final ConsultNewsItemBottomView bottomView;

        ConsultHolder(LinearLayout itemView, ConsultNewsItemTopView topView, ConsultNewsItemBottomView bottomView) {
            super(itemView);
            this.topView = topView;
            this.bottomView = bottomView;
        }
    }
}
