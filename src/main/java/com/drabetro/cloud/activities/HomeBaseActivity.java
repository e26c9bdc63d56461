/*
 * Runs a tabbed home screen: a header bar with logo or title and left and right buttons, a bottom
 * tab strip built from the splash menu, and a content frame. Each tab's fragment is added to that
 * frame once and afterwards only shown or hidden. initTabs reads the splashMenuEntity that
 * initData loads, and afterViewInit selects the first menu using the views bound in initView.
 * Later taps arrive in onItemSelected, which sets currentMenu and menuPosition before showMenu
 * swaps fragments and rebuilds the header from them. Subclasses supply the list fragment, the "me"
 * fragment and the activity opened by the left button.
 */
package com.drabetro.cloud.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.detail.BaseNewsContainerFragment;
import app.detail.FindFragment;
import app.detail.LinkContentFragment;
import app.news.share.ActivityHelper;
import app.news.share.AppState;
import app.news.base.stats.EventTracker;

import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.AppData;
import com.drabetro.cloud.base.AppImageUtils;
import com.drabetro.cloud.base.BaseFragment;
import com.drabetro.cloud.base.BaseFragmentActivity;
import com.drabetro.cloud.base.TemplateManager;
import com.drabetro.cloud.entities.CityEntity;
import com.drabetro.cloud.entities.EBAudioVoiceActionEntity;
import com.drabetro.cloud.entities.MenuEntity;
import com.drabetro.cloud.entities.SplashMenuEntity;
import com.drabetro.cloud.entities.WeatherEntity;
import com.drabetro.cloud.invite.FloatInviteWindow;
import com.drabetro.cloud.views.TabItemGroup;
import com.drabetro.cloud.views.WeatherCityPopup;
import com.drabetro.cnhubei.R;
import com.cmstopcloud.librarys.utils.AnimationUtil;
import com.cmstopcloud.librarys.utils.BgTool;
import com.cmstopcloud.librarys.utils.ImageLoaderUtil;
import com.cmstopcloud.librarys.utils.StringUtils;
import com.cmstopcloud.librarys.utils.ToastUtils;
import com.drabetro.ctmediacloud.util.XmlUtils;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.zt.player.IjkVideoPlayerManager;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.util.List;

public abstract class HomeBaseActivity extends BaseFragmentActivity implements View.OnClickListener, ImageLoadingListener, TabItemGroup.OnItemChangeListener, LinkContentFragment.WebPageListener {
    protected TabItemGroup tabGroup;
    protected TextView titleView;
    protected ImageView logoView;
    protected TextView leftView;
    protected TextView rightView;
    protected TextView backView;
    protected TextView homeView;
    protected RelativeLayout headerLayout;
    /**
     * Menu configuration loaded in initData; when it is null the tab strip holds only the "me"
     * tab.
     */
    protected SplashMenuEntity splashMenuEntity;
    /**
     * Fragment now on screen; showMenu hides it before showing the next one, and lifecycle,
     * permission and back events are forwarded only to it.
     */
    protected BaseFragment currentFragment;
    private WeatherCityPopup weatherCityPopup;
    /**
     * Set only by selectMenu and read by updateRightView, while currentMenu is set by
     * afterViewInit and onItemSelected and read by the header, link and back-key logic.
     */
    protected MenuEntity selectedMenu;
    protected MenuEntity currentMenu;
    protected FragmentManager fragmentManager;
    /**
     * Breadcrumb of tab names joined with "/", seeded in initData with the first menu's name and
     * extended on every tab selection.
     */
    protected String pageChangeSource;
    /**
     * Starts as the result of displayAppLogo and becomes true once the logo image finishes
     * loading; the logo shows only while this is true.
     */
    private boolean logoDisplayed;
    /**
     * Index of the current tab; 0 is the home tab, which gets the template title, the logo and the
     * invite window.
     */
    private int menuPosition;
    protected FloatInviteWindow inviteHelper;
    private LinearLayout leftLayout;
    /**
     * Time in milliseconds of the last back press that showed the exit toast; 0 until the first
     * one.
     */
    private long lastBackPressTime = 0;
    protected boolean updateDialogShown = false;

