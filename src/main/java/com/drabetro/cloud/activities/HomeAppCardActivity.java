/*
 * Home screen variant built on HomeBaseActivity that supplies its layout, target activity and two
 * fragments, and styles a header drawn under a transparent status bar. After the base initView
 * runs, initTabs hides the right view, paints the header with the theme color, pushes the header
 * container down and grows the header by the status bar height, then sizes a background image to
 * the header's height and half the screen width. The image is loaded from a template URL when one
 * exists, and tab changes show it on the first tab and hide it on the others.
 */
package com.drabetro.cloud.activities;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import app.detail.BaseNewsContainerFragment;
import app.detail.CardContentFragment;
import app.detail.CardNewsFragment;
import app.news.share.StatusBarHelper;
import base.app.core.utils.ScreenUtils;

import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.BaseFragment;
import com.drabetro.cloud.base.ImageOptionsUtils;
import com.drabetro.cloud.base.TemplateManager;
import com.drabetro.cloud.entities.MenuEntity;
import com.drabetro.cnhubei.R;
import com.cmstopcloud.librarys.utils.StringUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 主Activity
 */
public class HomeAppCardActivity extends HomeBaseActivity {
    /**
     * Hidden during setup; loadHeaderBackground shows it when a URL exists, and onItemSelected
     * shows it on tab 0 and hides it on any other tab.
     */
    private ImageView headerBgView;

    @Override
    protected int getLayoutId() {
        return R.layout.aty_homecard;
    }

    @Override
    protected Class getTargetClass() {
        return CardImportantNewsActivity.class;
    }

    @Override
    protected BaseFragment createMeFragment() {
        return new CardNewsFragment();
    }

    @Override
    protected BaseNewsContainerFragment createListFragment() {
        return new CardContentFragment();
    }

    private void initTabs() {
        rightView.setVisibility(View.GONE);
        headerLayout.setBackgroundColor(ActivityUtils.getThemeColor(this));
        int statusBarHeightBear = StatusBarHelper.getStatusBarHeight(this);
        RelativeLayout headerContainer = (RelativeLayout) findView(R.id.rl_header_card);
        RelativeLayout.LayoutParams headerContainerParams = (RelativeLayout.LayoutParams) headerContainer.getLayoutParams();
        // The top margin equals the status bar height so the header container sits below the
        // transparent status bar.
        headerContainerParams.setMargins(0, statusBarHeightBear, 0, 0);
        headerContainer.setLayoutParams(headerContainerParams);
        ActivityUtils.setStatusBarTransparent(this);

        ViewGroup.LayoutParams headerParams = headerLayout.getLayoutParams();
        // The height is changed in place; a 150 px header with a 60 px status bar becomes 210 px,
        // and the background image copies that value.
        headerParams.height += statusBarHeightBear;
        headerBgView = (ImageView) findView(R.id.iv_header_bg);

        ViewGroup.LayoutParams headerBgViewParams = headerBgView.getLayoutParams();
        headerBgViewParams.height = headerParams.height;
        // Half the screen width, e.g. 540 px on a 1080 px wide screen.
        headerBgViewParams.width = ScreenUtils.getScreenWidth(this) / 2;
        headerBgView.setLayoutParams(headerBgViewParams);
        headerBgView.setVisibility(View.GONE);

        loadHeaderBackground();
    }

    private void loadHeaderBackground() {
        String imageUrl = TemplateManager.getHeaderBgUrl(this);
        // With no URL the image stays hidden as initTabs left it.
        if (StringUtils.isEmpty(imageUrl))
            return;
        headerBgView.setVisibility(View.VISIBLE);
        ImageLoader.getInstance().displayImage(imageUrl, headerBgView, ImageOptionsUtils.getListOptions(8));
    }

    @Override
    public void onItemSelected(LinearLayout parent, int index, MenuEntity item) {
        super.onItemSelected(parent, index, item);
        if (index == 0) {
            headerBgView.setVisibility(View.VISIBLE);
        } else {
            headerBgView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void updateRightView(int index) {
        // The left view is visible only on tab 0, while the right view is hidden on every tab.
        if (index == 0) {
            leftView.setVisibility(View.VISIBLE);
        } else {
            leftView.setVisibility(View.GONE);
        }
        rightView.setVisibility(View.GONE);
        super.updateRightView(index);
    }

    @Override
    protected void initView() {
        super.initView();

        initTabs();
    }

    @Override
    protected BaseNewsContainerFragment getListFragment() {
        // The cast requires currentFragment to be a CardContentFragment or null; any other type
        // throws ClassCastException.
        return (CardContentFragment)currentFragment;
    }

}
