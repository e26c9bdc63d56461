/*
 * Hosts one content fragment chosen from intent extras, either a built-in module picked by app id
 * or a web page. parseIntent reads the local flag, the numeric id, the URL, the name and the page
 * source. showFragment then picks the fragment, sets title bar visibility and places it in the
 * content container. For web pages the activity serves as the fragment's WebPageListener, so the
 * close button follows the web view's back history, and both the back arrow and the hardware back
 * key step through that history before leaving. Share either goes to the web fragment or opens a
 * share dialog built from name and URL; pause and resume are forwarded to the hosted fragment.
 */
package com.drabetro.cloud.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import app.column.AltSpecialFragment;
import app.column.ColumnFragment;
import app.detail.ChannelFragment;
import app.detail.EntityListFragment;
import app.detail.LinkContentFragment;
import app.detail.TvBroadcastFragment;
import app.platform.PlatformAccountFragment;
import app.ui.module.poa.fragment.POAHomeFragment;
import app.module.AppModuleFragment;
import app.news.share.NewsShareDialogs;

import com.drabetro.cloud.base.BaseFragment;
import com.drabetro.cloud.base.BaseFragmentActivity;
import com.drabetro.cloud.base.TemplateManager;
import com.drabetro.cloud.broken.fragment.BrokeFragment;
import com.drabetro.cloud.consult.fragment.ConsultFragment;
import com.drabetro.cloud.consult.fragment.ConsultListFragment;
import com.drabetro.cloud.entities.MenuChildEntity;
import com.drabetro.cloud.entities.NewsDetailEntity;
import com.drabetro.cloud.views.FiveNewsDetailBottomView;
import com.drabetro.cloud.views.TitleView;
import com.drabetro.cnhubei.R;
import com.cmstopcloud.librarys.utils.ShareSDKUtils;

public class NewServiceActivity extends BaseFragmentActivity implements LinkContentFragment.WebPageListener {

    /**
     * True selects a built-in module by appId; false loads url in a web fragment.
     */
    private boolean isLocal;
    private String name;
    private String url;
    /**
     * Parsed from the "from" extra; stays 0 when that extra is absent, empty or "0".
     */
    private int appId;
    private String pageSource;
    private TitleView titleView;
    /**
     * The one hosted fragment, kept in a field so back handling, share and the lifecycle hooks can
     * reach it.
     */
    private BaseFragment fragment;
    //关闭按钮
    private TextView closeText;
    //分享按钮
    private TextView rightText;

    @Override
    protected int getLayoutId() {
        return R.layout.newservicefragment;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        Intent intent = getIntent();
        parseIntent(intent);
    }

