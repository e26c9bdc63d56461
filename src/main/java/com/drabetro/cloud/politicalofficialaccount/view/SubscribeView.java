/*
 * A row of two entry cells linking to the user's subscriptions and to a list of further accounts.
 * initView inflates the layout, registers this view as the click listener of both cells, and draws
 * their font icons through BgTool in the same colour. onClick matches the tapped cell's id, starts
 * the matching activity, then applies AnimationUtil's activity animation.
 */
package com.drabetro.cloud.politicalofficialaccount.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drabetro.cloud.politicalofficialaccount.activity.POAMoreActivity;
import com.drabetro.cloud.politicalofficialaccount.activity.POAMySubscriptionActivity;
import com.drabetro.cnhubei.R;
import com.cmstopcloud.librarys.utils.AnimationUtil;
import com.cmstopcloud.librarys.utils.BgTool;

public class SubscribeView extends LinearLayout implements View.OnClickListener {
    /**
     * The icons are text views; BgTool sets their text from an icon string resource and applies
     * the given colour.
     */
    protected TextView subscribeMoreIcon;
    protected TextView mySubscriptionIcon;

    public SubscribeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SubscribeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    protected void initView(Context context) {
        inflate(context, R.layout.poa_subscribe_view, this);
        findViewById(R.id.my_subscription_ll).setOnClickListener(this);
        findViewById(R.id.subscribe_more_ll).setOnClickListener(this);
        subscribeMoreIcon = (TextView) findViewById(R.id.subscribe_more_icon);
        mySubscriptionIcon = (TextView) findViewById(R.id.my_subscription_icon);

        BgTool.setTextColorAndIcon(getContext(), subscribeMoreIcon, R.string.text_icon_public_platform_subscribe_more, R.color.color_555555, true);
        BgTool.setTextColorAndIcon(getContext(), mySubscriptionIcon, R.string.text_icon_public_platform_my_subscription, R.color.color_555555, true);
    }

    @Override
    public void onClick(View v) {
        // The listener is attached to the container cells, not the icon views, so the container
        // ids are the ones matched here. Any other id does nothing.
        switch (v.getId()) {
            case R.id.my_subscription_ll:
                getContext().startActivity(new Intent(getContext(), POAMySubscriptionActivity.class));
                AnimationUtil.setActivityAnimation(getContext(), 0);
                break;
            case R.id.subscribe_more_ll:
                getContext().startActivity(new Intent(getContext(), POAMoreActivity.class));
                AnimationUtil.setActivityAnimation(getContext(), 0);
                break;
        }
    }
}
