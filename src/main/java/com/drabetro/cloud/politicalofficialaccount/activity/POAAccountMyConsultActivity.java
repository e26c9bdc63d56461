/*
 * Hosts two pages of the user's own consult items in a ViewPager and keeps a two-tab header in
 * step with it. A tab tap goes through onChangeTab to move the pager, and a page change comes back
 * through onPageSelected to highlight the matching tab. Because of this, page indexes 0 and 1 must
 * stay in the same order as the fragment list. Both fragments get one shared argument bundle
 * holding the "accountId" extra read in initData.
 */
package com.drabetro.cloud.politicalofficialaccount.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import app.ui.module.consult.adapter.ConsultPagerAdapter;
import app.cloud.modules.poa.fragment.MyAnswerFragment;
import app.cloud.modules.poa.fragment.MyQuestionFragment;

import com.drabetro.cloud.base.BaseFragmentActivity;
import com.drabetro.cloud.consult.view.FiveConsultTabView;
import com.drabetro.cnhubei.R;
import com.cmstopcloud.librarys.utils.BgTool;

import java.util.ArrayList;
import java.util.List;

/**
 * 账号互动
 */

public class POAAccountMyConsultActivity extends BaseFragmentActivity implements ViewPager.OnPageChangeListener, FiveConsultTabView.OnChangeTabListener {
    private TextView backView;
    private FiveConsultTabView tabView;
    private ViewPager viewPager;
    private String accountId;

    @Override
    protected void initData(Bundle savedInstanceState) {
        accountId = getIntent().getStringExtra("accountId");
    }

    @Override
    protected void initView() {
        backView = findViewById(R.id.back);
        backView.setOnClickListener(this);
        BgTool.setTextColorAndIcon(this, backView, R.string.text_icon_back, R.color.color_333333, true);
        tabView = findView(R.id.tab_view);
        tabView.setTabTexts(R.string.poa_my_ask_the_government, R.string.my_attention, 0);
        tabView.setOnChangeTabListener(this);
        viewPager = findView(R.id.viewpager);
        ConsultPagerAdapter adapter = new ConsultPagerAdapter(getSupportFragmentManager());
        Bundle bundle = new Bundle();
        bundle.putString("accountId", accountId);
        // Order matters: index 0 is the question page and index 1 the answer page, which is what
        // onChangeTab and onPageSelected map the two tabs to.
        List<Fragment> fragments = new ArrayList<Fragment>();
        Fragment questionFragment = new MyQuestionFragment();
        // The same Bundle instance is given to both fragments, so each sees the same account id.
        questionFragment.setArguments(bundle);
        Fragment answerFragment = new MyAnswerFragment();
        answerFragment.setArguments(bundle);
        fragments.add(questionFragment);
        fragments.add(answerFragment);
        adapter.setFragments(fragments);
        viewPager.setAdapter(adapter);
        viewPager.setOnPageChangeListener(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.poa_account_my_consult_activity;
    }

    @Override
    protected void afterViewInit() {

    }

    @Override
    public void onClick(View v) {
        // The back text view is the only click handled here, and it closes the screen.
        if (v.getId() == R.id.back) {
            finish();
        }
    }

    @Override
    public void onChangeTab(boolean isPreTab) {
        // isPreTab true selects page 0 and false selects page 1, so the mapping covers exactly two
        // pages.
        viewPager.setCurrentItem(isPreTab ? 0 : 1);
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    @Override
    public void onPageSelected(int position) {
        // Position 0 highlights the first tab and any other position highlights the second.
        tabView.selectTab(position == 0);
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {

    }
}
