/*
 * Shows stored search words as rows built in code. Each row has a stretching word label and a
 * trailing delete mark. Row taps go through the base adapter's item listener. Delete taps go to a
 * separate delete listener, which must change the list, after which the adapter redraws.
 * setMaxSize caps how many rows are shown without shortening the list itself.
 */
package app.cloud.common.poa.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.cloud.common.poa.utils.SearchHistoryHelper;

import com.cmstopcloud.librarys.utils.BgTool;
import com.drabetro.cnhubei.R;

/**
 * The recent search words, newest first, at most maxSize of them shown; each row has the word
 * (tap to search it again) and a delete mark.
 */
public class SearchHistoryAdapter extends RecyclerListAdapter<String> {
    /**
     * Starts unlimited, so every word is shown until setMaxSize is called.
     */
    private int maxSize = Integer.MAX_VALUE;
    private SearchHistoryHelper.OnItemDeleteListener deleteListener;

    public SearchHistoryAdapter(Context context) {
        super(context);
    }

    public void setOnItemDeleteListener(SearchHistoryHelper.OnItemDeleteListener listener) {
        this.deleteListener = listener;
    }

    public void setMaxSize(int maxSize) {
        this.maxSize = maxSize;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // Caps only what is shown: with 12 words and maxSize 10, ten rows appear and the list
        // still holds 12.
        return Math.min(list.size(), maxSize);
    }

    @Override
    protected View createView(ViewGroup parent, int viewType) {
        LinearLayout row = new LinearLayout(context);
        row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        row.setGravity(Gravity.CENTER_VERTICAL);
        int padding = context.getResources().getDimensionPixelSize(R.dimen.DIMEN_10DP);
        // The sides get one and a half times the base padding: a 10 px dimension gives 15 px left
        // and right and 10 px top and bottom.
        row.setPadding(padding + padding / 2, padding, padding + padding / 2, padding);
        TextView word = new TextView(context);
        word.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        word.setTextColor(context.getResources().getColor(R.color.color_333333));
        word.setSingleLine(true);
        // Zero width with weight 1 lets the word take all the width the delete mark leaves, so
        // long words are cut instead of pushing the mark off the row.
        row.addView(word, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        TextView delete = new TextView(context);
        delete.setPadding(padding, 0, 0, 0);
        BgTool.setTextColorAndIcon(context, delete, R.string.text_icon_clear, R.color.color_dddddd, true);
        row.addView(delete);
        return row;
    }

    @Override
    protected void bindView(View view, String word, final int position) {
        LinearLayout row = (LinearLayout) view;
        ((TextView) row.getChildAt(0)).setText(word);
        row.getChildAt(1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (deleteListener != null) {
                    // The listener is expected to remove the word; the redraw that follows shows
                    // the shorter list. With no listener, the tap does nothing at all.
                    deleteListener.onItemDelete(v, position);
                    notifyDataSetChanged();
                }
            }
        });
    }
}
