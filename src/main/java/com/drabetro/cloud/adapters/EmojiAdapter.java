/*
 * Shows a fixed-size emoji grid page whose cells are emoji, blank padding or a final delete key.
 * The cell count comes from deleteIndex, not from the list. Call setEmojiCodes before the grid
 * asks for items, because getItem and getView read the list directly.
 */
package com.drabetro.cloud.adapters;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import androidx.appcompat.widget.AppCompatTextView;

import com.drabetro.cloud.base.EmojiUtils;
import com.drabetro.cnhubei.R;
import com.cmstopcloud.librarys.utils.BgTool;

import java.util.ArrayList;
import java.util.List;

public class EmojiAdapter extends BaseAdapter {

    private final Context context;
    private List<Integer> emojiCodes;
    /**
     * Index of the delete key; it is also the last cell, because getCount returns deleteIndex + 1.
     */
    private final int deleteIndex;

    public EmojiAdapter(Context context, int deleteIndex) {
        this.context = context;
        this.deleteIndex = deleteIndex;
    }

    public void setEmojiCodes(List<Integer> emojiCodes) {
        // A null list becomes an empty one, so the page then shows only blanks and the delete key.
        this.emojiCodes = emojiCodes == null ? new ArrayList<Integer>() : emojiCodes;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // With deleteIndex 20, the page has 21 cells. Positions 0 to 19 come from the list and
        // position 20 is the delete key.
        return deleteIndex + 1;
    }

    @Override
    public Object getItem(int position) {
        // The emoji check runs first, so a list with more than deleteIndex codes puts an emoji at
        // deleteIndex instead of the delete key. With 15 codes and deleteIndex 20, positions 15 to
        // 19 return -2 and position 20 returns -1.
        if (position < emojiCodes.size()) {
            return emojiCodes.get(position);
        } else if (position == deleteIndex) {
            return -1;
        }
        return -2;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        EmojiViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.emoji_gridview_item, null);
            holder = new EmojiViewHolder();
            holder.emojiView = (AppCompatTextView) convertView.findViewById(R.id.emoji);
            convertView.setTag(holder);
        } else {
            holder = (EmojiViewHolder) convertView.getTag();
        }
        // The size is reset on every bind because a recycled delete cell is left at 26dp.
        holder.emojiView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 22);
        if (position < emojiCodes.size()) {
            holder.emojiView.setText(EmojiUtils.getEmojiStringByUnicode(emojiCodes.get(position)));
        } else if (position == deleteIndex) {
            holder.emojiView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 26);
            BgTool.setTextColorAndIcon(context, holder.emojiView, R.string.text_icon_comment_delete_emoji, R.color.color_666666, true);
        } else {
            // Clears text left over when a recycled emoji cell is reused as padding.
            holder.emojiView.setText("");
        }
        return convertView;
    }

    private class EmojiViewHolder {
        private AppCompatTextView emojiView;
    }
}
