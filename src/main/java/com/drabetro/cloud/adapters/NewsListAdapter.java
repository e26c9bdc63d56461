/*
 * Lists news grouped into sections, where a header is an item whose title is among the category
 * titles and whose content id is null. setData must run first, because it creates the sectionItems
 * map that removeDuplicates and rebuildSection share. Unless the display mode is 2, each section
 * keeps its first five items. Its remaining items are stored in sectionItems under the header's
 * index, and a load-more marker of type 12345 is placed after the section. Tapping that marker
 * runs rebuildSection, which puts the stored items back, drops the marker and calls the
 * RefreshListener. Mode 1 rows are drawn by NewsItemUtils, while other modes use this adapter's
 * single-thumb and triple-thumb holders.
 */
package com.drabetro.cloud.adapters;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.AppImageUtils;
import com.drabetro.cloud.base.ImageOptionsUtils;
import com.drabetro.cloud.base.NewsItemUtils;
import com.drabetro.cloud.base.TemplateManager;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.views.CmsRelativeLayout;
import com.drabetro.cnhubei.R;
import com.cmstopcloud.librarys.utils.AppUtil;
import com.cmstopcloud.librarys.utils.BgTool;
import app.cloud.ui.util.ViewTransitionHelper;
import base.app.core.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class NewsListAdapter extends BaseListAdapter<NewItem> {
    private final ListView listView;
    /**
     * Starts at 1, and setData replaces it on every call.
     */
    private int displayMode = 1;
    /**
     * Titles that mark header items; isSectionHeader matches them exactly against item titles.
     */
    private List<String> categoryTitles = new ArrayList<>();
    private RefreshListener listener;
    /**
     * Maps a header's index in the list given to setData to that section's hidden items; it stays
     * null until setData runs.
     */
    private HashMap<Integer, List<NewItem>> sectionItems;

    public NewsListAdapter(Context context, ListView recyclerView) {
        listView = recyclerView;
        this.context = context;
    }

    /**
     * Rebuilds the current rows so the stored items of the tapped marker's section sit at the end
     * of that section, followed by a refresh in mode 1.
     */
    private void rebuildSection(NewItem loadItem) {
        int section = loadItem.position;
        List<NewItem> data = new ArrayList<>();
        int prePosition = -1;
        for (int i = 0; i < items.size(); i++) {
            NewItem item = items.get(i);
            if (isSectionHeader(item)) {
                // Reaching the next header after the target section means the section has ended,
                // so its hidden items are inserted here, after its marker and before this header.
                if (prePosition != -1 && prePosition == section) {
                    List<NewItem> subItems = sectionItems.get(section);
                    data.addAll(subItems);
                }
                // Header positions were set by removeDuplicates to their original indexes, so they
                // match the section key carried by the marker.
                prePosition = item.position;
            }
            data.add(item);
        }
        // Covers the case where the target section is the last one and no later header closes it.
        if (prePosition != -1 && prePosition == section) {
            List<NewItem> subItems = sectionItems.get(section);
            data.addAll(subItems);
        }
        // Searches backwards for this section's marker and removes only that one; other sections
        // keep their markers.
        for (int i = data.size() - 1; i > 0; i--) {
            NewItem item = data.get(i);
            if (isLoadMore(item)) {
                if (item.position == section) {
                    data.remove(i);
                    break;
                }
            }
        }
        setItems(context, data);
        if (listener != null && displayMode == 1) {
            listener.onRefresh();
        }
    }

    // Hides every item after the fifth one of a section, keeps the hidden items per section
    // and appends a load-more marker to each section that has hidden items.
    private List<NewItem> removeDuplicates(List<NewItem> items) {
        if (displayMode == 2) return items;
        List<NewItem> list = new ArrayList<>();
        int sectionIndex = 0;
        for (int i = 0; i < items.size(); i++) {
            NewItem item = items.get(i);
            if (isSectionHeader(item)) {
                // Records the header's index in this input list, which then serves as the section
                // key for sectionItems, the markers and rebuildSection.
                item.position = i;
                sectionIndex = i;
                list = new ArrayList<>();
                sectionItems.put(sectionIndex, list);
                continue;
            }
            // The offset from the header decides visibility; for example, a header at index 3
            // keeps items 4 to 8 and hides item 9 onward.
            if (i - sectionIndex > 5) {
                item.isVisible = false;
                list.add(item);
            }
        }
        // Removes the hidden items from the passed list itself, walking backwards so the indexes
        // still to be visited stay valid.
        for (int i = items.size() - 1; i >= 0; i--) {
            if (!items.get(i).isVisible) {
                items.remove(i);
            }
        }
        List<NewItem> newItems = new ArrayList<>();
        sectionIndex = -1;
        // Second pass: a marker is added just before each following header, and after the loop for
        // the last section, but only when that section has stored items.
        for (int i = 0; i < items.size(); i++) {
            NewItem item = items.get(i);
            if (isSectionHeader(item)) {
                if (sectionIndex != -1) {
                    if (hasSubItems(sectionIndex)) {
                        NewItem loadItem = new NewItem();
                        loadItem.setType(12345);
                        // The marker carries its section key, which rebuildSection reads when the
                        // marker is tapped.
                        loadItem.position = sectionIndex;
                        newItems.add(loadItem);
                    }
                }
                sectionIndex = item.position;
            }
            newItems.add(item);
        }
        if (sectionIndex != -1) {
            if (hasSubItems(sectionIndex)) {
                NewItem loadItem = new NewItem();
                loadItem.setType(12345);
                loadItem.position = sectionIndex;
                newItems.add(loadItem);
            }
        }
        return newItems;
    }

    private boolean hasSubItems(int sectionIndex) {
        // True only for a section that was seen and has at least one hidden item.
        return sectionItems.containsKey(sectionIndex) && sectionItems.get(sectionIndex).size() > 0;
    }

    // Load-more markers are items of type 12345
    private boolean isLoadMore(NewItem item) {
        return item.getType() == 12345;
    }

    private View getLoadMoreView(View convertView, final NewItem item) {
        LoadMoreHolder container;
        // A recycled row is reused only if it carries a holder under this layout id as tag key, so
        // rows built for other row kinds are not mistaken for it.
        if (convertView != null && convertView.getTag(R.layout.special_load_more_item_layout) != null) {
            container = (LoadMoreHolder) convertView.getTag(R.layout.special_load_more_item_layout);
        } else {
            convertView = LayoutInflater.from(context).inflate(R.layout.special_load_more_item_layout, null);
            container = new LoadMoreHolder(convertView);
            convertView.setTag(R.layout.special_load_more_item_layout, container);
        }

        // The listener is set again on every call because a recycled row may now stand for another
        // section's marker.
        container.loadMoreLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rebuildSection(item);
            }
        });
        return convertView;
    }

    @Override
    protected View createItemView(int position, View convertView, ViewGroup parent) {
        NewItem item = items.get(position);
        // A null entry returns the recycled view unchanged.
        if (item == null) return convertView;
        if (displayMode == 1) {
            if (isLoadMore(item)) {
                convertView = getLoadMoreView(convertView, item);
            } else if (isSectionHeader(item)) {
                convertView = getDividerView(convertView, item);
            } else {
                convertView = NewsItemUtils.getNewsItemView(context, items.get(position), position, convertView, parent, listView);
            }
        } else {
            if (isSectionHeader(item)) {
                convertView = getDividerView(convertView, item);
            } else {
                // Items with app id 2 and at least three thumbnails get the triple-thumb row;
                // every other item gets the single-thumb row.
                if (item.getAppid() == 2 && item.getThumbs() != null && item.getThumbs().size() >= 3) {
                    convertView = getStyle8View(convertView, item);
                } else {
                    convertView = getStyle6View(convertView, item);
                }
            }
        }
        return convertView;
    }

    /**
     * Returns a size unit: twice (10dp + 5dp) is subtracted from the width, and the rest is
     * divided by 48 for template 4 or by 12 otherwise. setThumbSize multiplies this unit, so each
     * thumb gets a third of that width. Example: 960 px left gives a unit of 20 and 320x180 thumbs
     * for template 4, or a unit of 80 and 320x240 thumbs otherwise.
     */
    private float calcThumbWidth(int totalWidth) {
        float newsWidth;
        float thumbWidth;
        if (TemplateManager.getTemplates(context) == 4) {
            newsWidth = totalWidth - (context.getResources().getDimension(R.dimen.DIMEN_10DP) + context.getResources().getDimension(R.dimen.DIMEN_5DP)) * 2;
            thumbWidth = newsWidth / 48;
        } else {
            newsWidth = totalWidth - (context.getResources().getDimension(R.dimen.DIMEN_10DP) + context.getResources().getDimension(R.dimen.DIMEN_5DP)) * 2;
            thumbWidth = newsWidth / 12;
        }

        return thumbWidth;
    }

    private void setThumbSize(ImageView thumb, float thumbWidth) {
        // The cast requires each thumb to sit directly in a LinearLayout.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) thumb.getLayoutParams();
        // Template 4 uses a 16:9 thumb, and every other template uses 4:3.
        if (TemplateManager.getTemplates(context) == 4) {
            params.width = (int) (thumbWidth * 16);
            params.height = (int) (thumbWidth * 9);
        } else {
            params.width = (int) (thumbWidth * 4);
            params.height = (int) (thumbWidth * 3);
        }
        thumb.setLayoutParams(params);
    }

    private View getDividerView(View convertView, NewItem item) {
        CategoryDividerHolder container;
        // Uses the same layout-id tag reuse as the other row builders.
        if (convertView != null && convertView.getTag(R.layout.special_category_divider) != null) {
            container = (CategoryDividerHolder) convertView.getTag(R.layout.special_category_divider);
        } else {
            convertView = LayoutInflater.from(context).inflate(R.layout.special_category_divider, null);
            container = new CategoryDividerHolder(convertView);
            convertView.setTag(R.layout.special_category_divider, container);
        }
        container.bind(item);
        return convertView;
    }

    private View getStyle6View(View convertView, NewItem item) {
        NewsSingleThumbHolder container;
        int layoutId = R.layout.view_news_item_style6;
        // Template 4 and above use the newer layout; because the tag key is the layout id, a row
        // inflated from the other layout is not reused.
        if (TemplateManager.getTemplates(context) >= 4) {
            layoutId = R.layout.view_news_item_style6_new;
        }
        if (convertView != null && convertView.getTag(layoutId) != null) {
            container = (NewsSingleThumbHolder) convertView.getTag(layoutId);
        } else {
            convertView = LayoutInflater.from(context).inflate(layoutId, null);
            container = new NewsSingleThumbHolder(convertView);
            convertView.setTag(layoutId, container);
        }
        container.bind(item);
        return convertView;
    }

    private View getStyle8View(View convertView, NewItem item) {
        NewsThumbHolder container;
        if (convertView != null && convertView.getTag(R.layout.view_news_item_style8) != null) {
            container = (NewsThumbHolder) convertView.getTag(R.layout.view_news_item_style8);
        } else {
            convertView = LayoutInflater.from(context).inflate(R.layout.view_news_item_style8, null);
            container = new NewsThumbHolder(convertView);
            convertView.setTag(R.layout.view_news_item_style8, container);
        }
        container.bind(item);
        return convertView;
    }

    @Override
    public boolean isEnabled(int position) {
        NewItem item = getItem(position);
        // Header rows cannot be selected.
        return !isSectionHeader(item) && super.isEnabled(position);
    }

    /**
     * Must be called before any load-more tap, since it creates sectionItems; the list passed in
     * is changed in place by removeDuplicates.
     */
    public void setData(Context context, List<NewItem> items, List<String> titles, int displayMode) {
        this.categoryTitles = titles;
        this.displayMode = displayMode;
        sectionItems = new HashMap<>();
        items = removeDuplicates(items);
        setItems(context, items);
    }

    public boolean isSectionHeader(NewItem item) {
        return categoryTitles.contains(item.getTitle()) && item.getContentid() == null;
    }

    @Override
    public void setItems(Context context, List<NewItem> items) {
        // Every list stored through this adapter first passes through AppUtil.setReadedProperty,
        // including the lists built by rebuildSection.
        super.setItems(context, AppUtil.setReadedProperty(context, items));
    }

    @Override
    public void addItems(List<NewItem> items) {
        super.addItems(AppUtil.setReadedProperty(context, items));
    }

    public void setRefreshListener(RefreshListener listener) {
        this.listener = listener;
    }

    public interface RefreshListener {
        void onRefresh();
    }

    private class LoadMoreHolder {
        private View loadMoreLayout;
        private TextView loadMoreIcon;

        public LoadMoreHolder(View container) {
            loadMoreLayout = container.findViewById(R.id.load_more_layout);
            loadMoreIcon = container.findViewById(R.id.load_more_icon);
            // The drop-down icon is set once, when the holder is created.
            BgTool.setTextColorAndIcon(container.getContext(), loadMoreIcon, R.string.text_icon_drop_down);
        }
    }

    private class NewsSingleThumbHolder {
        private ImageView thumbView;
        private TextView titleView;
        private TextView timeView;
        private LinearLayout timeLine;
        private LinearLayout tagLayout;
        private TextView tagView;
        private TextView iconView;

        /**
         * The inflated root must be a CmsRelativeLayout, because the constructor casts it to one
         * to pass it the title view.
         */
        public NewsSingleThumbHolder(View container) {
            thumbView = container.findViewById(R.id.news_item_thumb);
            titleView = container.findViewById(R.id.news_item_title);
            timeLine = container.findViewById(R.id.news_time_line);
            tagLayout = container.findViewById(R.id.news_item_tag_icon);
            timeView = container.findViewById(R.id.news_item_time);
            tagView = container.findViewById(R.id.news_item_tag);
            iconView = container.findViewById(R.id.news_item_icon);
            ((CmsRelativeLayout) container).setTextView(titleView);
        }

        public void bind(NewItem item) {
            // With no thumbnail the image is hidden; otherwise a placeholder is shown first, so a
            // recycled row does not keep showing its previous image while the new one loads.
            if (TextUtils.isEmpty(item.getThumb())) {
                thumbView.setVisibility(View.GONE);
            } else {
                thumbView.setVisibility(View.VISIBLE);
                thumbView.setImageResource(R.drawable.loading_more_default_bg);
                AppImageUtils.setNewsItemImage(context, item.getThumb(), thumbView, ImageOptionsUtils.getListOptions(0), R.drawable.loadfail_more_default_bg);
            }
            // Rows are recycled, so the visibilities are reset on every bind before ActivityUtils
            // sets the tag for the item's app id.
            timeLine.setVisibility(View.VISIBLE);
            tagLayout.setVisibility(View.VISIBLE);
            tagView.setVisibility(View.VISIBLE);
            iconView.setVisibility(View.VISIBLE);
            timeView.setText(item.getTimepoint());
            titleView.setText(item.getTitle());
            ViewTransitionHelper.applyReadedStyle(context, item.getIsReaded(), titleView);
            ActivityUtils.setNewsItemTag(context, tagLayout, tagView, iconView, item.getAppid());
        }
    }

    private class NewsThumbHolder {
        private ImageView thumb1;
        private ImageView thumb2;
        private ImageView thumb3;
        private TextView titleView;
        private TextView timeView;
        private LinearLayout timeLine;

        public NewsThumbHolder(View container) {
            thumb1 = container.findViewById(R.id.news_item_thumb1);
            thumb2 = container.findViewById(R.id.news_item_thumb2);
            thumb3 = container.findViewById(R.id.news_item_thumb3);
            titleView = container.findViewById(R.id.news_item_title);
            timeView = container.findViewById(R.id.news_item_time);
            timeLine = container.findViewById(R.id.news_time_line);
            ((CmsRelativeLayout) container).setTextView(titleView);
        }

        public void bind(NewItem item) {
            List<String> thumbs = item.getThumbs();
            // The available width is the screen width minus 40dp, and calcThumbWidth splits it
            // further.
            int totalWidth = (int) (ScreenUtils.getScreenWidth(context) - context.getResources().getDimension(R.dimen.DIMEN_40DP));
            timeLine.setVisibility(View.VISIBLE);
            timeView.setText(item.getTimepoint());
            float thumbWidth = calcThumbWidth(totalWidth);
            setThumbSize(thumb1, thumbWidth);
            setThumbSize(thumb2, thumbWidth);
            setThumbSize(thumb3, thumbWidth);
            // All three slots are reset to the placeholder, so slots without a URL keep it; for
            // example, two thumbs leave thumb3 as the placeholder.
            thumb1.setImageResource(R.drawable.loading_more_default_bg);
            thumb2.setImageResource(R.drawable.loading_more_default_bg);
            thumb3.setImageResource(R.drawable.loading_more_default_bg);
            if (thumbs != null) {
                if (thumbs.size() == 1) {
                    AppImageUtils.setNewsItemImage(context, thumbs.get(0), thumb1, ImageOptionsUtils.getListOptions(1), R.drawable.loadfail_more_default_bg);
                } else if (thumbs.size() == 2) {
                    AppImageUtils.setNewsItemImage(context, thumbs.get(0), thumb1, ImageOptionsUtils.getListOptions(1), R.drawable.loadfail_more_default_bg);
                    AppImageUtils.setNewsItemImage(context, thumbs.get(1), thumb2, ImageOptionsUtils.getListOptions(1), R.drawable.loadfail_more_default_bg);
                } else if (thumbs.size() >= 3) {
                    AppImageUtils.setNewsItemImage(context, thumbs.get(0), thumb1, ImageOptionsUtils.getListOptions(1), R.drawable.loadfail_more_default_bg);
                    AppImageUtils.setNewsItemImage(context, thumbs.get(1), thumb2, ImageOptionsUtils.getListOptions(1), R.drawable.loadfail_more_default_bg);
                    AppImageUtils.setNewsItemImage(context, thumbs.get(2), thumb3, ImageOptionsUtils.getListOptions(1), R.drawable.loadfail_more_default_bg);
                }
            }
            titleView.setText(item.getTitle());
            ViewTransitionHelper.applyReadedStyle(context, item.getIsReaded(), titleView);
        }
    }

    private class CategoryDividerHolder {
        TextView titleView;
        View line1, line2;

        public CategoryDividerHolder(View container) {
            titleView = container.findViewById(R.id.news_item_category_title);
            line1 = container.findViewById(R.id.news_item_line1);
            line2 = container.findViewById(R.id.news_item_line2);
        }

        public void bind(NewItem item) {
            titleView.setText(item.getTitle());
            ViewTransitionHelper.applyReadedStyle(context, item.getIsReaded(), titleView);
            titleView.setText(item.getTitle());
            // Templates 5 and above get dark 15dp text on white with both lines shown, and every
            // other template gets grey 12dp text on a light background with no lines.
            boolean showBothLines = TemplateManager.getTemplates(context) >= 5;
            int textColor = context.getResources().getColor(showBothLines ? R.color.color_333333 : R.color.color_585858);
            int backgroundColor = showBothLines ? Color.WHITE : context.getResources().getColor(R.color.color_eef1f6);
            int textSize = context.getResources().getDimensionPixelSize(showBothLines ? R.dimen.DIMEN_15DP : R.dimen.DIMEN_12DP);
            titleView.setTextColor(textColor);
            titleView.setBackgroundColor(backgroundColor);
            // Pixel units are used because getDimensionPixelSize has already converted the
            // dimension.
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            line1.setVisibility(showBothLines ? View.VISIBLE : View.GONE);
            line2.setVisibility(showBothLines ? View.VISIBLE : View.GONE);
        }
    }
}
