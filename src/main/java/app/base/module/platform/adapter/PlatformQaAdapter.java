/*
 * Builds each list row by hand as a vertical stack of TextViews: the question, an optional
 * answered mark, and the question text of every child entry. A reused row is emptied and refilled
 * on each bind, so rows of different lengths can share one convertView.
 */
package app.base.module.platform.adapter;

import android.content.Context;
import android.util.TypedValue;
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
 * The questions asked of an official account, newest first: each question, then its answers in
 * grey, with an "answered" mark on questions that have one.
 */
public class PlatformQaAdapter extends BaseListAdapter<PlatformQAEntity> {

    /**
     * The raw list goes to the base class's setItems unchecked.
     */
    @SuppressWarnings("unchecked")
    public PlatformQaAdapter(Context context, List items) {
        setItems(context, items);
    }

    @Override
    protected View createItemView(int position, View convertView, ViewGroup parent) {
        // Only a LinearLayout convertView is reused; anything else gets a new row.
        LinearLayout row = convertView instanceof LinearLayout ? (LinearLayout) convertView : newRow();
        row.removeAllViews();
        PlatformQAEntity qa = getItem(position);
        TextView question = text(14, R.color.color_333333);
        question.setText(qa.getQuestion());
        row.addView(question);
        if (qa.isHasAnswer()) {
            // Colour 0 leaves the default, so the theme colour set below is the one used.
            TextView mark = text(12, 0);
            mark.setText(R.string.have_reply);
            mark.setTextColor(ActivityUtils.getThemeColor(context));
            row.addView(mark);
        }
        if (qa.getChildren() != null) {
            for (PlatformQAEntity answer : qa.getChildren()) {
                TextView answerView = text(13, R.color.color_999999);
                // Each child's getQuestion supplies the text shown as an answer.
                answerView.setText(answer.getQuestion());
                row.addView(answerView);
            }
        }
        return row;
    }

    private LinearLayout newRow() {
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.VERTICAL);
        int padding = context.getResources().getDimensionPixelSize(R.dimen.DIMEN_10DP);
        // The sides get one and a half times the 10dp padding: at 30px, that is 45px left and
        // right and 30px top and bottom.
        row.setPadding(padding + padding / 2, padding, padding + padding / 2, padding);
        row.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return row;
    }

    private TextView text(int sizeDip, int colorRes) {
        TextView view = new TextView(context);
        view.setTextSize(TypedValue.COMPLEX_UNIT_DIP, sizeDip);
        if (colorRes != 0) {
            view.setTextColor(context.getResources().getColor(colorRes));
        }
        // Half the 10dp size below each line spaces the stacked texts apart.
        view.setPadding(0, 0, 0, context.getResources().getDimensionPixelSize(R.dimen.DIMEN_10DP) / 2);
        return view;
    }
}
