/*
 * Hosts two question-and-answer fragments, answered and unanswered, in a ViewPager with a tab
 * indicator above it. Tapping a tab moves the pager through onTabSelected, and swiping a page
 * moves the indicator through onPageSelected, so both stay on the same index. initView builds the
 * adapter, and afterViewInit then opens the first page.
 */
package com.drabetro.cloud.officialaccount.activity;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import app.platform.HasAnswerQaFragment;
import app.platform.NoAnswerQaFragment;

import com.drabetro.cloud.adapters.FragmentPagerAdapterBase;
import com.drabetro.cloud.base.BaseFragment;
import com.drabetro.cloud.base.BaseFragmentActivity;
import com.drabetro.cloud.politicalofficialaccount.view.ConsultIndicatorView;
import com.drabetro.cloud.views.TitleView;
import com.drabetro.cnhubei.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 平台问答列表页
 */
public class PlatformMyQaActivity extends BaseFragmentActivity implements ConsultIndicatorView.OnChangeTabListener, ViewPager.OnPageChangeListener{
    private TitleView titleView;
    private ViewPager viewPager;
    private ConsultIndicatorView indicatorView;
    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected void afterViewInit() {
        viewPager.setCurrentItem(0);
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.aty_platform_my_qa;
    }

    @Override
    protected void initView() {
        titleView = (TitleView) findView(R.id.title_view);
        titleView.setTitle(R.string.platfom_my_qa);

        indicatorView = (ConsultIndicatorView) findView(R.id.tab_view);
        // The tab order, answered first and then unanswered, must match the fragment order in
        // QaPagerAdapter.
        indicatorView.setTabTextRes(R.string.platform_has_answer,R.string.platform_no_answer,0);
        indicatorView.setOnChangeTabListener(this);

        viewPager = (ViewPager) findView(R.id.platform_my_qa_content);
        // The adapter uses the support fragment manager, so the pages are child fragments of this
        // activity.
        QaPagerAdapter adapter = new QaPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(this);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        indicatorView.selectTab(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onTabSelected(int index) {
        viewPager.setCurrentItem(index);
    }

    /**
     * Both fragments are built once, when the adapter is constructed. createItem returns the
     * prebuilt instance at each position, so getCount is 2, with position 0 answered and position
     * 1 unanswered.
     */
    public class QaPagerAdapter extends FragmentPagerAdapterBase {

        private List<BaseFragment> fragments = new ArrayList<>();

        public QaPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
            createFragments();
        }

        private void createFragments() {
            fragments.clear();
            fragments.add(new HasAnswerQaFragment());
            fragments.add(new NoAnswerQaFragment());
        }

        @Override public int getCount() {
            return fragments.size();
        }

        @Override public Fragment createItem(int position) {
            return fragments.get(position);
        }
    }
}
