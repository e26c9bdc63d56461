/*
 * Lays out a title above a FlowLayout of words, and fills the words from a hot-search request the
 * first time it is attached to a window. Success shows the returned words. Failure or null data
 * shows none, which leaves the next attach free to request again. A tap on a chip reaches the
 * SearchItemClickListener held at the moment of the tap. setWords can also be called directly to
 * show other words.
 */
package com.drabetro.cloud.views;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drabetro.cloud.entities.HotWordEntity;
import com.drabetro.cnhubei.R;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.base.CmsBackgroundSubscriber;

import java.util.List;

/**
 * The hot search words the server recommends, under a "hot search" title; tapping one searches
 * for it. The words are loaded when the view is created.
 */
public class HotWordsView extends LinearLayout {

    public interface SearchItemClickListener {
        void onSearchItemClick(String keyword);
    }

    private FlowLayout wordsLayout;
    private SearchItemClickListener listener;

    public HotWordsView(Context context) {
        this(context, null);
    }

    public HotWordsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setOrientation(VERTICAL);
        // One 10dp value serves as the view's padding, the gap between chips and the gap above
        // them.
        int padding = getResources().getDimensionPixelSize(R.dimen.DIMEN_10DP);
        setPadding(padding, padding, padding, padding);
        TextView title = new TextView(context);
        title.setText(R.string.hot_search);
        title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        title.setTextColor(getResources().getColor(R.color.color_333333));
        addView(title);
        wordsLayout = new FlowLayout(context, padding);
        wordsLayout.setPadding(0, padding, 0, 0);
        addView(wordsLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The words are asked for once the view is shown, not while a layout is being inflated.
        if (!isInEditMode() && wordsLayout.getChildCount() == 0) {
            loadHotWords();
        }
    }

    public void setOnSearchItemClickListener(SearchItemClickListener listener) {
        this.listener = listener;
    }

    public void setHotWordsViewVisible(int visibility) {
        setVisibility(visibility);
    }

    private void loadHotWords() {
        CTMediaCloudRequest.getInstance().requestHotSearchWords(HotWordEntity.class, new CmsBackgroundSubscriber<HotWordEntity>(getContext()) {
            @Override
            public void onSuccess(HotWordEntity entity) {
                // A null entity, like a failure, ends in setWords(null), which clears the chips.
                setWords(entity == null ? null : entity.data);
            }

            @Override
            public void onFailure(String message) {
                setWords(null);
            }
        });
    }

    /** Shows words as tappable chips; a tap searches for the word. */
    public void setWords(List<String> words) {
        wordsLayout.setWords(words, new FlowLayout.OnWordClickListener() {
            @Override
            public void onWordClick(String word) {
                // The listener is read at tap time, so one set after the words appear still gets
                // the taps.
                if (listener != null) {
                    listener.onSearchItemClick(word);
                }
            }
        });
    }
}
