/*
 * Hosts two tabs of the user's questions in a ViewPager with a ConsultIndicatorView above it. The
 * indicator and the pager stay in step both ways: picking a tab moves the pager through
 * onTabSelected, and swiping a page selects the tab through onPageSelected. TabFragmentAdapter
 * creates both fragments once when it is built and returns them by index, so page 0 is
 * QaListFragment and page 1 is UnrepliedQaListFragment. afterViewInit opens the first page.
 */
package com.drabetro.cloud.politicalofficialaccount.activity;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import app.news.base.poa.fragment.QaListFragment;
import core.app.modules.poa.fragments.UnrepliedQaListFragment;

import com.drabetro.cloud.adapters.FragmentPagerAdapterBase;
import com.drabetro.cloud.base.BaseFragment;
import com.drabetro.cloud.base.BaseFragmentActivity;
import com.drabetro.cloud.politicalofficialaccount.view.ConsultIndicatorView;
import com.drabetro.cloud.views.TitleView;
import com.drabetro.cnhubei.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的问政
 */
public class POAMyQaActivity extends BaseFragmentActivity implements ConsultIndicatorView.OnChangeTabListener, ViewPager.OnPageChangeListener {

    private TitleView titleView;

    private ConsultIndicatorView tabView;

    private ViewPager viewPager;

    @Override
    protected void afterViewInit() {
        // Runs after initView has created the pager and its adapter, so the pager is not null
        // here.
        viewPager.setCurrentItem(0);
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    public void onTabSelected(int index) {
        viewPager.setCurrentItem(index);
    }

    @Override
    protected void initView() {
        titleView = (TitleView) findView(R.id.title_view);
        titleView.setTitle(R.string.poa_my_ask_the_government);
        tabView = (ConsultIndicatorView) findView(R.id.tab_view);
        // The labels are given in the same order as the fragments in TabFragmentAdapter, so tab
        // index i matches page i.
        tabView.setTabTextRes(R.string.have_reply, R.string.no_reply, 0);
        tabView.setOnChangeTabListener(this);
        viewPager = (ViewPager) findView(R.id.poa_my_qa_content);
        TabFragmentAdapter adapter = new TabFragmentAdapter(getSupportFragmentManager());
        viewPager.setAdapter(adapter);
        // Page changes feed back into the tab view through onPageSelected, which keeps the
        // highlighted tab correct when the user swipes.
        viewPager.addOnPageChangeListener(this);
    }


    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        tabView.selectTab(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.aty_poa_my_qa;
    }

    public class TabFragmentAdapter extends FragmentPagerAdapterBase {

        /**
         * Fragments are created eagerly and kept for the adapter's lifetime; createItem hands back
         * these same instances instead of building new ones.
         */
        private List<BaseFragment> fragments;

        public TabFragmentAdapter(FragmentManager fm) {
            super(fm);
            fragments = new ArrayList<>();
            initFragments();
        }

        private void initFragments() {
            // Clearing first keeps the list at exactly two entries even if initFragments runs more
            // than once.
            fragments.clear();
            fragments.add(new QaListFragment());
            fragments.add(new UnrepliedQaListFragment());
        }


        @Override
        public int getCount() {
            // Always 2 once the constructor has run.
            return fragments.size();
        }

        @Override
        public Fragment createItem(int pos) {
            // pos must be 0 or 1; any other value makes ArrayList.get throw
            // IndexOutOfBoundsException.
            return fragments.get(pos);
        }
    }

}
