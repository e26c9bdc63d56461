/*
 * Reuses the government accounts' SubscribeView row and changes only where its taps lead. The
 * my-subscriptions entry opens MySubscriptionActivity and every other clicked view opens
 * PlatformMoreActivity. Each launch is followed by a call to AnimationUtil.setActivityAnimation.
 */
package com.drabetro.cloud.officialaccount.views;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;

import com.drabetro.cloud.officialaccount.activity.MySubscriptionActivity;
import com.drabetro.cloud.officialaccount.activity.PlatformMoreActivity;
import com.drabetro.cloud.politicalofficialaccount.view.SubscribeView;
import com.drabetro.cnhubei.R;
import com.cmstopcloud.librarys.utils.AnimationUtil;

/**
 * The platforms home's entry row: the public platform accounts' own "my subscriptions" and "more
 * accounts" screens, in the government accounts' row.
 */
public class PlatformSubscribeView extends SubscribeView {

    public PlatformSubscribeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onClick(View v) {
        // Any id other than my_subscription_ll falls through to the more-accounts screen, so a new
        // clickable child added to the row would open PlatformMoreActivity unless this choice is
        // extended.
        Class<?> screen = v.getId() == R.id.my_subscription_ll ? MySubscriptionActivity.class : PlatformMoreActivity.class;
        // Launches from the view's own context.
        getContext().startActivity(new Intent(getContext(), screen));
        AnimationUtil.setActivityAnimation(getContext(), 0);
    }
}
