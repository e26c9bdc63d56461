/*
 * Hosts three invite pages in a ViewPager under a custom tab header: entering another user's code,
 * the user's own code, and the invite records. Header clicks, swipes and fragment callbacks all
 * end in selectTab or setCurrentItem, and onPageSelected keeps the bold text and indicators in
 * step with the page. The activity is each fragment's InviteCallback: it forwards the user's own
 * code to the input page and switches to the own-code tab on request. initView must run before
 * afterViewInit, which sets the adapter on the pager found there.
 */
package com.drabetro.cloud.invite;

import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.BaseFragment;
import com.drabetro.cloud.base.BaseFragmentActivity;
import com.drabetro.cloud.base.ShapeUtils;
import com.drabetro.cloud.views.TitleView;
import com.drabetro.cnhubei.R;

import java.util.ArrayList;

/**
 * 邀请码界面
 */
public class InviteActivity extends BaseFragmentActivity implements View.OnClickListener, ViewPager.OnPageChangeListener, InviteCallback {

    private TextView inputText;
    private View inputIndicator;

    private TextView inviteRecordText;
    private View inviteRecordIndicator;

    private TextView myInviteText;
    private View myInviteIndicator;

    private ViewPager viewPager;

    private InviteInputFragment inputFragment;
    private InviteCodeFragment myInviteFragment;

    /**
     * Positions follow the fragment order in afterViewInit: 0 input, 1 own code, 2 records.
     * setCurrentItem fires onPageSelected, which calls back here only when the page actually
     * changes, so the round trip ends after one pass.
     */
    private void selectTab(int position) {

        inputIndicator.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
        inputText.setTypeface(position == 0 ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);

        myInviteIndicator.setVisibility(position == 1 ? View.VISIBLE : View.GONE);
        myInviteText.setTypeface(position == 1 ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);

        inviteRecordIndicator.setVisibility(position == 2 ? View.VISIBLE : View.GONE);
        inviteRecordText.setTypeface(position == 2 ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);


        viewPager.setCurrentItem(position);
    }

    private void initTabs() {
        Resources resources = getResources();
        // All three indicators use this radius and the theme color, each with its own drawable.
        int radius = resources.getDimensionPixelSize(R.dimen.DIMEN_100DP);
        int color = ActivityUtils.getThemeColor(this);

        findView(R.id.input_layout).setOnClickListener(this);
        this.inputIndicator = findView(R.id.input_indicator);
        inputIndicator.setBackground(ShapeUtils.createRectangleGradientDrawable(radius, color));
        this.inputText = (TextView) findView(R.id.input_text);

        findView(R.id.my_invite_layout).setOnClickListener(this);
        this.myInviteIndicator = findView(R.id.my_invite_indicator);
        myInviteIndicator.setBackground(ShapeUtils.createRectangleGradientDrawable(radius, color));
        this.myInviteText = (TextView) findView(R.id.my_invite_text);

        findView(R.id.invite_record_layout).setOnClickListener(this);
        this.inviteRecordIndicator = findViewById(R.id.invite_record_indicator);
        inviteRecordIndicator.setBackground(ShapeUtils.createRectangleGradientDrawable(radius, color));
        this.inviteRecordText = (TextView) findView(R.id.invite_record_text);

        // Puts the header in its first-tab state before the adapter exists.
        selectTab(0);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.aty_invite;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected void afterViewInit() {
        inputFragment = new InviteInputFragment();
        inputFragment.setCallback(this);
        InviteRecordFragment recordFragment = new InviteRecordFragment();
        recordFragment.setCallback(this);
        myInviteFragment = new InviteCodeFragment();
        myInviteFragment.setCallback(this);

        // The add order fixes the page indexes used by selectTab and by the header click cases.
        ArrayList<BaseFragment> fragments = new ArrayList<>();
        fragments.add(inputFragment);
        fragments.add(myInviteFragment);
        fragments.add(recordFragment);

        InvitePagerAdapter adapter = new InvitePagerAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(adapter);
    }

    @Override
    protected void initView() {
        String name = "";
        if (getIntent() != null) {
            // Falls back to the invite_code string when the extra is missing or empty.
            name = getIntent().getStringExtra("name");
        }
        if (TextUtils.isEmpty(name)) {
            name = getString(R.string.invite_code);
        }
        ((TitleView) findViewById(R.id.title_view)).setTitle(name);

        this.viewPager = (ViewPager) findViewById(R.id.invite_viewpager);
        viewPager.setOnPageChangeListener(this);

        initTabs();
    }

    @Override
    public void setInviteCode(String code) {
        this.inputFragment.setOwnInviteCode(code);
    }

    @Override
    public void onClick(View v) {
        // Each header row maps to its page index, and the pager then reports the change through
        // onPageSelected.
        switch (v.getId()) {
            case R.id.input_layout:
                selectTab(0);
                viewPager.setCurrentItem(0);
                break;
            case R.id.my_invite_layout:
                selectTab(1);
                viewPager.setCurrentItem(1);
                break;
            case R.id.invite_record_layout:
                selectTab(2);
                viewPager.setCurrentItem(2);
                break;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        selectTab(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key calls finishActi and still falls through to the default handling in super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finishActi(InviteActivity.this, 1);
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void showMyInvite() {
        viewPager.setCurrentItem(1);
    }
}
