/*
 * Shows a titled list of questions, one row per entry, and hides itself when the list is null or
 * empty. Tapping a row opens PlatformAskBarActivity with that entry's faqid as the "faqid" extra.
 * The more_qa control opens the same activity with no extra. Each constructor calls init, which
 * inflates the layout and finds the child views that setQuestions and setTitleName later write to,
 * so init must run before either.
 */
package com.drabetro.cloud.officialaccount.views;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.drabetro.cloud.officialaccount.activity.PlatformAskBarActivity;
import com.drabetro.cloud.officialaccount.entity.PlatformQAEntity;
import com.drabetro.cnhubei.R;
import com.cmstopcloud.librarys.utils.AnimationUtil;

import java.util.List;

public class PublicPlatformAskBarView extends LinearLayout implements View.OnClickListener {

    /**
     * Container that receives one inflated row per question; it is rebuilt on each non-empty
     * setQuestions call.
     */
    private LinearLayout qaListLayout;
    private Context context;
    private TextView titleView;

    public PublicPlatformAskBarView(Context context) {
        super(context);
        init(context);
    }

    public PublicPlatformAskBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PublicPlatformAskBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * On null or empty input the view is only hidden, so rows from an earlier call stay in
     * qaListLayout and come back if the view is shown again.
     */
    public void setQuestions(List<PlatformQAEntity> questions) {
        if (questions == null || questions.size() <= 0) {
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);
        populateQuestions(questions);
    }

    private void populateQuestions(final List<PlatformQAEntity> list) {
        // Clears old rows first, so a second call replaces the list instead of adding to it.
        qaListLayout.removeAllViews();

        for (int i = 0; i < list.size(); i++) {
            // Inflated with no parent, so addView gives the row the container's default layout
            // params.
            View item = LayoutInflater.from(context).inflate(R.layout.platform_top_qa_item, null);
            TextView textView = (TextView) item.findViewById(R.id.platform_qa_item);
            View divider = item.findViewById(R.id.line);
            textView.setTextColor(ContextCompat.getColor(context, R.color.color_6c6c6c));
            textView.setText(list.get(i).getQuestion());
            // The index is copied into a final local for the click listener, which reads the
            // entity from the same list when the row is tapped.
            final int position = i;
            item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, PlatformAskBarActivity.class);
                    intent.putExtra("faqid", list.get(position).getFaqid());
                    context.startActivity(intent);
                    AnimationUtil.setActivityAnimation(context, 0);
                }
            });
            // Only the last row hides its divider. For example, with 3 questions, rows 0 and 1
            // show a divider and row 2 does not.
            divider.setVisibility(i == list.size() - 1 ? GONE : VISIBLE);
            divider.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            qaListLayout.addView(item);
        }
    }

    @Override
    public void onClick(View v) {
        // In init this listener is attached only to more_qa, and this check limits the action to
        // that view.
        if (v.getId() == R.id.more_qa) {
            Intent intent = new Intent(context, PlatformAskBarActivity.class);
            context.startActivity(intent);
            AnimationUtil.setActivityAnimation(context, 0);
        }
    }

    /**
     * Stores the context used for inflating rows and starting activities, then inflates the layout
     * into this view and wires the more_qa click.
     */
    private void init(Context context) {
        this.context = context;
        inflate(context, R.layout.view_public_platform_ask_bar, this);
        qaListLayout = (LinearLayout) findViewById(R.id.qa_list_ll);
        titleView = (TextView) findViewById(R.id.title_name);
        findViewById(R.id.more_qa).setOnClickListener(this);
    }

    /**
     * Takes a string resource id, not text, and passes it to TextView.setText(int).
     */
    public void setTitleName(int id){
        titleView.setText(id);

    }
}