    /**
     * With more than four menus only the first three get tabs, followed by a generated find tab
     * with id -1. Four or fewer menus are all added. For example, six menus give tabs for menus 0
     * to 2, find and me (five tabs), and four menus give four tabs plus me.
     */
    private void initTabs() {
        tabGroup = (TabItemGroup) findView(R.id.hometab_itemgroup);
        tabGroup = (TabItemGroup) findViewById(R.id.hometab_itemgroup);
        tabGroup.setOnItemChangeListener(this);
        if (splashMenuEntity != null) {
            List<MenuEntity> entityList = splashMenuEntity.getMenu();
            if (entityList != null) {
                if (entityList.size() > 4) {
                    for (int m = 0; m < entityList.size(); m++) {
                        if (m == 3) {
                            break;
                        }
                        tabGroup.addItem(entityList.get(m), m);
                    }
                    tabGroup.addItem(new MenuEntity(-1, getString(R.string.find), ""), -1);
                } else {
                    for (int m = 0; m < entityList.size(); m++) {
                        tabGroup.addItem(entityList.get(m), m);
                    }
                }
            }
        }
        // The "me" tab with id -2 is appended even when there is no menu, so the strip is never
        // empty.
        tabGroup.addItem(new MenuEntity(-2, getString(R.string.me), ""), -2);
        // This only styles the first tab as selected; it does not call onItemSelected.
        // afterViewInit sets currentMenu and menuPosition and shows the first menu.
        tabGroup.setSelectedIndex(0);
    }

    /**
     * Used by getLinkFragment to reach a web page nested inside the list fragment when the current
     * menu is not a link.
     */
    protected abstract BaseNewsContainerFragment getListFragment();

    /**
     * selectedMenu must be stored before showMenu, because updateRightView inside showMenu reads
     * it.
     */
    private void selectMenu(MenuEntity entity) {
        selectedMenu = entity;
        showMenu(entity);
    }

    private void showMenu(MenuEntity entity) {
        // The outgoing tab is paused before any header or fragment change.
        if (currentFragment != null) {
            currentFragment.onTabPauseFragment();
        }
        int menuId = entity.getMenuid();
        // The caller must have set menuPosition already; position 0 shows the template title
        // instead of the menu name.
        if (menuPosition == 0) {//首页
            titleView.setText(TemplateManager.getTitle(this));
        } else {
            titleView.setText(entity.getName());
        }
        // The "me" tab hides both logo and title. The logo appears only on the home tab and only
        // after a logo was displayed; in every other case the title shows.
        if (menuId == -2) {
            logoView.setVisibility(View.GONE);
            titleView.setVisibility(View.GONE);
        } else if (logoDisplayed && menuPosition == 0) {
            logoView.setVisibility(View.VISIBLE);
            titleView.setVisibility(View.GONE);
        } else {
            logoView.setVisibility(View.GONE);
            titleView.setVisibility(View.VISIBLE);
        }
        // Fragments are tagged with their menu id, so returning to a tab reuses the same instance
        // and its state, and two menus with the same id share one fragment.
        BaseFragment fragment = (BaseFragment) fragmentManager.findFragmentByTag(String.valueOf(menuId));
        if (fragment == null) {
            if (menuId == -1) {
                Bundle bundle = new Bundle();
                bundle.putString("pageSource", entity.getName());
                fragment = new FindFragment();
            } else if (menuId == -2) {
                fragment = createMeFragment();
            } else {
                // A "link" menu gets a web fragment with the menu's url; any other type, or none,
                // gets a list fragment built by the subclass.
                if (entity.getType() != null && entity.getType().equals("link")) {
                    LinkContentFragment linkContentFragment = new LinkContentFragment();
                    Bundle bundle = new Bundle();
                    bundle.putString("url", entity.getUrl());
                    bundle.putString("pageSource", entity.getName());
                    linkContentFragment.setArguments(bundle);
                    fragment = linkContentFragment;
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putInt("position", menuPosition);
                    bundle.putString("pageChangeSource", pageChangeSource);
                    bundle.putSerializable("entity", entity);
                    BaseNewsContainerFragment baseFragment = createListFragment();
                    baseFragment.setArguments(bundle);
                    // A non-home menu with children sets secondNavIsTop, which makes
                    // updateHeaderVisibility hide the header; the header's height is passed in
                    // topTitleHeight, and -1 is passed otherwise.
                    if (menuPosition != 0 && entity.isHaschild()) {
                        baseFragment.secondNavIsTop = true;
                        baseFragment.topTitleHeight = headerLayout.getLayoutParams().height;
                    } else {
                        baseFragment.secondNavIsTop = false;
                        baseFragment.topTitleHeight = -1;
                    }
                    fragment = baseFragment;
                }
                // Only menu tabs get this activity as their link-change target; the find and me
                // fragments do not.
                fragment.setChangeViewByLink(this);
            }
        }
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // A fragment is added only on its first visit; afterwards it is only shown or hidden.
        if (!fragment.isAdded()) {
            transaction.add(R.id.hometab_content, fragment, String.valueOf(menuId));
        }
        if (currentFragment == null) {
            transaction.show(fragment);
        } else {
            transaction.hide(currentFragment);
            transaction.show(fragment);
        }
        fragment.onTabResumeFragment();
        transaction.commit();
        // currentFragment must be updated before updateHeaderVisibility, which reads its
        // secondNavIsTop.
        currentFragment = fragment;
        updateRightView(menuPosition);
        currentFragment.reloadData();

        updateLeftLayout();

        updateHeaderVisibility();
        // This runs after updateHeaderVisibility so that these apps and the "me" tab keep the
        // header hidden whatever the fragment asked for.
        if (entity.getAppid() == 10018 || entity.getAppid() == 210
                || entity.getMenuid() == -2) {
            headerLayout.setVisibility(View.GONE);
        }
    }

