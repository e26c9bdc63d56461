/*
 * Confirms linking a social login (Weibo, QQ or WeChat via ShareSDK) to an existing app account.
 * The launching intent supplies the platform name and an AccountEntity. The left side shows the
 * platform's stored user name and avatar, and the right side shows the app account. Confirming
 * sends a quick-bind request with the platform key, the platform user id and the member id, then
 * saves the returned account and finishes with RESULT_OK. Choosing another account opens
 * BoundRegistActivity for a result and passes its RESULT_OK upward the same way.
 */
package com.drabetro.cloud.activities;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.drabetro.cloud.base.AccountStringUtils;
import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.AppImageUtils;
import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.base.ImageOptionsUtils;
import com.drabetro.cloud.base.ShapeUtils;
import com.drabetro.cloud.base.TemplateManager;
import com.drabetro.cloud.entities.AccountEntity;
import com.drabetro.cloud.entities.SocialLoginEntity;
import com.drabetro.cloud.views.TitleView;
import com.drabetro.cnhubei.R;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.cmstopcloud.librarys.utils.AnimationUtil;
import com.cmstopcloud.librarys.utils.DialogUtils;

public class QuickBoundLoginActivity extends BaseActivity {
	private ImageView leftIcon;
	private ImageView rightIcon;
	private TextView leftNameText;
	private TextView rightNameText;
	private Button loginButton;
	private Button otherAccountButton;
	private AccountEntity accountEntity;
	/**
	 * ShareSDK platform name; it drives the platform lookup, the small badge and the request key.
	 */
	private String platName;
	/**
	 * Shown for the bind request and dismissed in both callbacks.
	 */
	private Dialog progressDialog;
	/**
	 * Its db holds the platform user name, icon and user id used for display and binding.
	 */
	private Platform platform;
	private ImageView leftSmallIcon;
	private ImageView rightSmallIcon;

	@Override
	protected int getLayoutId() {
		return R.layout.aty_quickboundlogin;
	}

	@Override
	protected void initView() {
		TitleView titleView = findView(R.id.title_view);
		titleView.setTitle(AccountStringUtils.getCloudAccountOther(activity, R.string.bound_account_login));
		leftIcon = findView(R.id.quickboundlogin_lefticon);
		leftNameText = findView(R.id.quickboundlogin_leftname);
		rightIcon = findView(R.id.quickboundlogin_righticon);
		rightNameText = findView(R.id.quickboundlogin_rightname);
		loginButton = findView(R.id.quickboundlogin_login);
		otherAccountButton = findView(R.id.quickboundlogin_other_cloundaccount);
		otherAccountButton.setText(AccountStringUtils.getCloudAccountOther(activity, R.string.bound_other_account));
		otherAccountButton.setOnClickListener(this);
		loginButton.setOnClickListener(this);
		leftSmallIcon = findView(R.id.quickboundlogin_leftsmallicon);
		rightSmallIcon = findView(R.id.quickboundlogin_rightsmallicon);
		AppImageUtils.setAccountIcon(activity, rightSmallIcon);
		// Background built from a 2dp dimension and the theme gradient colour, running left to
		// right.
		loginButton.setBackground(ShapeUtils.createRectangleGradientDrawable(getResources().getDimensionPixelSize(R.dimen
				.DIMEN_2DP), TemplateManager.getGradientThemeColor(this), GradientDrawable.Orientation.LEFT_RIGHT));
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		// Both extras are required; later code reads platName, platform and accountEntity without
		// null checks.
		platName = getIntent().getStringExtra("platName");
		accountEntity = (AccountEntity) getIntent().getSerializableExtra("accountEntity");
		progressDialog = DialogUtils.getInstance(this).createProgressDialog(null);
		platform = ShareSDK.getPlatform(platName);
	}

	@Override
	protected void afterViewInit() {
		leftNameText.setText(platform.getDb().getUserName());
		imageLoader.displayImage(platform.getDb().getUserIcon(), leftIcon, ImageOptionsUtils.getHeadOptions());
		imageLoader.displayImage(accountEntity.getThumb(), rightIcon, ImageOptionsUtils.getHeadOptions());
		rightNameText.setText(accountEntity.getNickname());

		// An unknown platform hides the badge; getPlatformKey returns "" for the same case.
		if (platName.equals(SinaWeibo.NAME)) {
			leftSmallIcon.setImageResource(R.drawable.ico_weibo);
		} else if (platName.equals(QQ.NAME)) {
			leftSmallIcon.setImageResource(R.drawable.ico_qq);
		} else if (platName.equals(Wechat.NAME)) {
			leftSmallIcon.setImageResource(R.drawable.ico_weixin);
		} else {
			leftSmallIcon.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.quickboundlogin_login:
				bindQuickAccount();
				break;
			case R.id.quickboundlogin_other_cloundaccount:
				Intent intent = new Intent(this, BoundRegistActivity.class);
				intent.putExtra("isHaveCloudAccount", true);
				intent.putExtra("accountEntity", accountEntity);
				intent.putExtra("platName", platName);
				// Request code 120 is matched in onActivityResult.
				startActivityForResult(intent, 120);
				AnimationUtil.setActivityAnimation(this, 0);
				break;
		}
	}

	private void bindQuickAccount() {
		progressDialog.show();
		CTMediaCloudRequest.getInstance().bindQuick(getPlatformKey(), platform.getDb().getUserId(), accountEntity.getMemberid(),
				SocialLoginEntity.class, new CmsSubscriber<SocialLoginEntity>(this) {
					@Override
					public void onSuccess(SocialLoginEntity parser) {
						progressDialog.dismiss();
						QuickBoundLoginActivity.this.showToast(R.string.login_success);
						// Saves the server's account info as the current account before reporting
						// RESULT_OK to the caller.
						AccountUtils.setAccountEntity(QuickBoundLoginActivity.this, parser.getInfo());
						QuickBoundLoginActivity.this.setResult(RESULT_OK);
						finishActi(QuickBoundLoginActivity.this, 1);
					}

					@Override
					public void onFailure(String error) {
						progressDialog.dismiss();
						QuickBoundLoginActivity.this.showToast(error);
					}
				});
	}

	/**
	 * Maps ShareSDK platform names to the keys sent to the bind API. For example, QQ.NAME gives
	 * "qq" and any other name gives an empty string.
	 */
	private String getPlatformKey() {
		if (platName.equals(SinaWeibo.NAME)) {
			return "sina";
		} else if (platName.equals(QQ.NAME)) {
			return "qq";
		} else if (platName.equals(Wechat.NAME)) {
			return "wechat";
		}
		return "";
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful bind in BoundRegistActivity closes this screen too; a cancel leaves
		// the user here to choose again.
		if (resultCode == RESULT_OK && requestCode == 120) {
			setResult(RESULT_OK);
			finishActi(this, 1);
		}
	}

}
