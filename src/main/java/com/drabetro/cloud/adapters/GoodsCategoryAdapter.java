/*
 * Shows a news list grouped under category header rows, where each category shows only its first
 * five entries and gets an expandable load-more row. setData records the category titles and list
 * type, resets the hidden-item map and passes the list through buildDisplayList, which fills that
 * map. Rows are told apart by view type: 12345 is a load-more row, 12346 is a category header, and
 * any other value comes from FiveNewsItemUtils. Tapping a load-more row calls refreshSection,
 * which puts that category's hidden items back into the list, drops the load-more row and notifies
 * the OnDataLoadedListener.
 */
package com.drabetro.cloud.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.cloud.ui.util.ViewTransitionHelper;

import com.drabetro.cloud.base.FiveNewsItemUtils;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cnhubei.R;
import com.cmstopcloud.librarys.utils.AppUtil;
import com.cmstopcloud.librarys.utils.BgTool;
import com.cmstopcloud.librarys.views.refresh.RecyclerViewWithHeaderFooter;
import com.cmstopcloud.librarys.views.refresh.RefreshItemListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class GoodsCategoryAdapter extends RefreshItemListener<NewItem> {
    private OnDataLoadedListener listener;
    private List<String> categoryTitles = new ArrayList<>();
    /**
     * Keyed by the index a category item had in the list passed to setData. It is null until
     * setData runs, and setData must run before any section can be expanded.
     */
    private HashMap<Integer, List<NewItem>> hiddenItems;
    /**
     * 1 by default; the value 2 turns off collapsing, so no load-more rows are created.
     */
    private int listType = 1;
    RecyclerViewWithHeaderFooter recyclerView;

    public GoodsCategoryAdapter(Context context,
                                RecyclerViewWithHeaderFooter recyclerView) {
        super(context);
        this.recyclerView = recyclerView;
        this.context = context;
    }

    // Keeps five items per category, moves the rest into hiddenItems and adds a load-more item (type 12345) after such a category
    private List<NewItem> buildDisplayList(List<NewItem> newsItems) {
        // With listType 2 the list is returned unchanged, and hiddenItems stays empty.
        if (listType == 2) return newsItems;
        List<NewItem> curList = new ArrayList<>();
        int count = 0;
        for (int i = 0; i < newsItems.size(); i++) {
            NewItem item = newsItems.get(i);
            boolean category = isCategoryItem(item);
            if (category) {
                // The original index is stored on the header because removing hidden items below
                // shifts every later index; both the load-more rows and refreshSection use this
                // stored value as the key into hiddenItems.
                item.position = i;
                // The counter restarts at 1 on each header and is tested before it is incremented,
                // so entries counted 1 to 5 stay visible and the sixth and later ones are hidden.
                // For example, header A at 0 followed by entries 1 to 7 keeps 1 to 5 and moves 6
                // and 7 into hiddenItems under key 0.
                count = 1;
                curList = new ArrayList<>();
                hiddenItems.put(i, curList);
            } else {
                if (count > 5) {
                    item.isVisible = false;
                    curList.add(item);
                }
                count++;
            }
        }
        // Walks backwards so that removing an entry does not shift the indexes still to be
        // checked; this edits the caller's list in place.
        for (int j = newsItems.size() - 1; j >= 0; j--) {
            if (!newsItems.get(j).isVisible) {
                newsItems.remove(j);
            }
        }

        List<NewItem> retList = new ArrayList<>();
        int lastCatPosition = -1;
        for (int i = 0; i < newsItems.size(); i++) {
            NewItem item = newsItems.get(i);
            if (isCategoryItem(item)) {
                // A load-more row for the previous category goes just before the next header.
                // Continuing the example with header B at 8 followed by 9 and 10, the result is A,
                // 1 to 5, load(0), B, 9, 10; B has no hidden entries, so it gets no load-more row.
                if (lastCatPosition != -1) {
                    if (hasHiddenItems(lastCatPosition)) {
                        NewItem loadItem = new NewItem();
                        loadItem.setType(12345);
                        loadItem.position = lastCatPosition;
                        retList.add(loadItem);
                    }
                }
                lastCatPosition = item.position;
            }
            retList.add(item);
        }
        // The last category has no following header, so its load-more row is added after the loop.
        if (lastCatPosition != -1 && hasHiddenItems(lastCatPosition)) {
            NewItem loadItem = new NewItem();
            loadItem.setType(12345);
            loadItem.position = lastCatPosition;
            retList.add(loadItem);
        }
        return retList;
    }

    private boolean hasHiddenItems(int position) {
        return hiddenItems.containsKey(position) && hiddenItems.get(position).size() > 0;
    }


    public void setData(List<NewItem> newsItems, List<String> categories, int listtype) {
        this.categoryTitles = categories;
        this.listType = listtype;
        // A fresh map is needed because buildDisplayList writes into it and the keys from an
        // earlier list would no longer apply.
        hiddenItems = new HashMap<>();
        setList(buildDisplayList(newsItems));
    }

    @Override
    public int getCustomItemViewType(int position) {
        NewItem item = items.get(position);
        // Load-more rows are checked before headers. Both use fixed codes that
        // onCreateCustomViewHolder and onBindCustomViewHolder test for.
        if (isLoadMoreItem(item)) return 12345;
        if (isCategoryItem(item)) return 12346;
        return FiveNewsItemUtils.getNewsItemStyle(item);
    }

        @Override
        public RecyclerViewWithHeaderFooter.BaseViewHolder onCreateCustomViewHolder(ViewGroup parent,
        int viewType) {
            if (viewType == 12345) {
                View view = LayoutInflater.from(context)
                        .inflate(R.layout.special_load_more_item_layout, parent, false);
                return new LoadMoreHolder(view);
            }
            if (viewType == 12346) {
                View view = LayoutInflater.from(context)
                        .inflate(R.layout.five_special_category_divider, parent, false);
                return new CategoryHolder(view);
            }
            return FiveNewsItemUtils.getViewHolder(parent, viewType);
        }


        @Override
        public void onBindCustomViewHolder(RecyclerViewWithHeaderFooter.BaseViewHolder viewHolder,
        int position) {
            NewItem item = items.get(position);
            // The type is worked out again from the item, so the holder cast below matches the
            // holder that was created for that type.
            int viewType = getCustomItemViewType(position);
            if (viewType == 12345) {
                LoadMoreHolder holder = (LoadMoreHolder) viewHolder;
                holder.bind(item);
            } else if (viewType == 12346) {
                CategoryHolder holder = (CategoryHolder) viewHolder;
                holder.bind(item);
            } else {
                FiveNewsItemUtils.bindItem(recyclerView, viewHolder, item);
            }
        }

        @Override
        public boolean isItemClickable(int position) {
            // Category headers never count as clickable; load-more rows handle taps through their
            // own listener.
            return !isCategoryItem(getItem(position)) && super.isItemClickable(position);
        }

        @Override
        public void setList(List<NewItem> newsItems) {
            // Every list goes through AppUtil.setReadedProperty, including the list rebuilt by
            // refreshSection.
            super.setList(AppUtil.setReadedProperty(context, newsItems));
        }

        @Override
        public void appendList(List<NewItem> elements) {
            super.appendList(AppUtil.setReadedProperty(context, elements));
        }

        public boolean isCategoryItem(NewItem item) {
            // An entry with a category's title still counts as a normal item if it has a content
            // id.
            return categoryTitles.contains(item.getTitle()) && TextUtils.isEmpty(item.getContentid());
        }

        private boolean isLoadMoreItem(NewItem item) {
            return item.getType() == 12345;
        }

        // Shows the hidden items of the category that the load-more item belongs to
        private void refreshSection(NewItem item) {
            int position = item.position;
            List<NewItem> temp = new ArrayList<>();
            // Holds the stored index of the last header seen. The hidden items are inserted when
            // the next header arrives, so they follow the category's visible entries and its
            // load-more row. In the example, temp becomes A, 1 to 5, load(0), 6, 7, B, and so on.
            int before = -1;
            for (int i = 0; i < items.size(); i++) {
                NewItem newItem = items.get(i);
                if (isCategoryItem(newItem)) {
                    if (before != -1 && before == position) {
                        temp.addAll(hiddenItems.get(position));
                    }
                    before = newItem.position;
                }
                temp.add(newItem);
            }
            // Handles the case where the expanded category is the last one in the list.
            if (before != -1 && before == position) {
                temp.addAll(hiddenItems.get(position));
            }
            // Searches from the end for the load-more row that carries this category's key and
            // removes only that row. The hidden entries stay in the map, but with the row gone
            // they cannot be added a second time.
            for (int j = temp.size() - 1; j > 0; j--) {
                NewItem newItem = temp.get(j);
                if (isLoadMoreItem(newItem) && newItem.position == position) {
                    temp.remove(j);
                    break;
                }
            }
            setList(temp);
            // The listener is told about the change only when listType is 1.
            if (listener != null && listType == 1) {
                listener.onDataChanged();
            }
        }

        public void setListener(OnDataLoadedListener listener) {
            this.listener = listener;
        }

        private class LoadMoreHolder extends RecyclerViewWithHeaderFooter.ItemViewHolder {

            private View loadMoreLayout;
            private TextView loadMoreIcon;

            public LoadMoreHolder(View itemView) {
                super(itemView);
                loadMoreLayout = itemView.findViewById(R.id.load_more_layout);
                loadMoreIcon = itemView.findViewById(R.id.load_more_icon);
                BgTool.setTextColorAndIcon(itemView.getContext(), loadMoreIcon, R.string.text_icon_drop_down);
            }

            public void bind(NewItem item) {
                // The click listener is replaced on every bind, so a recycled holder expands the
                // item it currently shows.
                loadMoreLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        refreshSection(item);
                    }
                });
            }
        }

        private class CategoryHolder extends RecyclerViewWithHeaderFooter.ItemViewHolder {
            TextView titleView;

            public CategoryHolder(View itemView) {
                super(itemView);
                titleView = itemView.findViewById(R.id.news_item_category_title);
            }

            public void bind(NewItem item) {
                titleView.setText(item.getTitle());
                // Styles the header title according to the item's read flag, which setList filled
                // in through AppUtil.
                ViewTransitionHelper.applyReadState(GoodsCategoryAdapter.this.context, item.getIsReaded(), titleView);
                titleView.setText(item.getTitle());
            }
        }

        /**
         * Called after a collapsed category has been expanded.
         */
        public interface OnDataLoadedListener {
            void onDataChanged();
        }
    }
