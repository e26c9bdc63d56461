/*
 * Inflates the emoji panel layout, fills its pager with an adapter built from a fixed list of
 * emoji code points split into pages of pageSize, and ties the dot indicator to that pager. Item
 * clicks pass through a filter inside init before reaching the listener given to
 * setOnEmojiItemClick. That listener can be set after construction because the filter reads the
 * field at click time. The panel starts hidden, so callers have to make it visible themselves.
 */
package com.drabetro.cloud.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.ViewPager;

import com.drabetro.cloud.adapters.EmojiPagerAdapter;
import com.drabetro.cnhubei.R;

public class EmojiViewPager extends RelativeLayout {

    protected Context context;
    protected ViewPager viewPager;
    protected EmojiIndicatorPointsView pointsView;
    private EmojiPagerAdapter adapter;
    private OnEmojiItemClickListener itemClickListener;
    /**
     * The array holds 58 entries; both the page count and the adapter are derived from its length.
     */
    private int[] emojiCodes = {0x1f601, 0x1f602, 0x1f603, 0x1f604, 0x1f605,
            0x1f606, 0x1f609, 0x1f60a, 0x1f60b, 0x1f60c,
            0x1f60d, 0x1f60f, 0x1f612, 0x1f613, 0x1f614,
            0x1f616, 0x1f618, 0x1f61a, 0x1f61c, 0x1f61d, 0x1f61e, 0x1f620,
            0x1f621, 0x1f622, 0x1f623, 0x1f624, 0x1f625, 0x1f628, 0x1f629,
            0x1f62a, 0x1f62b, 0x1f62d, 0x1f630, 0x1f631, 0x1f632, 0x1f633,
            0x1f635, 0x1f637, 0x1f638, 0x1f639, 0x1f63a, 0x1f63b, 0x1f63c,
            0x1f63d, 0x1f63e, 0x1f63f, 0x1f640, 0x1f645, 0x1f646, 0x1f647,
            0x1f648, 0x1f649, 0x1f64a, 0x1f64b, 0x1f64c, 0x1f64d, 0x1f64e,
            0x1f64f};
    /**
     * Number of array entries given to each page; it is also the divisor used for the page count.
     */
    private int pageSize = 23;

    public interface OnEmojiItemClickListener {
        void onItemClick(AdapterView<?> adapterView, View view, int i, long l,
                         int index, boolean isEmoji);
    }

    public void setOnEmojiItemClick(OnEmojiItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public EmojiViewPager(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public EmojiViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public EmojiViewPager(Context context) {
        super(context);
        init(context);
    }

    /**
     * 初始化
     * 
     * @param context
     */
    protected void init(Context context) {
        this.context = context;

        // Inflates into this view itself, so the findViewById calls below search the children of
        // emoji_view.
        RelativeLayout.inflate(context, R.layout.emoji_view, this);

        // 初始化界面
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        // 设置适配器
        adapter = new EmojiPagerAdapter(this.context, emojiCodes, pageSize);
        adapter.setOnItemClickListener(new EmojiPagerAdapter.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i,
                    long l, int index, boolean isEmoji) {
                // Clicks with index 0 that are not emoji are dropped here and never reach the
                // outside listener.
                if (index == 0 && !isEmoji) return;
                if (itemClickListener != null)
                    itemClickListener.onItemClick(adapterView, view, i, l, index,
                            isEmoji);
            }
        });
        viewPager.setAdapter(adapter);
        // 将点状的指示器页面与viewpager绑定在一起
        pointsView = (EmojiIndicatorPointsView) findViewById(R.id.points_view);
        // Ceiling division: 58 % 23 = 12, which is not zero, so 58 / 23 + 1 = 3 dots; a length of
        // 46 would give exactly 2.
        pointsView.setCount(((emojiCodes.length % pageSize) != 0 ? emojiCodes.length
                / pageSize + 1
                : emojiCodes.length / pageSize));
        // Registers the indicator as the pager's page listener after setCount, so the dots already
        // exist when pages are selected.
        pointsView.setViewPager(viewPager); // 绑定emoji的viewpager

        this.setVisibility(View.GONE);

    }

}
