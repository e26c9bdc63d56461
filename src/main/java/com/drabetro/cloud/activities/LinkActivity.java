/*
 * Hosts a web content fragment and drives its title bar from it. initData builds the fragment's
 * arguments from the intent and registers this screen as its page listener; afterViewInit then
 * attaches the fragment. Each time the fragment reports a page ready, the close text is shown or
 * hidden by whether the web view can go back. The back arrow and the hardware back key step back
 * through history or finish; the close text always finishes.
 */
package com.drabetro.cloud.activities;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import app.detail.LinkContentFragment;

import com.drabetro.cloud.base.BaseFragmentActivity;
import com.drabetro.cloud.views.TitleView;
import com.drabetro.cnhubei.R;

/**
 * A web page on its own screen: the page at "url" (or the markup in "html") under the title
 * "title". Back walks the page's history first; the close button, shown once there is history,
 * leaves at once. The share button shows unless "isShareVisi" is false; "isCountIntegarl" and
 * "pageSource" go on to the page.
 */
public class LinkActivity extends BaseFragmentActivity implements LinkContentFragment.WebPageListener {
    private LinkContentFragment linkFragment;
    private TitleView titleView;
    private TextView closeText;
    private TextView shareText;

    @Override
    protected int getLayoutId() {
        return R.layout.aty_link;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        linkFragment = new LinkContentFragment();
        Bundle bundle = new Bundle();
        bundle.putString("url", getIntent().getStringExtra("url"));
        bundle.putString("html", getIntent().getStringExtra("html"));
        bundle.putString("pageSource", getIntent().getStringExtra("pageSource"));
        // Counting defaults to true when the extra is missing, while the string extras stay null.
        bundle.putBoolean("isCountIntegarl", getIntent().getBooleanExtra("isCountIntegarl", true));
        linkFragment.setArguments(bundle);
        // Registered before afterViewInit attaches the fragment, so the listener is in place from
        // the first page on.
        linkFragment.setChangeViewByLink(this);
    }

    @Override
    protected void initView() {
        titleView = (TitleView) findView(R.id.title_view);
        String title = getIntent().getStringExtra("title");
        titleView.setTitle(title == null ? "" : title);
        findView(R.id.title_left).setOnClickListener(this);
        closeText = (TextView) findView(R.id.close_text);
        // Hidden until onWebPageReady reports history to go back through.
        closeText.setVisibility(View.GONE);
        closeText.setOnClickListener(this);
        titleView.applyShareIcon();
        shareText = (TextView) findView(R.id.title_right);
        // A missing extra counts as visible.
        shareText.setVisibility(getIntent().getBooleanExtra("isShareVisi", true) ? View.VISIBLE : View.GONE);
        shareText.setOnClickListener(this);
    }

    @Override
    protected void afterViewInit() {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.link_content_layout, linkFragment);
        ft.commit();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.title_left) {
            goBackOrFinish();
        } else if (v.getId() == R.id.close_text) {
            finishActi(this, 1);
        } else if (v.getId() == R.id.title_right) {
            linkFragment.shareContent();
        }
    }

    @Override
    public void onWebPageReady() {
        // A missing web view counts as no history, so the close text stays hidden.
        boolean canGoBack = linkFragment.getWebView() != null && linkFragment.getWebView().canGoBack();
        closeText.setVisibility(canGoBack ? View.VISIBLE : View.GONE);
    }

    private void goBackOrFinish() {
        if (linkFragment.getWebView() != null && linkFragment.getWebView().canGoBack()) {
            linkFragment.getWebView().goBack();
            return;
        }
        finishActi(this, 1);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is always consumed here, so the default back handling never runs for it;
        // other keys go to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goBackOrFinish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
