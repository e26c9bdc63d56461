/*
 * Splits emojiCodes into pages of pageSize codes and shows each page as an 8-column GridView
 * backed by its own EmojiAdapter. ViewPager calls instantiateItem for a page as it comes near the
 * screen and destroyItem when it leaves. Each grid's tap is turned into a call on the single
 * listener, which is read at tap time. An item value of -1 from EmojiAdapter is reported as the
 * delete key.
 */
package com.drabetro.cloud.adapters;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * The emoji keyboard's pages: each page is a grid of pageSize emoji followed by the delete key.
 */
public class EmojiPagerAdapter extends PagerAdapter {

    /** Reports a tap: the emoji's code point (0 for an empty cell), or the delete key. */
    public interface OnItemClickListener {
        void onItemClick(AdapterView<?> adapterView, View view, int position, long id, int emojiCode, boolean isDelete);
    }

    /**
     * The column count is fixed and does not follow pageSize.
     */
    private static final int COLUMNS = 8;

    private final Context context;
    private final int[] emojiCodes;
    private final int pageSize;
    private OnItemClickListener onItemClickListener;

    public EmojiPagerAdapter(Context context, int[] emojiCodes, int pageSize) {
        this.context = context;
        // A null array becomes empty, so getCount returns 0 and no page is built.
        this.emojiCodes = emojiCodes == null ? new int[0] : emojiCodes;
        this.pageSize = pageSize;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    @Override
    public int getCount() {
        // Ceiling division needs a positive pageSize: 20 codes with pageSize 8 give (20 + 7) / 8 =
        // 3 pages, the last holding 4.
        return (emojiCodes.length + pageSize - 1) / pageSize;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the grid itself as the page key, so identity is the whole test.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int page) {
        List<Integer> codes = new ArrayList<>();
        // The slice is clamped to the array's end: page 2 of 20 codes with pageSize 8 copies
        // indices 16 to 19 only.
        for (int i = page * pageSize; i < Math.min(emojiCodes.length, (page + 1) * pageSize); i++) {
            codes.add(emojiCodes[i]);
        }
        final EmojiAdapter adapter = new EmojiAdapter(context, pageSize);
        adapter.setEmojiCodes(codes);
        GridView grid = new GridView(context);
        grid.setNumColumns(COLUMNS);
        // A transparent selector hides the grid's default press highlight.
        grid.setSelector(new ColorDrawable(Color.TRANSPARENT));
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The field is read at tap time, so a listener set after the pages exist still
                // gets the taps.
                if (onItemClickListener == null) {
                    return;
                }
                int code = (Integer) adapter.getItem(position);
                // Only -1 counts as delete, and any negative code is passed on as 0.
                boolean isDelete = code == -1;
                onItemClickListener.onItemClick(parent, view, position, id, code < 0 ? 0 : code, isDelete);
            }
        });
        // The grid fills the pager. It is returned so that destroyItem can later remove this same
        // view.
        container.addView(grid, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return grid;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