    /**
     * The back and home buttons appear only on a tab other than home, find or me, and only while
     * its web page has history to go back to. onWebPageReady and every back step call this so the
     * buttons follow that history.
     */
    protected void updateLeftLayout() {
        if (currentMenu.getMenuid() == -1 || currentMenu.getMenuid() == -2 || menuPosition == 0) {
            leftLayout.setVisibility(View.GONE);
        } else {
            LinkContentFragment contentFragment = getLinkFragment();
            if (contentFragment != null && contentFragment.getWebView() != null && contentFragment.getWebView().canGoBack()) {
                leftView.setVisibility(View.GONE);
                leftLayout.setVisibility(View.VISIBLE);
            } else {
                leftView.setVisibility(View.GONE);
                if (menuPosition == 0) {
                    leftView.setVisibility(View.VISIBLE);
                }
                leftLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Activity that the left header button opens.
     */
    protected abstract Class getTargetClass();

    protected abstract BaseFragment createMeFragment();

    /**
     * Called only the first time a non-link menu id is visited, since fragments are then found by
     * tag.
     */
    protected abstract BaseNewsContainerFragment createListFragment();

    /**
     * updateRightView calls this for link menus so that the right button becomes a share button.
     */
    protected void setShareIcon() {
        BgTool.setTextBgIcon(this, rightView, R.string.txicon_share_44);
    }

    /**
     * Does nothing until afterViewInit has created inviteHelper.
     */
    public void toggleInviteHelper() {
        if (inviteHelper == null)
            return;
        if (inviteHelper.canShowNow())
            inviteHelper.resume();
        else inviteHelper.hide();
    }

    @Override
    protected void afterViewInit() {
        ActivityHelper.onHomeStarted(this);
        inviteHelper = new FloatInviteWindow(this);
        if (splashMenuEntity != null && splashMenuEntity.getMenu() != null && !splashMenuEntity.getMenu().isEmpty()) {
            currentMenu = splashMenuEntity.getMenu().get(0);
            menuPosition = 0;
            selectMenu(currentMenu);
        } else {
            currentMenu = new MenuEntity(-2, getString(R.string.setting), "");
            menuPosition = 0;
            selectMenu(currentMenu);
        }
    }

    /**
     * The right button's tag tells onClick what to do: "" opens the weather popup, and the
     * LinkContentFragment class name shares the current link page.
     */
    protected void updateRightView(int menuPosition) {
        rightView.setTag("");
        if (this.selectedMenu.getType() != null && this.selectedMenu.getType().equals("link")) {
            rightView.setTag(LinkContentFragment.class.getName());
            setShareIcon();
            rightView.setVisibility(View.VISIBLE);
        }
    }

    public void setInviteDisplay(boolean isCanShow) {
        if (inviteHelper != null)
            inviteHelper.setCanShow(isCanShow);
    }

    /**
     * Hardware acceleration is requested on the window here, before any view of this screen is
     * bound.
     */
    @Override
    protected void initData(Bundle savedInstanceState) {
        // 开启窗口硬件加速
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        // This flag is cleared again in onDestroy.
        AppState.isHomeRunning = true;
        ActivityUtils.initActivity(this);
        ActivityUtils.startActivityFromNotification(this, getIntent());
        // Records whether an update dialog was created, so the result is available to other code
        // in this class family.
        updateDialogShown = ActivityUtils.createUpdateDialog(this);
        splashMenuEntity = AppData.getInstance().getSplashMenuEntity(this);
        fragmentManager = getSupportFragmentManager();
        // When there is no menu, pageChangeSource stays unset and the first tab selection starts
        // the breadcrumb from the tapped name.
        if (splashMenuEntity != null && splashMenuEntity.getMenu() != null && splashMenuEntity.getMenu().size() > 0) {
            pageChangeSource = splashMenuEntity.getMenu().get(0).getName();
        }
    }

    @Override
    protected void initView() {
        RelativeLayout rootLayout = (RelativeLayout) findViewById(R.id.home_tab_rl);
        headerLayout = (RelativeLayout) findViewById(R.id.hometab_header);
        FrameLayout frameLayout = (FrameLayout) findViewById(R.id.hometab_content);
        titleView = (TextView) findViewById(R.id.header_title);
        logoView = (ImageView) findViewById(R.id.header_logo);
        leftView = (TextView) findViewById(R.id.header_left);
        // The right button gets the popup icon here; updateRightView later swaps it to share for
        // link menus.
        BgTool.setTextBgIcon(this, leftView, R.string.txicon_three_24);
        leftView.setOnClickListener(this);
        rightView = (TextView) findViewById(R.id.header_right);
        BgTool.setTextBgIcon(this, rightView, R.string.txicon_three_server);
        rightView.setOnClickListener(this);

        leftLayout = (LinearLayout) findViewById(R.id.header_left_layout);
        backView = (TextView) findViewById(R.id.header_left_back);
        BgTool.setTextBgIcon(this, backView, R.string.txicon_top_back_48);
        backView.setOnClickListener(this);

        homeView = (TextView) findViewById(R.id.header_left_home);
        homeView.setOnClickListener(this);

        // Tabs are built only after the header views exist, and displayAppLogo is handed this
        // activity as its image listener, so onLoadingComplete can later switch the logo on.
        initTabs();
        //首页顶部标题
        logoDisplayed = AppImageUtils.displayAppLogo(this, logoView, titleView, this);
    }

    @Override
    public void onWebPageReady() {
        updateLeftLayout();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 502) {
                CityEntity.CityGroup.City city =
                        (CityEntity.CityGroup.City) data.getSerializableExtra("City");
                if (city != null) {
                    weatherCityPopup.setCity(city);
                }
            } else if (requestCode == 600) {
                WeatherEntity weatherEntity =
                        (WeatherEntity) data.getSerializableExtra("WeatherEntity");
                String cityName = data.getStringExtra("cityName");
                if (weatherEntity != null) {
                    weatherCityPopup.setWeather(weatherEntity, cityName);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The left button opens the subclass's target activity. Back takes the web page one step
        // back. Home steps back through all of the web page's history. The right button shares or
        // opens the popup, depending on its tag.
        switch (v.getId()) {
            case R.id.header_left:
                Intent intent = new Intent(this, getTargetClass());
                startActivity(intent);
                AnimationUtil.setActivityAnimation(this, 1);
                break;
            case R.id.header_left_back:
                LinkContentFragment contentFragment = getLinkFragment();
                if (contentFragment != null && contentFragment.getWebView() != null && contentFragment.getWebView().canGoBack()) {
                    contentFragment.getWebView().goBack();
                    updateLeftLayout();
                }
                break;
            case R.id.header_left_home:
                LinkContentFragment contentFragment1 = getLinkFragment();
                if (contentFragment1 != null && contentFragment1.getWebView() != null) {
                    while (contentFragment1.getWebView().canGoBack()) {
                        contentFragment1.getWebView().goBack();
                    }
                    updateLeftLayout();
                }
                break;
            case R.id.header_right:
                if (LinkContentFragment.class.getName().equals(v.getTag())) {
                    ((LinkContentFragment) currentFragment).shareContent();
                } else {
                    showCPopMenu();
                }
                break;
        }
    }

    /**
     * The popup is built once and reused. While it shows, the invite window is hidden, and when it
     * is dismissed the invite window returns only if it may show at that time.
     */
    private void showCPopMenu() {
        if (weatherCityPopup == null) {
            weatherCityPopup = new WeatherCityPopup(this);
            weatherCityPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    if (inviteHelper.canShowNow()) {
                        inviteHelper.resume();
                    }
                }
            });
        }
        if (!weatherCityPopup.isShowing()) {
            weatherCityPopup.show(rightView);
            inviteHelper.hide();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppState.isHomeRunning = false;
        if (currentFragment != null)
            currentFragment.reloadWebView();
        inviteHelper.destroy();
        IjkVideoPlayerManager.getInstance().destory();
        EventBus.getDefault().post(new EBAudioVoiceActionEntity(4, 102));
        EventBus.getDefault().post(new EBAudioVoiceActionEntity(4, 101));
        EventTracker.getInstance().trackAppExit(this, true);
    }


    /**
     * A link tab's fragment is itself the web page. Otherwise the web page, if any, is nested
     * inside the list fragment. A menu with no type counts as not a link.
     */
    protected LinkContentFragment getLinkFragment() {
        if ("link".equals(currentMenu.getType())) {
            return (LinkContentFragment) currentFragment;
        } else {
            return getListFragment().getLinkContentFragment();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            //视频全屏播放下优先处理返回键
            if (IjkVideoPlayerManager.getInstance().onBackKeyPressed()) {
                return true;
            }

            if (currentFragment != null && currentFragment.isNeedBack()) {
                currentFragment.goBack();
            } else {
                if (currentMenu != null && currentFragment != null) {
                    if (currentMenu.getType() != null) {
                        LinkContentFragment contentFragment = getLinkFragment();
                        if (contentFragment != null && contentFragment.getWebView() != null && contentFragment.getWebView().canGoBack()) {
                            contentFragment.getWebView().goBack();
                            updateLeftLayout();
                            return true;
                        }
                    }
                }
                // The time is recorded only when the toast shows, so the second press must come
                // within 1000 ms of that toast.
                if (System.currentTimeMillis() - lastBackPressTime < 1000) {
                    finish();
                } else {
                    ToastUtils.show(this, getString(R.string.exit_app_press) + getString(com.drabetro.cnhubei.R.string.app_name));
                    lastBackPressTime = System.currentTimeMillis();
                }
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Returns false before afterViewInit creates inviteHelper.
     */
    public boolean isInviteShowing() {
        return inviteHelper != null && inviteHelper.isShowEnabled();
    }

    @Override
    public void onLoadingStarted(String imageUri, View view) {
    }

    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
    }

    @Override
    public void onLoadingComplete(final String imageUri, View view, final Bitmap loadedImage) {
        logoDisplayed = true;
        logoView.setImageBitmap(loadedImage);
        if (currentMenu.getMenuid() == -2) {
            logoView.setVisibility(View.GONE);
            titleView.setVisibility(View.GONE);
        } else if (menuPosition == 0) {
            logoView.setVisibility(View.VISIBLE);
            titleView.setVisibility(View.GONE);
        } else {
            logoView.setVisibility(View.GONE);
            titleView.setVisibility(View.VISIBLE);
        }
        new Thread() {
            @Override
            public void run() {
                try {
                    String name;
                    if (TemplateManager.getTemplates(HomeBaseActivity.this) >= 5) {
                        name = "color_full_logo";
                    } else {
                        name = "logo";
                    }
                    ImageLoaderUtil.saveBitmapToFile(HomeBaseActivity.this, loadedImage, name);
                    XmlUtils.getInstance(HomeBaseActivity.this).saveKey("appicon_http_path", imageUri);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    @Override
    public void onLoadingCancelled(String imageUri, View view) {
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (currentFragment != null) {
            currentFragment.onFragmentPause();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (currentFragment != null) {
            currentFragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (currentFragment != null) {
            currentFragment.onFragmentResume();
        }
    }


    /**
     * currentFragment must not be null here; showMenu calls this only after assigning it.
     */
    protected void updateHeaderVisibility() {
        if (currentFragment.secondNavIsTop) {
            headerLayout.setVisibility(View.GONE);
        } else {
            headerLayout.setVisibility(View.VISIBLE);
        }
    }


    @Override
    public void onItemSelected(LinearLayout itemView, int index, MenuEntity itemObj) {
        currentMenu = itemObj;
        menuPosition = index;
        if (index == 0) {
            inviteHelper.setShowEnabled(true);
        } else {
            inviteHelper.setShowEnabled(false);
        }
        if (inviteHelper.canShowNow()) {
            inviteHelper.resume();
        } else {
            inviteHelper.hide();
        }
        selectMenu(itemObj);
        // Each selection appends to the breadcrumb. For example, if it starts as "News" and the
        // user taps "Video" and then "Me", it becomes "News/Video/Me".
        pageChangeSource = StringUtils.isEmpty(pageChangeSource) ? itemObj.getName() : (pageChangeSource + "/" + itemObj.getName());
        EventTracker.getInstance().trackPageChange(this, pageChangeSource, itemObj.getName());
    }

}
