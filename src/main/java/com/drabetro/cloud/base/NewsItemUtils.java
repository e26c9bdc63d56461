package com.drabetro.cloud.base;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.views.NewsItemBottomView;
import com.drabetro.cloud.views.NewsItemCenterView;
import com.drabetro.cloud.views.NewsItemTopView;
import com.drabetro.cnhubei.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The row of a news list: the title (NewsItemTopView), the picture with its type overlays
 * (NewsItemCenterView) and the source, date, count and type tag (NewsItemBottomView).
 */
public class NewsItemUtils {

    static class NewsItemHolder {
        final NewsItemTopView topView;
        final NewsItemCenterView centerView;
        final NewsItemBottomView bottomView;

        NewsItemHolder(NewsItemTopView topView, NewsItemCenterView centerView, NewsItemBottomView bottomView) {
            this.topView = topView;
            this.centerView = centerView;
            this.bottomView = bottomView;
        }
    }

    public static View getNewsItemView(Context context, NewItem item, int position, View convertView, ViewGroup parent, ListView listView) {
        return getNewsItemView(context, item, position, 1, convertView, parent, listView);
    }

    /**
     * Binds item into convertView when it is a news row, or into a new row. In a feed of more
     * than one column (columnCount) the row fills its column, so it is built the same way.
     */
    public static View getNewsItemView(Context context, NewItem item, int position, int columnCount, View convertView, ViewGroup parent, ListView listView) {
        NewsItemHolder holder = convertView == null ? null : (NewsItemHolder) convertView.getTag(R.id.news_item_center_root);
        if (holder == null) {
            convertView = createRow(context);
            holder = (NewsItemHolder) convertView.getTag(R.id.news_item_center_root);
        }
        // The audio queue is the list's news items; the row's place in it may differ from its
        // place in the list, which can also hold headers and other rows.
        List<NewItem> queue = newsItemsOf(listView, item);
        bind(holder, item, Math.max(0, indexIn(queue, item)), queue);
        holder.centerView.bind(item, position, listView);
        return convertView;
    }

    static View createRow(Context context) {
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.VERTICAL);
        int padding = context.getResources().getDimensionPixelSize(R.dimen.DIMEN_10DP);
        row.setPadding(padding, padding, padding, padding);
        NewsItemTopView top = new NewsItemTopView(context);
        NewsItemCenterView center = new NewsItemCenterView(context);
        NewsItemBottomView bottom = new NewsItemBottomView(context);
        row.addView(top, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        row.addView(center, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        row.addView(bottom, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        row.setTag(R.id.news_item_center_root, new NewsItemHolder(top, center, bottom));
        return row;
    }

    static void bind(NewsItemHolder holder, NewItem item, int position, List<NewItem> newItems) {
        holder.topView.bind(item);
        holder.bottomView.bind(item, position, newItems);
    }

    /** Where item is in list: the same object first, else an equal item; -1 when absent. */
    static int indexIn(List<NewItem> list, NewItem item) {
        if (list == null) {
            return -1;
        }
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i) == item) {
                return i;
            }
        }
        return list.indexOf(item);
    }

    static NewsItemHolder holderOf(View row) {
        return (NewsItemHolder) row.getTag(R.id.news_item_center_root);
    }

    /** The news items of the list's adapter, in order, which an audio row plays as its queue. */
    private static List<NewItem> newsItemsOf(ListView listView, NewItem item) {
        List<NewItem> items = new ArrayList<>();
        Adapter adapter = listView == null ? null : listView.getAdapter();
        if (adapter != null) {
            for (int i = 0; i < adapter.getCount(); i++) {
                Object entry = adapter.getItem(i);
                if (entry instanceof NewItem) {
                    items.add((NewItem) entry);
                }
            }
        }
        if (indexIn(items, item) < 0) {
            items.clear();
            items.add(item);
        }
        return items;
    }
}
