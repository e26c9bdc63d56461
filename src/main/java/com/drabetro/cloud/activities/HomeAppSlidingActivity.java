/*
 * Hosts the home screen: a content area showing one fragment per menu entry, between a left and a
 * right sliding menu. Clicks in the left menu fragment come into onMenuItemClick, which either
 * starts another activity or calls showMenuFragment. That method reuses a fragment tagged with the
 * menu id or creates a link page or news container, then hides the previous fragment. currentMenu
 * and currentFragment are set together, and they decide which web page the back key and the header
 * back and home buttons act on. Startup must run initData, initView, then afterViewInit, which
 * needs the fragment manager and views the first two set up.
 */
package com.drabetro.cloud.activities;

import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.detail.BaseNewsContainerFragment;
import app.detail.LeftMenuFragment;
import app.detail.LinkContentFragment;
import app.detail.RightMenuFragment;
import app.news.share.ActivityHelper;
import app.news.share.AppState;

import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.AppData;
import com.drabetro.cloud.base.AppImageUtils;
import com.drabetro.cloud.base.BaseFragment;
import com.drabetro.cloud.entities.EBAudioVoiceActionEntity;
import com.drabetro.cloud.entities.MenuEntity;
import com.drabetro.cloud.entities.SplashMenuEntity;
import com.drabetro.cloud.listener.MenuClickListener;
import com.drabetro.cnhubei.R;
import com.cmstopcloud.librarys.utils.AppManager;
import com.cmstopcloud.librarys.utils.BgTool;
import com.cmstopcloud.librarys.utils.ImageLoaderUtil;
import com.cmstopcloud.librarys.utils.ToastUtils;
import com.drabetro.ctmediacloud.util.XmlUtils;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.zt.player.IjkVideoPlayerManager;

import app.news.base.stats.EventTracker;

import de.greenrobot.event.EventBus;

import java.io.IOException;

public class HomeAppSlidingActivity extends SlidingFragmentActivity implements MenuClickListener, ImageLoadingListener, LinkContentFragment.WebPageListener, View.OnClickListener {

    /**
     * Fragment now shown in the content frame; it stays null until the first showMenuFragment
     * call, which is why every lifecycle and key method checks it.
     */
    private BaseFragment currentFragment;
    /**
     * Menu entry whose fragment is shown; its type decides whether currentFragment is cast to
     * LinkContentFragment or to BaseNewsContainerFragment.
     */
    private MenuEntity currentMenu;
    private SplashMenuEntity splashMenu;
    private LeftMenuFragment leftMenuFragment;
    private RightMenuFragment rightMenuFragment;
    private SlidingMenu slidingMenu;

    private RelativeLayout headerLayout;
    private TextView titleView;
    private ImageView logoView;
    private TextView leftButton;
    private TextView rightButton;
    private LinearLayout backLayout;
    private TextView backButton;
    private TextView homeButton;

    /**
     * True once the logo bitmap is available, set either from displayAppLogo's result or in
     * onLoadingComplete; showMenuFragment shows the logo only when this is true.
     */
    private boolean logoLoaded;
    /**
     * Position of the current menu entry; only entry 0 shows the logo in the header instead of the
     * title.
     */
    private int menuIndex;
    private FragmentManager fragmentManager;

