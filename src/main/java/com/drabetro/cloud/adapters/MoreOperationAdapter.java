/*
 * Builds the action list for NewsDetailMoreAdapter, or uses the caller's list, and marks
 * index_position 1 as the action that shows a checked state.
 */
package com.drabetro.cloud.adapters;

import android.content.Context;

import com.drabetro.cnhubei.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The "more" actions of a picture set: like (0), collect (1), share (2), comment (3), save the
 * picture (4) and screen brightness (5). setChecked shows the collect action as done.
 */
public class MoreOperationAdapter extends NewsDetailMoreAdapter {

    /**
     * items null gives the picture set's actions; withoutComment leaves out the comment action
     * (used where commenting is off).
     */
    public MoreOperationAdapter(Context context, List<OperationItem> items, boolean withoutComment) {
        super(context, items == null ? defaultItems(withoutComment) : items);
        // This is set after super, because the base initialises the field to -1 while its
        // constructor runs. It matches by index_position, so a caller's list checks whichever item
        // carries 1.
        checkableIndex = 1;
    }

    /**
     * Each index_position stays fixed when the comment action is left out. Save picture then sits
     * in the fourth cell but still reports 4, so click handling must read index_position rather
     * than the cell's position.
     */
    private static List<OperationItem> defaultItems(boolean withoutComment) {
        List<OperationItem> items = new ArrayList<>();
        items.add(new OperationItem(R.string.text_icon_like_unchecked, R.string.text_icon_like_checked, R.string.zan, 0));
        items.add(new OperationItem(R.string.text_icon_five_uncollected, R.string.text_icon_five_collected, R.string.collect, 1));
        items.add(new OperationItem(R.string.text_icon_five_share, R.string.text_icon_five_share, R.string.share, 2));
        if (!withoutComment) {
            items.add(new OperationItem(R.string.text_icon_comment, R.string.text_icon_comment, R.string.comment, 3));
        }
        items.add(new OperationItem(R.string.text_icon_five_download, R.string.text_icon_five_download, R.string.save_picture, 4));
        items.add(new OperationItem(R.string.text_icon_five_more, R.string.text_icon_five_more, R.string.light_settings, 5));
        return items;
    }
}
