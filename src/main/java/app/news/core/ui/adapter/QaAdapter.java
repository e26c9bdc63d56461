/*
 * Renders a question thread as chat bubbles. Each row is a LinearLayout holding a single TextView.
 * The first entry defines the asker: entries with the asker's member id sit at the start in grey
 * with dark text, and all others sit at the end in the theme colour with white text. Bubble width
 * is capped using the displayWidth given to the constructor.
 */
package app.news.core.ui.adapter;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drabetro.cloud.adapters.BaseListAdapter;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.officialaccount.entity.PlatformQAEntity;
import com.drabetro.cnhubei.R;

import java.util.List;

/**
 * A question and its follow-ups as a conversation: what the asker wrote on the left, the
 * account's answers on the right in the theme colour, each bubble at most three quarters of
 * the display width.
 */
public class QaAdapter extends BaseListAdapter<PlatformQAEntity> {
    /**
     * Width in pixels used for the bubble cap; it is fixed when the adapter is built.
     */
    private final int displayWidth;

    public QaAdapter(Context context, List<PlatformQAEntity> items, int displayWidth) {
        setItems(context, items);
        this.displayWidth = displayWidth;
    }

    @Override
    protected View createItemView(int position, View convertView, ViewGroup parent) {
        LinearLayout row;
        TextView bubble;
        // A recycled row is recognized by its type and reuses its single child. Padding, text size
        // and maximum width are set only on new rows and never change afterwards.
        if (convertView instanceof LinearLayout) {
            row = (LinearLayout) convertView;
            bubble = (TextView) row.getChildAt(0);
        } else {
            row = new LinearLayout(context);
            row.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            int padding = context.getResources().getDimensionPixelSize(R.dimen.DIMEN_10DP);
            // Horizontal padding is 1.5 times DIMEN_10DP and vertical padding is half of it. For
            // example, a 20 px dimension gives 30 px at the sides and 10 px at top and bottom.
            row.setPadding(padding + padding / 2, padding / 2, padding + padding / 2, padding / 2);
            bubble = new TextView(context);
            bubble.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
            bubble.setPadding(padding, padding, padding, padding);
            // Three quarters of the display width; for example, 1080 px gives bubbles at most 810
            // px wide.
            bubble.setMaxWidth(displayWidth * 3 / 4);
            row.addView(bubble);
        }
        PlatformQAEntity entry = getItem(position);
        String askerId = getItem(0).getMemberId();
        // Position 0 is always the asker's. If entry 0 has a null member id, only that first row
        // is placed on the asker's side.
        boolean fromAsker = position == 0 || (askerId != null && askerId.equals(entry.getMemberId()));
        row.setGravity(fromAsker ? Gravity.START : Gravity.END);
        // A new background is built on every bind because the colour depends on the row, and a
        // recycled view would otherwise keep the old one. Its corner radius is half of DIMEN_10DP.
        GradientDrawable background = new GradientDrawable();
        background.setCornerRadius(context.getResources().getDimensionPixelSize(R.dimen.DIMEN_10DP) / 2f);
        background.setColor(fromAsker ? context.getResources().getColor(R.color.color_f2f2f2) : ActivityUtils.getThemeColor(context));
        bubble.setBackground(background);
        bubble.setTextColor(fromAsker ? context.getResources().getColor(R.color.color_333333) : context.getResources().getColor(R.color.color_ffffff));
        bubble.setText(entry.getQuestion());
        return row;
    }
}
