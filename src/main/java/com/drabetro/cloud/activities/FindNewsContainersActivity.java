/*
 * Hosts one content fragment chosen from the MenuEntity passed in the intent: a link page, a
 * short-video list, or a news container picked by the current template. initData reads the entity,
 * initView wires the title bar views and registers the permission callback, and afterViewInit
 * builds the fragment and commits it into the container layout. For the service link page,
 * afterViewInit returns before committing when checkPerms returns false, and
 * PermissionRequestCallback commits the same fragment once it is given an empty permission list.
 * The back key is offered to the video player first, then to the fragment's own back handling,
 * then to web view history, and only then finishes the screen.
 */
package com.drabetro.cloud.activities;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import app.detail.BaseNewsContainerFragment;
import app.detail.CardContentFragment;
import app.detail.FiveNewsContainerFragment;
import app.detail.LinkContentFragment;
import app.detail.ShortVideoFragment;

import com.drabetro.cloud.base.BaseFragment;
import com.drabetro.cloud.base.BaseFragmentActivity;
import com.drabetro.cloud.base.TemplateManager;
import com.drabetro.cloud.entities.MenuChildEntity;
import com.drabetro.cloud.entities.MenuEntity;
import com.drabetro.cloud.views.TitleView;
import com.drabetro.cnhubei.R;
import com.zt.player.IjkVideoPlayerManager;

public class FindNewsContainersActivity extends BaseFragmentActivity implements LinkContentFragment.WebPageListener {

    /**
     * Package-visible because PermissionRequestCallback reads it to commit it. It is created once
     * in afterViewInit and reused if it is already set.
     */
    BaseFragment fragment;
    private MenuEntity menuEntity;
    private TitleView titleView;
    /**
     * Every creation branch in afterViewInit sets this to true. It stays false only when no
     * MenuEntity arrived, and in that case the back key restores portrait and the title bar
     * instead of leaving.
     */
    private boolean finishOnBack = false;
    private TextView titleRight;
    /**
     * Built with this activity so the callback can reach the fragment field and the fragment
     * manager. It is registered with the base class in initView.
     */
    PermissionCallback permissionCallback = new PermissionRequestCallback(this);
    private TextView closeText;

    @Override
    protected void afterViewInit() {
        // Without an entity the title is cleared and no fragment is committed.
        if (menuEntity != null) {
            titleView.setTitle(menuEntity.getName());
            // A fragment that already exists is only re-committed, with no new arguments or
            // binding.
            if (fragment == null) {
                // Calling equals on the literal lets a menu with a null type fall through to the
                // other branches.
                if ("link".equals(menuEntity.getType())) {
                    titleRight.setVisibility(View.VISIBLE);
                    finishOnBack = true;
                    fragment = new LinkContentFragment();
                    fragment.setChangeViewByLink(this);
                    Bundle bundle = new Bundle();
                    bundle.putString("url", menuEntity.getUrl());
                    // The page source is the menu's source and name joined by a slash, e.g. source
                    // "A" and name "B" give "A/B".
                    bundle.putString("pageSource", menuEntity.getPageSource() + "/" + menuEntity.getName());
                    fragment.setArguments(bundle);
                    // Only the menu whose name matches the service string resource checks location
                    // and phone-state permissions.
                    if (getResources().getString(R.string.service).equals(menuEntity.getName())) {
                        boolean isNeedCheckPermission = checkPerms(new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.READ_PHONE_STATE});
                        if (!isNeedCheckPermission) {
                            // Returning here skips both the listener call at the end of creation
                            // and the commit. PermissionRequestCallback.noPermission performs
                            // those steps later.
                            return;
                        }
                    }
                } else if (menuEntity.getShort_video() == 1) {
                    finishOnBack = true;
                    // The short-video fragment receives a fresh child entity that carries only the
                    // menu id.
                    MenuChildEntity entity = new MenuChildEntity();
                    entity.setMenuid(menuEntity.getMenuid());
                    Bundle bundle = new Bundle();
                    bundle.putString("pageSource", menuEntity.getPageSource());
                    bundle.putSerializable("entity", entity);
                    fragment = new ShortVideoFragment();
                    fragment.setArguments(bundle);
                } else {
                    titleRight.setVisibility(View.INVISIBLE);
                    finishOnBack = true;
                    Bundle bundle = new Bundle();
                    bundle.putString("pageSource", menuEntity.getPageSource());
                    // The container class depends on the template: 4 gives a card fragment, 5 the
                    // five-style container, and any other value the base container.
                    fragment = createFragment();
                    if (fragment instanceof CardContentFragment) {
                        CardContentFragment contentFragment = (CardContentFragment) fragment;
                        contentFragment.isInMainTab = false;
                    }
                    // The whole menu entity is bound, and the bundle holds only the page source.
                    fragment.bindData(menuEntity);
                    fragment.setArguments(bundle);
                }
                fragment.setChangeViewByLink(this);
            }
            // A special container drops the title bar even when the fragment was reused.
            if (isSpecialContainer()) {
                titleView.setVisibility(View.GONE);
                finishOnBack = true;
            }
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            // replace swaps out whatever the container holds, so committing the reused fragment
            // again does not stack copies.
            ft.replace(R.id.find_newscontainers_layout, fragment);
            ft.commit();
        } else {
            titleView.setTitle("");
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.aty_find_newscontainers;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        // The extra may be absent. afterViewInit handles the null case.
        menuEntity = (MenuEntity) getIntent().getSerializableExtra("MenuEntity");
    }

