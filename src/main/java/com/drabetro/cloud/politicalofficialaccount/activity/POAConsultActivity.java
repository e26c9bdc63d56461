/*
 * Builds the consult home screen from a title with a rank button, a search bar and a first-use
 * overlay, and places ConsultHomeFragment in the container once the views exist. Clicks on these
 * three views go through one onClick switch, which opens the rank screen, opens the search screen
 * or hides the overlay. The overlay becomes visible again only when a local broadcast with action
 * "first_poa_consult" arrives. The receiver is registered in initData and unregistered in
 * onDestroy, and it relies on firstView having been set by initView before any broadcast arrives.
 */
package com.drabetro.cloud.politicalofficialaccount.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.cloud.modules.poa.fragment.ConsultHomeFragment;
import app.cloud.modules.poa.util.ConsultTitleHelper;

import com.drabetro.cloud.base.BaseFragmentActivity;
import com.drabetro.cloud.views.TitleView;
import com.drabetro.cnhubei.R;
import com.cmstopcloud.librarys.utils.AnimationUtil;
import com.cmstopcloud.librarys.utils.BgTool;

/**
 * 问政首页
 */

public class POAConsultActivity extends BaseFragmentActivity {

    protected TitleView titleView;

    protected LinearLayout searchView;
    protected TextView searchIconView;
    protected View firstView;

    @Override
    protected void afterViewInit() {
        // Added after the views are set up, so the fragment_container view is already in the
        // layout.
        ConsultHomeFragment fragment = new ConsultHomeFragment();
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.fragment_container, fragment);
        fragmentTransaction.commit();
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        registerFirstViewReceiver();
    }

    @Override
    protected void initView() {
        titleView = findView(R.id.title_view);
        titleView.setTitle(ConsultTitleHelper.getTitle(this));
        // This activity is the rank text's click listener; onClick opens the rank screen for
        // R.id.title_right.
        titleView.setRightText(R.string.rank, this);
        searchView = findView(R.id.poa_consult_search_view);
        searchIconView = findView(R.id.tv_search_icon);
        searchView.setOnClickListener(this);
        BgTool.setTextColorAndIcon(this, searchIconView, R.string.text_icon_search);
        FrameLayout frameLayout = findView(R.id.fragment_container);
        firstView = findView(R.id.first_view);
        firstView.setOnClickListener(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.poa_consult_activity;
    }


    @Override
    public void onClick(View view) {
        // One Intent is created for every click, even for first_view, where it goes unused.
        Intent intent = new Intent();
        switch (view.getId()) {
            case R.id.title_right:
                intent.setClass(this, POAConsultRankActivity.class);
                startActivity(intent);
                AnimationUtil.setActivityAnimation(this, 0);
                break;
            case R.id.poa_consult_search_view:
                intent.setClass(this, POAConsultSearchActivity.class);
                startActivity(intent);
                AnimationUtil.setActivityAnimation(this, 1);
                break;
            case R.id.first_view:
                // The overlay stays hidden until the next "first_poa_consult" broadcast shows it
                // again.
                firstView.setVisibility(View.GONE);
                break;
        }
    }

    protected void registerFirstViewReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("first_poa_consult");
        LocalBroadcastManager.getInstance(this).registerReceiver(firstViewReceiver, filter);

    }

    @Override
    protected void onDestroy() {
        // Unregistered before super.onDestroy, so no broadcast can reach the receiver while the
        // activity is torn down.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(firstViewReceiver);
        super.onDestroy();
    }

    /**
     * Created when the activity is constructed, so it already exists when initData registers it.
     */
    protected BroadcastReceiver firstViewReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // The filter holds only this action, so the check passes for every broadcast this
            // receiver gets.
            if (action.equals("first_poa_consult")) {
                firstView.setVisibility(View.VISIBLE);
            }
        }
    };
}