    /**
     * Time in milliseconds of the last back press that showed the exit toast; 0 means none yet.
     */
    private long lastBackPressTime = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);

        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS exists only from API 21, so older versions skip this
        // call.
        if (Build.VERSION.SDK_INT >= 21) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        }

        AppManager.getAppManager().addActivity(HomeAppSlidingActivity.this);
        setContentView(R.layout.aty_homesliding);

        // initData creates fragmentManager and the menu fragments, and initView finds the header
        // views and configures slidingMenu; afterViewInit uses both, so the order cannot change.
        initData();

        initView();

        afterViewInit();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        AppState.isRunning = false;
        AppManager.getAppManager().finishActivity(HomeAppSlidingActivity.this);

        if (currentFragment != null) {
            currentFragment.reloadWebView();
        }

        IjkVideoPlayerManager.getInstance().destory();

        EventBus.getDefault().post(new EBAudioVoiceActionEntity(4, 102));
        EventTracker.getInstance().endPage(this, true);
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Only the visible fragment gets pause and resume; fragments switched away from were
        // already told through onTabPauseFragment in showMenuFragment.
        if (currentFragment != null) {
            currentFragment.onFragmentPause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (currentFragment != null) {
            currentFragment.onFragmentResume();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first closes an open menu, then steps back in the current web page's history, and
        // only then uses the double-press exit.
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            if (slidingMenu.isMenuShowing()) {
                showContent();
            } else {
                if (currentMenu != null && currentFragment != null) {
                    LinkContentFragment webFragment = null;
                    // "link" menus hold a LinkContentFragment directly; other types hold a news
                    // container whose web fragment may be null.
                    if (currentMenu.getType() != null) {
                        if (currentMenu.getType().equals("link")) {
                            webFragment = (LinkContentFragment) currentFragment;
                        } else {
                            webFragment = ((BaseNewsContainerFragment) currentFragment).getWebFragment();
                        }
                    }

                    if (webFragment != null && webFragment.getWebView() != null && webFragment.getWebView().canGoBack()) {
                        webFragment.getWebView().goBack();
                        refreshBackButtons();
                        return true;
                    }
                }

                // A second press within 1000 ms of the toast finishes: a toast at t=5000 then a
                // press at t=5600 gives 600 < 1000 and exits, while a press at t=6200 shows the
                // toast again and restarts the window.
                if (System.currentTimeMillis() - lastBackPressTime < 1000) {
                    finish();
                } else {
                    ToastUtils.show(this, getString(R.string.exit_app_press) + getString(com.drabetro.cnhubei.R.string.app_name));
                    lastBackPressTime = System.currentTimeMillis();
                }
            }
            // Back is always consumed here, so the superclass never handles it.
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Returning true consumes every key-up event, so none reach the superclass.
        return true;
    }

    @Override
    public void onMenuItemClick(MenuEntity menu, int index) {
        // The menu closes before acting, so the chosen content or the started activity is what the
        // user sees.
        slidingMenu.showContent();
        // A menu with a null type is not an app entry and goes to showMenuFragment.
        if ("app".equals(menu.getType())) {
            // App entries with these two ids open through ActivityUtils.startActivity and leave
            // menuIndex, currentMenu and the shown fragment unchanged; other app entries are shown
            // in place like any other menu.
            if (menu.getAppid() == 10016 || menu.getAppid() == 10010) {
                ActivityUtils.startActivity(HomeAppSlidingActivity.this, menu);
            } else {
                menuIndex = index;
                currentMenu = menu;
                showMenuFragment(menu);
            }
        } else {
            menuIndex = index;
            currentMenu = menu;
            showMenuFragment(menu);
        }
    }

    @Override
    public void onLoadingStarted(String s, View view) {

    }

    @Override
    public void onLoadingFailed(String s, View view, FailReason failReason) {

    }

    @Override
    public void onLoadingComplete(final String s, View view, final Bitmap bitmap) {
        // The bitmap has just arrived, so only menuIndex decides between logo and title here,
        // matching the choice in showMenuFragment.
        logoLoaded = true;
        logoView.setImageBitmap(bitmap);

        if (menuIndex == 0) {
            logoView.setVisibility(View.VISIBLE);
            titleView.setVisibility(View.GONE);
        } else {
            logoView.setVisibility(View.GONE);
            titleView.setVisibility(View.VISIBLE);
        }

        //备份Icon
        new Thread() {
            @Override
            public void run() {
                try {
                    // The save runs on its own thread to keep file and preference writes off the
                    // UI thread; an IOException skips saveKey, so the URL is stored only after the
                    // bitmap is saved.
                    ImageLoaderUtil.saveBitmapToFile(HomeAppSlidingActivity.this,
                            bitmap, "logo");
                    XmlUtils.getInstance(HomeAppSlidingActivity.this).saveKey("appicon_http_path", s);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    @Override
    public void onLoadingCancelled(String s, View view) {

    }

    /**
     * Reads currentMenu rather than the argument except for the link page's pageSource, so callers
     * set currentMenu to the same entry before calling.
     */
    private void showMenuFragment(MenuEntity menu) {
        if (currentFragment != null) {
            // The outgoing fragment is paused before the switch.
            currentFragment.onTabPauseFragment();
        }

        if (menuIndex == 0 && logoLoaded) {
            logoView.setVisibility(View.VISIBLE);
            titleView.setVisibility(View.GONE);
        } else {
            logoView.setVisibility(View.GONE);
            titleView.setVisibility(View.VISIBLE);
        }
        titleView.setText(currentMenu.getName());

        int menuId = currentMenu.getMenuid();
        // Fragments are tagged with the menu id as a string, e.g. id 42 gives tag "42", so
        // returning to an entry reuses its fragment and its state.
        BaseFragment targetFragment = (BaseFragment) fragmentManager.findFragmentByTag(menuId + "");
        if (null == targetFragment) {
            //link类型显示网页，其他类型显示新闻容器
            if (currentMenu.getType() != null && currentMenu.getType().equals("link")) {
                targetFragment = new LinkContentFragment();
                Bundle bundle = new Bundle();
                bundle.putString("url", currentMenu.getUrl());
                bundle.putString("pageSource", menu.getName());
                targetFragment.setArguments(bundle);
            } else {
                targetFragment = new BaseNewsContainerFragment();
                Bundle bundle = new Bundle();
                bundle.putSerializable("entity", currentMenu);
                targetFragment.setArguments(bundle);
                ((BaseNewsContainerFragment) targetFragment).secondNavIsTop = false;
                ((BaseNewsContainerFragment) targetFragment).topTitleHeight = -1;
            }

            // Only newly created fragments get this listener; reused ones already have it.
            targetFragment.setChangeViewByLink(this);
        }

        FragmentTransaction ft = fragmentManager.beginTransaction();
        // A fragment is added once; later switches only hide and show it.
        if (!targetFragment.isAdded()) {
            ft.add(R.id.homesliding_content, targetFragment, menuId + "");
        }

        if (currentFragment == null) {
            ft.show(targetFragment);
        } else {
            ft.hide(currentFragment);
            ft.show(targetFragment);
        }
        targetFragment.onTabResumeFragment();
        // commitAllowingStateLoss lets the switch go through even after the activity state was
        // saved, at the risk of losing it if the activity is restored.
        ft.commitAllowingStateLoss();

        // currentFragment changes only after the transaction is built, so the hide above acted on
        // the previous fragment.
        currentFragment = targetFragment;
        currentFragment.reloadData();

        // The new page has its own history, so the back buttons are refreshed.
        refreshBackButtons();
    }

    private void initData() {
        AppState.isRunning = true;
        ActivityUtils.initActivity(this);
        ActivityUtils.startActivityFromNotification(this, getIntent());
        ActivityUtils.createUpdateDialog(this);

        leftMenuFragment = new LeftMenuFragment();
        rightMenuFragment = new RightMenuFragment();

        // Only the left menu gets this listener, so menu clicks reach onMenuItemClick from it
        // alone.
        leftMenuFragment.setMenuClickListener(this);

        // Kept for afterViewInit, which takes its first entry as the starting menu.
        splashMenu = AppData.getInstance().getSplashMenuEntity(this);
        fragmentManager = getSupportFragmentManager();
    }

    private void initView() {
        headerLayout = findViewById(R.id.homesliding_header);
        headerLayout.setBackgroundColor(ActivityUtils.getThemeColor(this));

        titleView = (TextView) findViewById(R.id.header_title);
        logoView = (ImageView) findViewById(R.id.header_logo);
        leftButton = (TextView) findViewById(R.id.header_left);
        rightButton = (TextView) findViewById(R.id.header_right);
        BgTool.setTextBgIcon(HomeAppSlidingActivity.this, leftButton, R.string.txicon_menu_left);
        BgTool.setTextBgIcon(HomeAppSlidingActivity.this, rightButton, R.string.txicon_menu_right);
        leftButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);

        backLayout = (LinearLayout) findViewById(R.id.header_left_layout);
        backButton = (TextView) findViewById(R.id.header_left_back);
        BgTool.setTextBgIcon(HomeAppSlidingActivity.this, backButton, R.string.txicon_top_back_48);
        homeButton = (TextView) findViewById(R.id.header_left_home);

        backButton.setOnClickListener(this);
        homeButton.setOnClickListener(this);

        slidingMenu = getSlidingMenu();
        slidingMenu.setShadowWidthRes(R.dimen.DIMEN_15DP);
        slidingMenu.setBehindOffsetRes(R.dimen.DIMEN_60DP);
        slidingMenu.setFadeDegree(0.35f);
        // LEFT_RIGHT uses the view set by setBehindContentView as the left menu and the one from
        // setSecondaryMenu as the right; TOUCHMODE_MARGIN opens them only by dragging from the
        // screen edge.
        slidingMenu.setMode(SlidingMenu.LEFT_RIGHT);

        setBehindContentView(R.layout.fragment_menu);
        slidingMenu.setSecondaryMenu(R.layout.fragment_menu_two);
        slidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
    }

    private void afterViewInit() {
        ActivityHelper.setupActivity(this);

        // This activity is passed as the image listener, so if the logo loads later,
        // onLoadingComplete sets logoLoaded instead.
        logoLoaded = AppImageUtils.displayAppLogo(this, logoView, titleView, this);

        FragmentTransaction ft = fragmentManager.beginTransaction();
        // Fills both menu frames before any content is shown.
        ft.replace(R.id.menu_frame, leftMenuFragment);
        ft.replace(R.id.menu_frame_two, rightMenuFragment);
        ft.commit();
        // With no splash menu or an empty menu list, no content is shown and currentFragment stays
        // null.
        if (null != splashMenu && null != splashMenu.getMenu() && !splashMenu.getMenu().isEmpty()) {
            currentMenu = splashMenu.getMenu().get(0);
            menuIndex = 0;
            showMenuFragment(currentMenu);
        }
    }

    private void refreshBackButtons() {
        LinkContentFragment webFragment = getCurrentWebFragment();

        // backButton itself is always hidden here; only backLayout is shown, and only while the
        // current web page can go back.
        backButton.setVisibility(View.GONE);
        if (webFragment != null && webFragment.getWebView() != null && webFragment.getWebView().canGoBack()) {
            backLayout.setVisibility(View.VISIBLE);
        } else {
            backLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Returns null when currentMenu or currentFragment is not set, or the menu type is null. The
     * fragment type must also match the menu type, otherwise the cast fails.
     */
    private LinkContentFragment getCurrentWebFragment() {
        LinkContentFragment webFragment;
        if (currentMenu == null || currentFragment == null || currentMenu.getType() == null) {
            webFragment = null;
        } else if (currentMenu.getType().equals("link")) {
            webFragment = (LinkContentFragment) currentFragment;
        } else {
            webFragment = ((BaseNewsContainerFragment) currentFragment).getWebFragment();
        }
        return webFragment;
    }

    @Override
    public void onWebPageReady() {
        // Called when a web page is ready, so the buttons follow its history.
        refreshBackButtons();
    }

    @Override
    public void onClick(View v) {
        // This runs for every click, including the menu buttons, and gives null when no menu is
        // current.
        LinkContentFragment webFragment = getCurrentWebFragment();
        switch (v.getId()) {
            case R.id.header_left:
                slidingMenu.showMenu();
                break;
            case R.id.header_right:
                //右侧MenuTwo
                slidingMenu.showSecondaryMenu();
                break;
            case R.id.header_left_back:
                // Back steps one page in the web view's history.
                if (webFragment != null && webFragment.getWebView() != null && webFragment.getWebView().canGoBack()) {
                    webFragment.getWebView().goBack();
                    refreshBackButtons();
                }
                break;
            case R.id.header_left_home:
                if (webFragment != null && webFragment.getWebView() != null) {
                    // Home calls goBack for as long as the web view reports earlier history.
                    while (webFragment.getWebView().canGoBack()) {
                        webFragment.getWebView().goBack();
                    }
                    refreshBackButtons();
                }
                break;
        }
    }
}