    @Override
    protected void initView() {
        titleView = findView(R.id.title_view);
        findView(R.id.title_left).setOnClickListener(this);
        closeText = findView(R.id.close_text);
        closeText.setVisibility(View.GONE);
        closeText.setOnClickListener(this);
        titleView.applyShareIcon();
        titleRight = findView(R.id.title_right);
        titleRight.setOnClickListener(this);
        // The callback must be registered here, before afterViewInit can trigger a permission
        // check.
        setPermissionCallback(this.permissionCallback);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left:
                goBackOrFinish();
                break;
            case R.id.close_text:
                finishActi(this, 1);
                break;
            case R.id.title_right:
                // Sharing is delegated to the fragment. The share button is made visible only in
                // the link branch of afterViewInit.
                LinkContentFragment helper = fragment != null ? ((LinkContentFragment) fragment) : null;
                if (helper != null) {
                    helper.shareContent();
                }
                break;
        }
    }

    @Override
    public void onWebPageReady() {
        // The close button appears only while the web view has history, so it offers a way out
        // that skips past those pages.
        LinkContentFragment helper = getCurrentFragmentHelper();
        if (helper != null && helper.getWebView().canGoBack()) {
            closeText.setVisibility(View.VISIBLE);
        } else {
            closeText.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The player gets the key first and may consume it.
            if (IjkVideoPlayerManager.getInstance().onBackKeyPressed()) {
                return true;
            }
            // Next, a fragment that reports its own back state handles the key, and the activity
            // stays open.
            if (fragment != null && fragment.isNeedBack()) {
                fragment.goBack();
            } else if (finishOnBack) {
                goBackOrFinish();
            } else {
                // With no entity shown, the first back press restores portrait orientation and the
                // title bar, and it arms finishOnBack so the next press leaves.
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                titleView.setVisibility(View.VISIBLE);
                finishOnBack = true;
            }
            // The back key is always consumed here and never reaches the default handling.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pause and resume are forwarded so the fragment can react even though it is hosted
        // directly by this activity.
        if (fragment != null) {
            fragment.onFragmentPause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (fragment != null) {
            fragment.onFragmentResume();
        }
    }

    private void goBackOrFinish() {
        // Short-video containers skip the web-history check and finish straight away. Other
        // containers first step back through the web view's history.
        if (menuEntity != null && fragment != null && !isShortVideo()) {
            LinkContentFragment helper = getCurrentFragmentHelper();
            if (helper != null && helper.getWebView().canGoBack()) {
                helper.getWebView().goBack();
                return;
            }
        }
        finishActi(this, 1);
    }

    /**
     * Assumes menuEntity is non-null; a menu with no type counts as not a link. Which fragment
     * class is cast depends on the type and the current template, matching createFragment.
     */
    private LinkContentFragment getCurrentFragmentHelper() {
        return "link".equals(menuEntity.getType()) ? (LinkContentFragment) fragment :
                (TemplateManager.getTemplates(this) == 4 ? ((CardContentFragment) fragment).getLinkFragment() : ((BaseNewsContainerFragment) fragment).getLinkFragment());
    }

    /**
     * Maps the template number to a container class. This mapping must stay in step with the casts
     * in getCurrentFragmentHelper.
     */
    private BaseFragment createFragment() {
        int templates = TemplateManager.getTemplates(this);
        if (templates == 4) {
            return new CardContentFragment();
        } else if (templates == 5) {
            return new FiveNewsContainerFragment();
        } else {
            return new BaseNewsContainerFragment();
        }
    }

    // Menus whose container is shown without the title bar
    private boolean isSpecialContainer() {
        int appid = menuEntity.getAppid();
        String type = menuEntity.getType();
        return appid == 10015
                || appid == 10002
                || appid == 10018
                || appid == 10099
                || appid == 210
                || appid == 209
                || appid == 213
                || "stream".equals(type);
    }

    private boolean isShortVideo() {
        // Uses the same test as the short-video branch of afterViewInit.
        return menuEntity.getShort_video() == 1;
    }

}
