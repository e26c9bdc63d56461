/*
 * Shows one of the agreement-style HTML texts held by the splash entity in a WebView and reports
 * the user's agreement back to the caller. The "title" extra picks the page. Values 1 and 2 show a
 * two-tab switcher between the agreement and privacy texts. Value 3 hides the tabs and turns the
 * button into the step towards account cancellation, value 4 loads the third-party sharing text,
 * and any other value loads nothing. When opened with the "register" extra on a first visit, the
 * agree button is locked behind a ten-second countdown, and the visit is recorded so later visits
 * skip it.
 */
package com.drabetro.cloud.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.AppData;
import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.base.SharePreferenceHelper;
import com.drabetro.cloud.entities.SplashStartEntity;
import com.drabetro.cloud.entities.TabEntity;
import com.drabetro.cloud.views.TitleView;
import com.drabetro.cnhubei.R;
import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;

import java.util.ArrayList;

/**
 * 用户协议隐私政策
 */

public class UserAgreementPrivacyActivity extends BaseActivity {

    private CommonTabLayout tabLayout;
    private TitleView titleView;
    private WebView webView;
    private ProgressBar loadingProgress;

    private int pageType = 0;   //1:用户协议/2:隐私政策/3:注销须知/4:第三方信息共享说明
    private SplashStartEntity splashEntity;
    /**
     * Tab position 0 is the agreement and position 1 the privacy text, matching the branches in
     * the tab listener.
     */
    private String[] tabTitles = {"\u7528\u6237\u534f\u8bae", "\u9690\u79c1\u7b56\u7565"};

    private TextView agreeButton;
    private ArrayList<CustomTabEntity> tabEntities = new ArrayList<>();
    private AgreeCountDownTimer agreeCountDown;
    private boolean fromRegister = false;    //从注册之前过来的

    @Override
    protected int getLayoutId() {
        return R.layout.aty_useragreement_privacy;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Defaults to 0, which sets no title and loads no page.
        pageType = getIntent().getIntExtra("title", 0);
        fromRegister = getIntent().getBooleanExtra("register", false);
        splashEntity = AppData.getInstance().getSplashStartEntity(activity);
    }

    @Override
    protected void initView() {
        titleView = (TitleView) findView(R.id.title_view);
        findView(R.id.title_left).setOnClickListener(this);
        webView = (WebView) findView(R.id.privacy_webview);
        agreeButton = (TextView) findView(R.id.txt_agree);
        agreeButton.setOnClickListener(this);
        loadingProgress = (ProgressBar) findView(R.id.privacy_loading_progress);

        for (int i = 0; i < tabTitles.length; i++) {
            tabEntities.add(new TabEntity(tabTitles[i]));
        }

        // Ten seconds with one-second ticks. The timer is created here but only started in
        // afterViewInit, for pageType 1 or 2.
        agreeCountDown = new AgreeCountDownTimer(10 * 1000, 1000);
        tabLayout = (CommonTabLayout) findView(R.id.tab_layout);
        tabLayout.setIconVisible(false);
        tabLayout.setTabData(tabEntities);
        tabLayout.setIndicatorColor(getResources().getColor(R.color.color_f27937));
        tabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                if (position == 0) {
                    titleView.setTitle(R.string.user_agreement_title);
                    // Like the branches in afterViewInit, this falls back to an empty string when
                    // getAbout() is null.
                    webView.loadDataWithBaseURL(null, splashEntity.getAbout() == null ? "" : splashEntity.getAbout().getAgreement(), "text/html", "UTF-8", null);
                } else {
                    titleView.setTitle(R.string.privacy_policy);
                    webView.loadDataWithBaseURL(null, splashEntity.getAbout() == null ? "" : splashEntity.getAbout().getPrivacy(), "text/html", "UTF-8", null);
                }
            }

