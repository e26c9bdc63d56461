/*
 * Draws a mixed list in which header entries become plain TextViews and news entries go through
 * FiveNewsItemUtils. isCategory decides the view type, whether a row can be tapped, and which bind
 * path runs, so the three always agree.
 */
package com.drabetro.cloud.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cmstopcloud.librarys.views.refresh.RecyclerViewWithHeaderFooter;
import com.cmstopcloud.librarys.views.refresh.RefreshItemListener;
import com.drabetro.cloud.base.FiveNewsItemUtils;
import com.drabetro.cloud.entities.ImportantNews;
import com.drabetro.cnhubei.R;

import java.util.List;

/**
 * The important-news list: group headers (today, yesterday, earlier: entries with only a category
 * name) followed by their news, drawn in the fifth template's styles.
 */
public class ImportantNewsAdapter extends RefreshItemListener<ImportantNews> {

    /**
     * This must differ from every style FiveNewsItemUtils.getNewsItemStyle returns, or news rows
     * would be given header holders.
     */
    private static final int TYPE_CATEGORY = 12346;

    protected RecyclerViewWithHeaderFooter recyclerView;

    public ImportantNewsAdapter(Context context, RecyclerViewWithHeaderFooter recyclerView) {
        super(context);
        this.context = context;
        this.recyclerView = recyclerView;
    }

    public static boolean isCategory(ImportantNews item) {
        // A header has a non-empty category name and an empty content id. An entry carrying both
        // is news, and null is never a header.
        return item != null && !TextUtils.isEmpty(item.getCategoryName()) && TextUtils.isEmpty(item.getContentid());
    }

    /**
     * The entries shown, headers included. Raw, so that callers may read them as plain news items
     * (List&lt;NewItem&gt;).
     */
    @Override
    @SuppressWarnings("rawtypes")
    public List getList() {
        // Only the declared type changes here, and the list is the parent's.
        return super.getList();
    }

    @Override
    public int getItemViewType(int position) {
        ImportantNews item = getItem(position);
        return isCategory(item) ? TYPE_CATEGORY : FiveNewsItemUtils.getNewsItemStyle(item);
    }

    @Override
    public boolean isEnabled(int position) {
        // Header rows can never be tapped. News rows keep the parent's rule.
        return !isCategory(getItem(position)) && super.isEnabled(position);
    }

    @Override
    public RecyclerViewWithHeaderFooter.BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_CATEGORY) {
            TextView title = new TextView(context);
            int padding = context.getResources().getDimensionPixelSize(R.dimen.DIMEN_10DP);
            // The bottom padding is half the rest, so a 10dp padding gives 10dp on three sides and
            // 5dp below.
            title.setPadding(padding, padding, padding, padding / 2);
            title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
            title.setTextColor(context.getResources().getColor(R.color.color_333333));
            title.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return new RecyclerViewWithHeaderFooter.BaseViewHolder(title);
        }
        return FiveNewsItemUtils.getViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerViewWithHeaderFooter.BaseViewHolder holder, int position) {
        ImportantNews item = getItem(position);
        if (isCategory(item)) {
            ((TextView) holder.itemView).setText(item.getCategoryName());
        } else {
            // The recycler view is passed along for the bind, as in MyPropertyAdapter.
            FiveNewsItemUtils.bindItem(recyclerView, holder, item);
        }
    }
}
