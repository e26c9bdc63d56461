/*
 * Shows one legal or disclosure page in a web view, chosen by the AgreementType passed in the
 * launching intent. initData reads the cached splash configuration and the intent extras. initView
 * picks the title from the type, and afterViewInit loads the matching content: HTML fetched from
 * the server for the current member, a remote URL, or HTML text from the splash configuration. For
 * the user agreement, the intent's AgreementEntity is the fallback. Back, from the title bar or
 * the hardware key, steps back through web history before the screen closes.
 */
package com.drabetro.cloud.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ProgressBar;

import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.AppData;
import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.entities.AgreementEntity;
import com.drabetro.cloud.entities.SplashStartEntity;
import com.drabetro.cloud.entities.UserInfoEntity;
import com.drabetro.cloud.views.PrivacyDeclarationDialog;
import com.drabetro.cloud.views.TitleView;
import com.drabetro.cloud.webview.CmsWebView;
import com.drabetro.cloud.webview.WebViewCallbacks;
import com.drabetro.cnhubei.R;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import base.app.core.bridge.JsBridge;
import base.app.core.log.LogUtils;

public class PrivacyActivity extends BaseActivity {
	private ProgressBar progressBar;
	private CmsWebView webView;
	/**
	 * Cached splash configuration whose about section supplies the agreement and privacy HTML.
	 */
	private SplashStartEntity splashEntity;
	/**
	 * Fallback source of the user agreement HTML, read from the "agreementEntity" extra.
	 */
	private AgreementEntity agreementEntity;
	/**
	 * Selects both the title and the content source; read from the "agreementType" extra.
	 */
	private AgreementType agreementType;

	@Override
	protected int getLayoutId() {
		return R.layout.aty_privacy;
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		splashEntity = AppData.getInstance().getSplashStartEntity(activity);
		Intent intent = getIntent();
		// Without an intent both extras stay null.
		if (intent != null) {
			agreementEntity = (AgreementEntity) intent.getSerializableExtra("agreementEntity");
			agreementType = (AgreementType) intent.getSerializableExtra("agreementType");
		}
	}

	@Override
	protected void initView() {
		TitleView titleView = findView(R.id.title_view);
		findView(R.id.title_left).setOnClickListener(this);
		webView = findView(R.id.privacy_webview);
		progressBar = findView(R.id.privacy_loading_progress);

		// agreementType must already be set by initData. PRIVACY_AGREEMENT and VIDEO_CLAUSE both
		// reach default and get the privacy title.
		switch (agreementType) {
			case COLLECT_USER_INFO:
				titleView.setTitle(R.string.personal_shared_list);
				break;
			case THIRD_INFO_COLLECT:
				titleView.setTitle(R.string.third_party_shared_list);
				break;
			case USER_AGREEMENT:
				titleView.setTitle(R.string.user_agreement_title);
				break;
			default:
				titleView.setTitle(R.string.privacy);
		}
	}

	@Override
	protected void afterViewInit() {
		// The page client is handed a JsBridge over this same web view, together with the progress
		// bar.
		WebViewCallbacks webViewCallbacks = new WebViewCallbacks(this, new JsBridge(activity, webView), progressBar);
		webView.setWebViewClient(webViewCallbacks);
		switch (agreementType) {
			case COLLECT_USER_INFO:
				loadUserCollectInfo();
				break;
			case THIRD_INFO_COLLECT:
				// The third-party list is a remote page whose URL comes from
				// PrivacyDeclarationDialog, not HTML text.
				String thirdSharedList = PrivacyDeclarationDialog.getPrivacyUrl();
				LogUtils.log("PrivacyActivity", "thirdSharedList=" + thirdSharedList);
				webView.loadWebUrl(thirdSharedList);
				break;
			case USER_AGREEMENT:
				String agreement = "";
				// The splash text wins, and the intent entity is used only when that text is null
				// or empty. Example: if about.agreement is "", isEmpty is true and
				// agreementEntity.getAgreement() is loaded instead.
				if (splashEntity != null && splashEntity.getAbout() != null && splashEntity.getAbout().getAgreement() != null) {
					agreement = splashEntity.getAbout().getAgreement();
				}
				if (TextUtils.isEmpty(agreement)) {
					if (agreementEntity != null) {
						agreement = agreementEntity.getAgreement();
					}
				}
				// If both sources are missing, the empty string itself is loaded as the HTML.
				webView.loadHtmlData(null, agreement, "text/html", "UTF-8", null);
				break;
			default:
				// Covers PRIVACY_AGREEMENT, VIDEO_CLAUSE and any other value. There is no intent
				// fallback here, so missing privacy text loads empty HTML.
				String privacy = "";
				if (splashEntity != null && splashEntity.getAbout() != null && splashEntity.getAbout().getPrivacy() != null) {
					privacy = splashEntity.getAbout().getPrivacy();
				}
				webView.loadHtmlData(null, privacy, "text/html", "UTF-8", null);
		}
	}

	/**
	 * Fetches the collected-data list for the logged-in member id and renders the returned HTML.
	 * On failure only a log line is written and nothing is loaded.
	 */
	private void loadUserCollectInfo() {
		CTMediaCloudRequest.getInstance().getUserCollectInfo(AccountUtils.getMemberId(activity), UserInfoEntity.class,
				new CmsSubscriber<UserInfoEntity>(activity) {
					@Override
					public void onSuccess(UserInfoEntity userInfoEntity) {
						LogUtils.log("PrivacyActivity", "userInfoEntity=" + userInfoEntity.getHtml());
						webView.loadHtmlData(null, userInfoEntity.getHtml(), "text/html", "UTF-8", null);
					}

					@Override
					public void onFailure(String error) {
						LogUtils.log("PrivacyActivity", "getUserCollectInfo Failure:errStr=" + error);
					}
				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.title_left:
				// Back consumes web history first; the screen closes only when there is no earlier
				// page.
				if (webView.canGoBackPage()) {
					webView.goBackPage();
				} else {
					finishActi(this, 1);
				}
				break;
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				if (webView.canGoBackPage()) {
					webView.goBackPage();
				} else {
					finishActi(this, 1);
				}
				// Returning true for back means super.onKeyDown never sees that key.
				return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	/**
	 * Values sent in the "agreementType" extra; three of them get dedicated branches above.
	 */
	public enum AgreementType {
		USER_AGREEMENT, PRIVACY_AGREEMENT, VIDEO_CLAUSE, COLLECT_USER_INFO, THIRD_INFO_COLLECT
	}
}