            @Override
            public void onTabReselect(int position) {

            }
        });

        if (pageType == 1) {
            titleView.setTitle(R.string.user_agreement_title);
            tabLayout.setCurrentTab(0);
        } else if (pageType == 2) {
            titleView.setTitle(R.string.privacy_policy);
            tabLayout.setCurrentTab(1);
        } else if (pageType == 3) {   //注销须知
            titleView.setTitle(R.string.cancellation_known);

            // For the cancellation notice the tabs are hidden, so the user cannot switch to
            // another text.
            tabLayout.setVisibility(View.GONE);
            agreeButton.setText(getResources().getString(R.string.read_cancellation_known));
        }

    }

    @Override
    protected void afterViewInit() {
        ActivityUtils.setWebViewSetting(webView);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                loadingProgress.setVisibility(View.VISIBLE);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Links load inside this WebView instead of being handed to another app, which is
                // what lets the back button step through the page history.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Once each page finishes, automatic image loading and network images are switched
                // on and the spinner is hidden.
                if (!webView.getSettings().getLoadsImagesAutomatically()) {
                    webView.getSettings().setLoadsImagesAutomatically(true);
                }
                loadingProgress.setVisibility(View.GONE);
                webView.getSettings().setBlockNetworkImage(false);
            }
        });

        // Read before the flag is written further down, so the countdown runs only on the first
        // visit from registration.
        boolean isHasRead = SharePreferenceHelper.getRead(this);
        if (pageType == 1) {
            webView.loadDataWithBaseURL(null, splashEntity.getAbout() == null ? "" : splashEntity.getAbout().getAgreement(), "text/html", "UTF-8", null);
            // Example: on a first visit from registration, fromRegister is true and isHasRead is
            // false, so the timer starts. The flag is then saved as true, so a second visit to
            // either the agreement or the privacy page skips the countdown.
            if (fromRegister && !isHasRead) {
                agreeCountDown.start();
            }
        } else if (pageType == 2) {
            // Each branch falls back to an empty string when getAbout() is null.
            String pricacy = splashEntity.getAbout() == null ? "" : splashEntity.getAbout().getPrivacy();
            webView.loadDataWithBaseURL(null, pricacy, "text/html", "UTF-8", null);
            if (fromRegister && !isHasRead) {
                agreeCountDown.start();
            }
        } else if (pageType == 3) {   //注销须知
            webView.loadDataWithBaseURL(null, splashEntity.getAbout() == null ? "" : splashEntity.getAbout().getDestroy_notice(), "text/html", "UTF-8", null);
        } else if (pageType == 4) {   //第三方信息共享说明
            webView.loadDataWithBaseURL(null, splashEntity.getAbout() == null ? "" : splashEntity.getAbout().getThirdPrivacyPolicy(), "text/html", "UTF-8", null);
        }

        // One flag covers both pages. It is set whenever the screen comes from registration, even
        // for page types that never start the timer.
        if (fromRegister) {
            SharePreferenceHelper.setRead(this, true);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left:
                // Back walks the WebView history first and closes the screen only when there is no
                // history left.
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    finish();
                }
                break;

            case R.id.txt_agree:
                if (pageType != 3) {  //同意
                    // Result code 100 reports agreement to the caller. For page type 3 the button
                    // instead opens the cancellation confirmation, passing 1 when the account has
                    // a mobile number and 2 otherwise.
                    setResult(100);
                } else {   //注销账号
                    Intent intent = new Intent(this, ConfirmCancellationActivity.class);
                    if (!TextUtils.isEmpty(AccountUtils.getAccountEntity(this).getMobile())) {
                        intent.putExtra("title", 1);
                    } else {
                        intent.putExtra("title", 2);
                    }
                    startActivity(intent);
                }

                // The screen closes after either action.
                finish();
                break;
        }
    }

    /**
     * Drives the agree button during the lock-out. Each tick dims the button and blocks clicks;
     * onFinish restores full opacity, the plain label and clickability.
     */
    class AgreeCountDownTimer extends CountDownTimer {
        public AgreeCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            if (agreeButton != null) {
                agreeButton.getBackground().setAlpha(255);
                agreeButton.setText(getResources().getString(R.string.agree));
                agreeButton.setClickable(true);
            }

        }

        @Override
        public void onTick(long millisUntilFinished) {
            if (agreeButton != null) {
                agreeButton.getBackground().setAlpha(100);
                agreeButton.setClickable(false);
                // Subtracting 1 ms before dividing keeps the shown seconds strictly below the
                // remaining time: 5000 ms left shows 4s, and 1000 ms shows 0s.
                agreeButton.setText(getResources().getString(R.string.agree) + "  (" + ((millisUntilFinished - 1) / 1000) + "s)");
            }

        }
    }

    @Override
    protected void onDestroy() {
        // Cancelled before super.onDestroy so no tick or finish callback touches the button after
        // the screen is gone.
        if (agreeCountDown != null) {
            agreeCountDown.cancel();
        }
        super.onDestroy();
    }
}
