/*
 * Extends the consult list with a header row of three equal-width text entries built in code.
 * Their taps go to the ask, own-questions and rank screens. It also handles the
 * SubmitConsultResult event: on top of the base refresh for position 0, it opens the rank page
 * when the position is -1.
 */
package com.drabetro.cloud.consult.fragment;

import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cmstopcloud.librarys.utils.AnimationUtil;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.consult.activity.ConsultEditTabActivity;
import com.drabetro.cloud.consult.activity.ConsultRankActivity;
import com.drabetro.cloud.consult.activity.MyConsultTwoActivity;
import com.drabetro.cloud.consult.entity.SubmitConsultResult;
import com.drabetro.cnhubei.R;

/**
 * The consult home of the fifth layout: the consult questions with their answers, page by page,
 * under a row of entries to ask a question (the department, question and confirm steps), to the
 * member's own questions and to the department rank.
 */
public class ConsultFragment extends ConsultListFragment {

    private TextView askEntry;
    private TextView mineEntry;
    private TextView rankEntry;

    @Override
    protected void initView(View rootView) {
        // The base setup, including the EventBus registration, runs before the header is built and
        // added to listView.
        super.initView(rootView);
        LinearLayout header = new LinearLayout(currentActivity);
        header.setOrientation(LinearLayout.HORIZONTAL);
        header.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // The ask label comes from a string resource, while the other two labels are literal
        // strings.
        askEntry = addEntry(header, getString(R.string.put_question_label));
        mineEntry = addEntry(header, "我的提问");
        rankEntry = addEntry(header, "排行榜");
        listView.addHeaderView(header);
    }

    private TextView addEntry(LinearLayout header, String text) {
        TextView entry = new TextView(currentActivity);
        entry.setText(text);
        entry.setGravity(Gravity.CENTER);
        entry.setTextColor(ActivityUtils.getThemeColor(currentActivity));
        int padding = getResources().getDimensionPixelSize(R.dimen.DIMEN_10DP);
        entry.setPadding(padding, padding, padding, padding);
        // Every entry sends its taps to this fragment's onClick, which tells the entries apart by
        // view identity.
        entry.setOnClickListener(this);
        // A width of 0 with weight 1 splits the row into three equal parts.
        header.addView(entry, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        return entry;
    }

    /** The entry that starts asking a question. */
    public View getAskEntry() {
        return askEntry;
    }

    /** The completion page's rank button in department mode (-1) opens the rank as this page's rank entry does. */
    @Override
    public void onEventMainThread(SubmitConsultResult result) {
        // The base handler still refreshes the list for position 0; position -1 is handled only
        // here, by reusing the rank entry's click path.
        super.onEventMainThread(result);
        if (result.position == -1) {
            onClick(rankEntry);
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent = null;
        if (v == askEntry) {
            intent = new Intent(currentActivity, ConsultEditTabActivity.class);
            // Asking from this page always starts the edit flow in consult mode.
            intent.putExtra("isConsult", true);
        } else if (v == mineEntry) {
            intent = new Intent(currentActivity, MyConsultTwoActivity.class);
        } else if (v == rankEntry) {
            intent = new Intent(currentActivity, ConsultRankActivity.class);
        }
        // A view other than the three entries starts nothing.
        if (intent != null) {
            startActivity(intent);
            AnimationUtil.setActivityAnimation(currentActivity, AnimationUtil.OPEN);
        }
    }
}
