/*
 * Shows a vertical stack of one to three marquee rows taken from a news list. setItems clears the
 * old rows and splits the list: the first item gets its own row, the next two share a row, and
 * items 3 and 4 share a third row. Each row scrolls its titles in turn, changing at most once
 * every five seconds after a marquee pass ends. Tapping a row opens the news detail at the row's
 * current index within that row's own sublist.
 */
package com.drabetro.cloud.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cnhubei.R;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class TopComponentView extends LinearLayout {

    public TopComponentView(Context context) {
        this(context, null);
    }

    private void initView() {
        setOrientation(VERTICAL);
        // Uses 15dp padding on the left and right and 8dp on top, with no bottom padding.
        int horizontalPadding = getResources().getDimensionPixelSize(R.dimen.DIMEN_15DP);
        setPadding(horizontalPadding, getResources().getDimensionPixelSize(R.dimen.DIMEN_8DP),
                horizontalPadding, 0);
    }

    /**
     * Null or empty lists add no row, so setItems can hand over a sublist of any size.
     */
    private void addMarqueeView(List<NewItem> list) {
        if (list == null || list.size() == 0) {
            return;
        }
        // A single counter is captured by both the click and the completion lambdas, so a tap
        // opens whichever title the row is showing.
        AtomicInteger position = new AtomicInteger();
        MarqueeView view = new MarqueeView(getContext());
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout
                .LayoutParams.MATCH_PARENT, getResources().getDimensionPixelOffset(R.dimen
                .DIMEN_30DP));
        view.setTextSize(getResources().getDimensionPixelSize(R.dimen.DIMEN_18DP));
        view.setTextSpeed(0.5F);
        view.setTextColor(ContextCompat.getColor(getContext(), R.color.color_333333));
        view.setText(list.get(position.get()).getTitle());
        // The tag holds the time of the last title change, which the completion callback reads
        // back as a long.
        view.setTag(System.currentTimeMillis());
        view.setOnClickListener(v -> {
            // The counter only grows, so modulo keeps it in range; with two titles after three
            // changes, 3 % 2 = 1.
            int pos = position.get() % list.size();
            ActivityUtils.startNewsDetailActivity(getContext(), pos, list);
        });
        // 每条标题至少停留5秒后切换到下一条
        view.setOnMarqueeCompleteListener(() -> view.postDelayed(() -> {
            // This runs 5000 ms after a marquee pass ends. If the title changed less than 5000 ms
            // ago, the change is skipped and waits for the next completion.
            long startTime = (long) view.getTag();
            long endTime = System.currentTimeMillis();
            if (endTime - startTime < 5000) {
                return;
            }
            view.setTag(endTime);
            int index = position.incrementAndGet();
            view.setText(list.get(index % list.size()).getTitle());
        }, 5000));
        addView(view, layoutParams);
    }

    public TopComponentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public void setItems(List<NewItem> items) {
        removeAllViews();

        // items must not be null; an empty list leaves the view with no rows.
        if (items.size() == 1) {
            addMarqueeView(items);
        } else if (items.size() >= 2 && items.size() < 4) {
            addMarqueeView(items.subList(0, 1));
            addMarqueeView(items.subList(1, items.size()));
        } else if (items.size() >= 4) {
            addMarqueeView(items.subList(0, 1));
            addMarqueeView(items.subList(1, 3));
            // For example, 4 items give rows [0], [1, 2], [3], and 9 items give [0], [1, 2], [3,
            // 4]; items from index 5 on are not shown.
            if (items.size() > 5) {
                addMarqueeView(items.subList(3, 5));
            } else {
                addMarqueeView(items.subList(3, items.size()));
            }
        }
    }
}
