/*
 * Shows a flat list in which an item with contents becomes a FlowLayout of word chips and any
 * other item becomes a header row. A header has a title and an optional action at its end. Hidden
 * items stay in the list, bound as gone with zero height, so positions still match the data.
 * Action taps and word taps go to two separate listeners, each read at tap time, so either may be
 * set or replaced later.
 */
package com.drabetro.cloud.adapters;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cmstopcloud.librarys.utils.BgTool;
import com.drabetro.cloud.entities.SearchHistoryHotItem;
import com.drabetro.cloud.views.FlowLayout;
import com.drabetro.cnhubei.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The search page's recent and hot words: a section header (title, and an action such as
 * "clear") followed by its words as tappable chips. Items marked not visible are skipped.
 */
public class SearchHistoryHotAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Hears a tap on a header's action, with the header item itself.
     */
    public interface SearchHistoryItemListener {
        void onActionClick(SearchHistoryHotItem action);
    }

    /**
     * Hears a tap on one word chip, with its text.
     */
    public interface KeywordClickListener {
        void onKeywordClick(String keyword);
    }

    private static final int TYPE_HEADER = 1;
    private static final int TYPE_WORDS = 2;

    private final Context context;
    /**
     * The caller's list is kept, not copied. getData returns this same object.
     */
    private List<SearchHistoryHotItem> data = new ArrayList<>();
    private SearchHistoryItemListener searchHistoryItemListener;
    private KeywordClickListener keywordClickListener;

    public SearchHistoryHotAdapter(Context context) {
        this.context = context;
    }

    /** Shows items, kept as given: later changes show after a notify. */
    public void setData(List<SearchHistoryHotItem> items) {
        data = items == null ? new ArrayList<SearchHistoryHotItem>() : items;
        notifyDataSetChanged();
    }

    public List<SearchHistoryHotItem> getData() {
        return data;
    }

    public void setSearchHistoryItemListener(SearchHistoryItemListener listener) {
        this.searchHistoryItemListener = listener;
    }

    public void setKeywordClickListener(KeywordClickListener listener) {
        this.keywordClickListener = listener;
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Only a null contents list makes a header. An empty list still gets a word row.
        return data.get(position).contents != null ? TYPE_WORDS : TYPE_HEADER;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int padding = context.getResources().getDimensionPixelSize(R.dimen.DIMEN_10DP);
        View view;
        if (viewType == TYPE_WORDS) {
            // The FlowLayout is given the same padding value used for the row.
            view = new FlowLayout(context, padding);
        } else {
            LinearLayout header = new LinearLayout(context);
            header.setGravity(Gravity.CENTER_VERTICAL);
            TextView title = new TextView(context);
            title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
            title.setTextColor(context.getResources().getColor(R.color.color_333333));
            // Weight 1 lets the title take the spare width, which pushes the action to the row's
            // end.
            header.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            TextView action = new TextView(context);
            action.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
            header.addView(action);
            view = header;
        }
        // The bottom padding is 0, so rows stack on their top padding only.
        view.setPadding(padding, padding, padding, 0);
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // RecyclerView.ViewHolder is abstract, so an empty anonymous subclass holds the view.
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final SearchHistoryHotItem item = data.get(position);
        // Gone alone would not free the space, so the height is also set to 0. Visible items
        // restore wrap_content, because a recycled holder may have been hidden before. The params
        // are never null, since onCreateViewHolder sets them.
        holder.itemView.setVisibility(item.isVisible ? View.VISIBLE : View.GONE);
        ViewGroup.LayoutParams params = holder.itemView.getLayoutParams();
        params.height = item.isVisible ? ViewGroup.LayoutParams.WRAP_CONTENT : 0;
        holder.itemView.setLayoutParams(params);
        // The view's class is tested instead of the view type, and it gives the same answer
        // because each type gets its own view class.
        if (holder.itemView instanceof FlowLayout) {
            bindWords((FlowLayout) holder.itemView, item.contents);
            return;
        }
        LinearLayout header = (LinearLayout) holder.itemView;
        ((TextView) header.getChildAt(0)).setText(item.title);
        TextView action = (TextView) header.getChildAt(1);
        // Only a positive actionId shows the action. Without an actionName, the clear glyph is
        // drawn in gray instead of text.
        if (item.actionId > 0) {
            action.setVisibility(View.VISIBLE);
            if (item.actionName != null) {
                action.setText(item.actionName);
            } else {
                BgTool.setTextColorAndIcon(context, action, R.string.text_icon_clear, R.color.color_999999, true);
            }
            // The item is captured per bind, so a recycled header reports the item it now shows.
            action.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (searchHistoryItemListener != null) {
                        searchHistoryItemListener.onActionClick(item);
                    }
                }
            });
        } else {
            // This must be hidden here, or a recycled header would keep an earlier item's action.
            action.setVisibility(View.GONE);
        }
    }

    private void bindWords(FlowLayout flow, List<String> words) {
        flow.setWords(words, new FlowLayout.OnWordClickListener() {
            @Override
            public void onWordClick(String word) {
                if (keywordClickListener != null) {
                    keywordClickListener.onKeywordClick(word);
                }
            }
        });
    }
}
