/*
 * Supplies a tabbed home screen built on HomeBaseActivity: its layout, target activity class and
 * the fragments it creates. initView runs the base setup first, then makes the status bar
 * transparent and makes the header taller by the bar height, adding the same top padding. Only tab
 * 0 shows the left and right header views, and the right one gets a text icon. getListFragment
 * casts currentFragment, so it works only while the current fragment is a
 * BaseNewsContainerFragment.
 */
package com.drabetro.cloud.activities;

import android.view.View;
import android.view.ViewGroup;

import app.detail.BaseNewsContainerFragment;
import app.detail.CardNewsFragment;
import app.news.share.StatusBarHelper;

import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.BaseFragment;
import com.drabetro.cnhubei.R;
import com.cmstopcloud.librarys.utils.BgTool;

public class HomeAppTabActivity extends HomeBaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.aty_hometab;
    }

    @Override
    protected void updateRightView(int index) {
        if (index == 0) {
            leftView.setVisibility(View.VISIBLE);
            rightView.setVisibility(View.VISIBLE);
            BgTool.setTextBgIcon(HomeAppTabActivity.this, rightView, R.string.txicon_three_server);
        } else {
            leftView.setVisibility(View.GONE);
            rightView.setVisibility(View.GONE);
        }
        super.updateRightView(index);
    }

    @Override
    protected void initView() {
        super.initView();
        ActivityUtils.setStatusBarTransparent(this);
        int statusBarHeight = StatusBarHelper.getStatusBarHeight(this);
        ViewGroup.LayoutParams layoutParams = headerLayout.getLayoutParams();
        // For example, a 48 px header with a 24 px status bar becomes 72 px with 24 px of top
        // padding.
        layoutParams.height += statusBarHeight;
        headerLayout.setPadding(0, statusBarHeight, 0, 0);
        headerLayout.setLayoutParams(layoutParams);
        headerLayout.setBackgroundColor(ActivityUtils.getThemeColor(this));
    }

    @Override
    protected BaseNewsContainerFragment getListFragment() {
        return (BaseNewsContainerFragment) currentFragment;
    }


    @Override
    protected Class getTargetClass() {
        return ImportantNewsActivity.class;
    }

    @Override
    protected BaseFragment createMeFragment() {
        return new CardNewsFragment();
    }

    @Override
    protected BaseNewsContainerFragment createListFragment() {
        return new BaseNewsContainerFragment();
    }

}