    /**
     * 解析传入的参数
     */
    private void parseIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        isLocal = intent.getBooleanExtra("local", false);//是否是本地参数
        // "from" arrives as a string and is parsed only when non-empty and not "0": "308" gives
        // appId 308.
        if (!TextUtils.isEmpty(intent.getStringExtra("from")) && !"0".equals(intent.getStringExtra("from"))) {
            appId = Integer.valueOf(intent.getStringExtra("from"));
        }
        url = intent.getStringExtra("url");
        name = intent.getStringExtra("name");
        pageSource = intent.getStringExtra("pageSource");
    }

    @Override
    protected void initView() {
        titleView = (TitleView) findView(R.id.title_view);
        titleView.setTitle(name);
        titleView.findViewById(R.id.title_left).setOnClickListener(this);
        titleView.applyShareIcon();
        rightText = (TextView) findView(R.id.title_right);
        rightText.setOnClickListener(this);
        closeText = (TextView) titleView.findViewById(R.id.close_text);
        closeText.setOnClickListener(this);
    }

    @Override
    protected void afterViewInit() {
        // Any exception while choosing, configuring or committing the fragment is printed and
        // swallowed, leaving the activity open with an empty container.
        try {
            showFragment();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 根据是否本地分开展示
     */
    private void showFragment() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        Bundle bundle = new Bundle();
        // Local ids are all hidden by default, and only 308, 700, 10003 and 212 show the title bar again.
        if (isLocal) {
            titleView.setVisibility(View.GONE);
            // The entity carries only the name. Modules that take it get it as "entity"; 700,
            // 10003 and 10018 get an empty bundle.
            MenuChildEntity entity = new MenuChildEntity();
            entity.setName(name);
            switch (appId) {
                case 209:
                case 213:
                    titleView.setVisibility(View.GONE);
                    bundle.putSerializable("entity", entity);
                    fragment = new TvBroadcastFragment();
                    break;
                case 308:
                    titleView.setVisibility(View.VISIBLE);
                    bundle.putSerializable("entity", entity);
                    fragment = new PlatformAccountFragment();
                    break;
                case 400:
                    bundle.putSerializable("entity", entity);
                    fragment = new EntityListFragment();
                    break;
                case 700:
                    titleView.setVisibility(View.VISIBLE);
                    fragment = new POAHomeFragment();
                    break;
                case 10003:
                    titleView.setVisibility(View.VISIBLE);
                    fragment = new BrokeFragment();
                    break;
                case 10018:
                    // Template 5 selects the alternative fragment; the consult cases at 519 follow
                    // the same rule.
                    fragment = TemplateManager.getTemplates(this) == 5 ? new AltSpecialFragment() : new ColumnFragment();
                    break;
                case 210://应用二级
                    bundle.putSerializable("entity", entity);
                    fragment = new AppModuleFragment();
                    break;
                case 212:
                    titleView.setVisibility(View.VISIBLE);
                    bundle.putSerializable("entity", entity);
                    fragment = new ChannelFragment();
                    break;
                case 10002:
                case 10015:
                    // The consult modules receive the name as a "title" string rather than as the
                    // entity.
                    bundle.putString("title",entity.getName());
                    fragment = TemplateManager.getTemplates(this) == 5?new ConsultFragment(): new ConsultListFragment();
                    break;
            }
        } else {
            // The web fragment is created only when none exists, and only then are url and
            // pageSource put in the bundle.
            if (fragment == null) {
                fragment = new LinkContentFragment();
                // Registers this activity as the WebPageListener, so the fragment can call
                // onWebPageReady.
                fragment.setChangeViewByLink(this);
                bundle.putString("url", url);
                bundle.putString("pageSource", pageSource);
            }
            titleView.setVisibility(View.VISIBLE);
            rightText.setVisibility(View.VISIBLE);
        }
        // Arguments are attached just before the fragment is added; replace swaps out whatever the
        // container held.
        fragment.setArguments(bundle);
        transaction.replace(R.id.newservicecontent, fragment);
        transaction.commit();
    }

    @Override
    public void onWebPageReady() {
        // Close shows only while the web view can go back, giving a one-tap exit from deep
        // history; a null web view hides it.
        if (fragment instanceof LinkContentFragment && ((LinkContentFragment) fragment).getWebView() != null && ((LinkContentFragment) fragment).getWebView().canGoBackHistory()) {
            closeText.setVisibility(View.VISIBLE);
        } else {
            closeText.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left:
                // The back arrow steps back one web page, and finishes when there is no history or
                // the fragment is not a web page.
                if (fragment instanceof LinkContentFragment && ((LinkContentFragment) fragment).getWebView().canGoBackHistory()) {
                    ((LinkContentFragment) fragment).getWebView().goBackHistory();
                } else {
                    finishActi(this, 1);
                }
                break;
            case R.id.title_right:
                share();
                break;
            case R.id.close_text:
                finishActi(this, 1);
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back key so the activity stays open; otherwise the default
        // handling runs.
        if (keyCode == KeyEvent.KEYCODE_BACK && fragment != null
                && fragment instanceof LinkContentFragment && ((LinkContentFragment) fragment).getWebView().canGoBackHistory()) {
            ((LinkContentFragment) fragment).getWebView().goBackHistory();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 分享
     */
    private void share() {
        // Sharing needs both url and name, so a local module opened without a url extra does
        // nothing here.
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(name)) {
            return;
        }
        NewsDetailEntity entity = new NewsDetailEntity();
        entity.setTitle(name);
        entity.setShare_url(url);
        entity.appId = appId;
        // A web fragment shares its own content; the entity built above is used only by the nav
        // type 5 dialog.
        if (fragment != null && fragment instanceof LinkContentFragment) {
            ((LinkContentFragment) fragment).shareContent();
        } else {
            if (TemplateManager.getNavType(this) == 5) {
                NewsShareDialogs.showBottomShareDialogFive((Context) this, entity, (FiveNewsDetailBottomView) null);
            } else {
                // For other nav types, the app id, url and name go to ShareSDKUtils' generic
                // share.
                ShareSDKUtils.showShare(this, appId, null, "", url, "", name);
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The fragment's own pause and resume hooks follow the activity's lifecycle; they are
        // skipped while no fragment has been chosen.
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
}
