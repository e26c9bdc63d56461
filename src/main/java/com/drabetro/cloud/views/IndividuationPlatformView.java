/*
 * Builds a theme-coloured rule, a title line and a horizontal RecyclerView of account cards driven
 * by IndividuationPlatformAdapter, all in code. bindPlatformData sets the title and hands the
 * account list to the adapter. Card taps come back through the adapter's item listener and are
 * forwarded to cardClickListener. Follow-button taps go from the adapter straight to the listener
 * passed to setOnIndividuationPlatformFollowClickListener. Card taps read the field when the tap
 * happens, so their listener may be set before or after binding.
 */
package com.drabetro.cloud.views;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.drabetro.cloud.adapters.BaseRecyclerAdapter;
import com.drabetro.cloud.adapters.IndividuationPlatformAdapter;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.entities.IndividuationListEntity;
import com.drabetro.cnhubei.R;

/**
 * A titled, sideways-scrolling row of official-account cards on the personal page. A tap on a
 * card and a tap on its follow button are reported apart, with the card's index.
 */
public class IndividuationPlatformView extends LinearLayout {

    public interface OnPlatformFollowClickListener {
        void onFollowClick(View v, int index);
    }

    public interface OnPlatformCardClickListener {
        void onCardClick(View v, int index);
    }

    private final TextView nameView;
    private final IndividuationPlatformAdapter adapter;
    /**
     * Read on each card tap, so while it is null a tap is simply dropped.
     */
    private OnPlatformCardClickListener cardClickListener;

    public IndividuationPlatformView(Context context) {
        this(context, null);
    }

    public IndividuationPlatformView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        int padding = getResources().getDimensionPixelSize(R.dimen.DIMEN_10DP);
        View line = new View(context);
        line.setBackgroundColor(ActivityUtils.getThemeColor(context));
        // The rule is a fifth of the 10dp padding tall, but never under 1px. For example, at
        // density 2.0 the padding is 20px and the rule 4px. With under 5px of padding it stays
        // 1px.
        addView(line, new LayoutParams(LayoutParams.MATCH_PARENT, Math.max(1, padding / 5)));
        nameView = new TextView(context);
        nameView.setPadding(padding, padding, padding, padding);
        nameView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        nameView.setTextColor(getResources().getColor(R.color.color_333333));
        addView(nameView);
        RecyclerView recyclerView = new RecyclerView(context);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        // Nested scrolling is off, so this sideways list does not take part in nested scrolling
        // with the page that holds it.
        recyclerView.setNestedScrollingEnabled(false);
        adapter = new IndividuationPlatformAdapter(context);
        // The adapter's position is passed on unchanged as the card index.
        adapter.setListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                if (cardClickListener != null) {
                    cardClickListener.onCardClick(view, position);
                }
            }
        });
        recyclerView.setAdapter(adapter);
        addView(recyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /** Shows the entity's title and its official accounts; without accounts the view hides. */
    public void bindPlatformData(IndividuationListEntity entity) {
        // A null entity or a null account list hides the whole block, title included. An empty
        // list is still bound and leaves the title showing.
        if (entity == null || entity.getCtmedia() == null) {
            setVisibility(GONE);
            return;
        }
        nameView.setText(entity.getTitle());
        adapter.setData(getContext(), entity.getCtmedia());
    }

    public void setOnIndividuationPlatformFollowClickListener(OnPlatformFollowClickListener listener) {
        // Passed straight to the adapter, which reports follow taps. This view keeps no copy.
        adapter.setPlatformListener(listener);
    }

    public void setOnCardSlideNewsViewItemClickListener(OnPlatformCardClickListener listener) {
        this.cardClickListener = listener;
    }
}
