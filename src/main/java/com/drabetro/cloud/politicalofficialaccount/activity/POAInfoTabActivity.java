/*
 * Shows a four-page information screen in which a ViewPager holds four InfoListFragment pages,
 * each given a "content_type" argument equal to its page index, with a tab indicator kept in step.
 * A tap on the indicator moves the pager through onTabSelected, and a swipe moves the indicator
 * through onPageSelected, so the two views are linked in both directions. The fragment list is
 * created in initData and filled in initView, so initView depends on initData having run first.
 */
package com.drabetro.cloud.politicalofficialaccount.activity;

import android.os.Bundle;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import app.ui.module.consult.adapter.ConsultPagerAdapter;
import app.ui.module.poa.fragment.InfoListFragment;

import com.drabetro.cloud.base.BaseFragment;
import com.drabetro.cloud.base.BaseFragmentActivity;
import com.drabetro.cloud.politicalofficialaccount.view.ConsultIndicatorView;
import com.drabetro.cloud.politicalofficialaccount.view.POAInfoIndicatorView;
import com.drabetro.cloud.views.TitleView;
import com.drabetro.cnhubei.R;

import java.util.ArrayList;
import java.util.List;

public class POAInfoTabActivity extends BaseFragmentActivity implements ConsultIndicatorView.OnChangeTabListener, ViewPager.OnPageChangeListener {

    private TitleView titleView;
    private POAInfoIndicatorView indicatorView;
    private ViewPager viewPager;
    /**
     * The four fragments differ only in their "content_type" argument; the order in which they are
     * added to fragments, not these field names, decides which page each one appears on.
     */
    private InfoListFragment firstTabFragment,secondTabFragment,thirdTabFragment,fourthTabFragment;
    /**
     * Null until initData runs, so initView would fail with a NullPointerException if it ran
     * first.
     */
    private List<BaseFragment> fragments;

    @Override
    public void onTabSelected(int currentTab) {
        // The indicator's tab index is used directly as the pager position, which only lines up
        // because the pages were added in content_type order 0 to 3.
        viewPager.setCurrentItem(currentTab);
    }

    @Override
    public void onClick(View view) {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.poa_info_tab_activity;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        fragments = new ArrayList<>();
    }

    @Override
    protected void afterViewInit() {

    }

    @Override
    protected void initView() {
        titleView = (TitleView) findView(R.id.title_view);
        titleView.setTitle(R.string.information);
        indicatorView = (POAInfoIndicatorView) findView(R.id.indicator_view);
        indicatorView.setOnChangeTabListener(this);
        viewPager = (ViewPager) findView(R.id.view_pager);
        ConsultPagerAdapter consultPagerAdapter=new ConsultPagerAdapter(getSupportFragmentManager());
        // Each page's Bundle carries "content_type" equal to its page position: the first page
        // gets 0 and the fourth gets 3.
        Bundle firstBundle = new Bundle();
        firstTabFragment = new InfoListFragment();
        firstBundle.putInt("content_type", 0);
        firstTabFragment.setArguments(firstBundle);
        Bundle secondBundle = new Bundle();
        secondTabFragment = new InfoListFragment();
        secondBundle.putInt("content_type", 1);
        secondTabFragment.setArguments(secondBundle);
        Bundle thirdBundle = new Bundle();
        thirdTabFragment = new InfoListFragment();
        thirdBundle.putInt("content_type", 2);
        thirdTabFragment.setArguments(thirdBundle);
        Bundle fourthBundle = new Bundle();
        fourthTabFragment = new InfoListFragment();
        fourthBundle.putInt("content_type", 3);
        fourthTabFragment.setArguments(fourthBundle);
        // The order of adding sets the page order; reordering these lines would break the match
        // between indicator index and content type.
        fragments.add(firstTabFragment);
        fragments.add(secondTabFragment);
        fragments.add(thirdTabFragment);
        fragments.add(fourthTabFragment);
        consultPagerAdapter.setFragments(fragments);
        viewPager.setAdapter(consultPagerAdapter);
        viewPager.setOnPageChangeListener(this);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Passes swipes back to the indicator so a swiped page and the highlighted tab agree.
        indicatorView.selectTab(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
