/*
 * Shows a two-page consultation screen, the user's own questions to the government and the
 * consultations they follow, with a tab view and a ViewPager kept in step. The tab view reports
 * its choice as a boolean and the pager reports a page index, and onChangeTab and onPageSelected
 * convert between the two.
 */
package com.drabetro.cloud.politicalofficialaccount.activity;

import android.os.Bundle;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import app.ui.module.consult.adapter.ConsultPagerAdapter;
import app.ui.module.poa.fragment.GovernmentConsultFragment;
import app.ui.module.poa.fragment.MyAttentionConsultFragment;

import com.drabetro.cloud.base.BaseFragment;
import com.drabetro.cloud.base.BaseFragmentActivity;
import com.drabetro.cloud.consult.view.FiveConsultTabView;
import com.drabetro.cloud.views.TitleView;
import com.drabetro.cnhubei.R;

import java.util.ArrayList;
import java.util.List;

public class POAMyConsultActivity extends BaseFragmentActivity implements FiveConsultTabView.OnChangeTabListener, ViewPager.OnPageChangeListener {
    private TitleView titleView;
    private FiveConsultTabView tabView;
    private ViewPager viewPager;

    @Override
    public void onChangeTab(boolean tag) {
        // true selects the first page (own questions) and false the second (followed
        // consultations).
        viewPager.setCurrentItem(tag ? 0 : 1);
    }

    @Override
    public void onClick(View view) {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.poa_my_consult_activity;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected void afterViewInit() {

    }

    @Override
    protected void initView() {
        titleView = (TitleView) findView(R.id.title_view);
        titleView.setTitle(R.string.poa_my_ask_the_government);
        tabView = (FiveConsultTabView) findView(R.id.tab_view);
        tabView.setTabTexts(R.string.poa_my_ask_the_government, R.string.my_attention, 0);
        tabView.setOnChangeTabListener(this);
        viewPager = (ViewPager) findView(R.id.viewpager);
        ConsultPagerAdapter consultPagerAdapter = new ConsultPagerAdapter(getSupportFragmentManager());
        List<BaseFragment> fragments = new ArrayList<>();
        // The order of adding sets page order: index 0 must be the page that true stands for in
        // onChangeTab.
        fragments.add(new GovernmentConsultFragment());
        fragments.add(new MyAttentionConsultFragment());
        consultPagerAdapter.setFragments(fragments);
        viewPager.setAdapter(consultPagerAdapter);
        viewPager.setOnPageChangeListener(this);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Page 0 turns into true and any other page into false, the reverse of onChangeTab.
        tabView.selectTab(position == 0);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
