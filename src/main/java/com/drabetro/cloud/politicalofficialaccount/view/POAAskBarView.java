/*
 * Shows a titled bar whose more_qa control opens POAAskBarActivity with the shared activity
 * transition. setTitleName replaces the title from a string resource, and all three constructors
 * run the same initView.
 */
package com.drabetro.cloud.politicalofficialaccount.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drabetro.cloud.politicalofficialaccount.activity.POAAskBarActivity;
import com.drabetro.cnhubei.R;
import com.cmstopcloud.librarys.utils.AnimationUtil;

public class POAAskBarView extends LinearLayout implements View.OnClickListener {


    private Context context;
    private TextView titleView;

    public POAAskBarView(Context context) {
        super(context);
        initView(context);
    }

    /**
     * Inflates the bar and stores the context used to start the activity on click.
     */
    protected void initView(Context context) {
        this.context = context;
        inflate(context, R.layout.view_public_platform_ask_bar, this);
        LinearLayout qaListView = (LinearLayout) findViewById(R.id.qa_list_ll);
        titleView=(TextView)findViewById(R.id.title_name);
        findViewById(R.id.more_qa).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.more_qa:
                Intent intent = new Intent(context, POAAskBarActivity.class);
                context.startActivity(intent);
                AnimationUtil.setActivityAnimation(context, 0);
                break;
        }
    }

    /**
     * titleRes must be a string resource id, since TextView.setText(int) looks it up.
     */
    public void setTitleName(int titleRes) {
        titleView.setText(titleRes);
    }

    public POAAskBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public POAAskBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

}
