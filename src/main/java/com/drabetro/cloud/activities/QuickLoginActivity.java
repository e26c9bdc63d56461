/*
 * Offers a one-tap login as a known account passed in the intent, or a switch to the full
 * LoginCloudActivity. Tapping the avatar or the name stores that account; a successful result from
 * LoginCloudActivity skips that step. Both paths then run doLogin. doLogin requests points for the
 * login, starts app services, asks for the member's ask key and saves it, closes the screen and
 * posts a successful LoginAccountEntity on EventBus. Leaving by back or the title button posts a
 * failed LoginAccountEntity, but only for the JSSDK login type.
 */
package com.drabetro.cloud.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.drabetro.cloud.askpoliticsaccount.entity.LoginEntity;
import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.base.ImageOptionsUtils;
import com.drabetro.cloud.entities.AccountEntity;
import com.drabetro.cloud.entities.LoginAccountEntity;
import com.drabetro.cloud.listener.LoginType;
import com.drabetro.cloud.service.drabetro.AppServiceInitializer;
import com.drabetro.cloud.views.TitleView;
import com.drabetro.cnhubei.R;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.OpenCmsClient;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.cmstopcloud.librarys.utils.AnimationUtil;
import com.cmstopcloud.librarys.utils.StringUtils;
import com.cmstopcloud.librarys.utils.ToastUtils;
import com.drabetro.ctmediacloud.util.XmlUtils;
import com.mob.MobSDK;

import de.greenrobot.event.EventBus;

public class QuickLoginActivity extends BaseActivity {
	private ImageView iconView;
	private TextView nameText;
	private AccountEntity accountEntity;
	/**
	 * Origin of the login; it decides the JSSDK cancel event and finishActi's second argument.
	 */
	private LoginType loginType;
	/**
	 * Handle of the ask-key request, passed to cancelApiRequest in onDestroy.
	 */
	private OpenCmsClient openCmsClient;

	@Override
	protected int getLayoutId() {
		return R.layout.aty_quicklogin;
	}

	@Override
	protected void initView() {
		TitleView titleView = findView(R.id.title_view);
		findView(R.id.title_left).setOnClickListener(this);
		titleView.setTitle(R.string.login);
		iconView = findView(R.id.quicklogin_icon);
		nameText = findView(R.id.quicklogin_name);
		iconView.setOnClickListener(this);
		nameText.setOnClickListener(this);
		findView(R.id.quicklogin_other).setOnClickListener(this);
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		accountEntity = (AccountEntity) getIntent().getSerializableExtra("accountEntity");
		loginType = (LoginType) getIntent().getSerializableExtra("LoginType");
	}

	@Override
	protected void afterViewInit() {
		nameText.setText(accountEntity.getNickname());
		imageLoader.displayImage(accountEntity.getThumb(), iconView, ImageOptionsUtils.getHeadOptions());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.title_left:
				// Only JSSDK callers are told about the cancel; other callers just see the screen
				// close.
				if (loginType == LoginType.JSSDK) {
					EventBus.getDefault().post(new LoginAccountEntity(loginType, false));
				}
				finishActi(this, 1);
				break;
			case R.id.quicklogin_icon:
			case R.id.quicklogin_name:
				// The account is saved first because doLogin reads the member id back from
				// AccountUtils.
				AccountUtils.setAccountEntity(QuickLoginActivity.this, accountEntity);
				doLogin();
				break;
			case R.id.quicklogin_other:
				Intent intent = new Intent(this, LoginCloudActivity.class);
				intent.putExtra("LoginType", loginType);
				intent.putExtra("accountEntity", accountEntity);
				// Request code 200 is handled in onActivityResult.
				intent.putExtra("isFromQuickLogin", true);
				startActivityForResult(intent, 200);
				AnimationUtil.setActivityAnimation(this, 0);
				break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		cancelApiRequest(openCmsClient);
	}

	private void doLogin() {
		// 登录成功后：加积分
		boolean isNoNeedIntegral = false;
		if (loginType == LoginType.MYCOMMENT || loginType == LoginType.ADDNEWSBROKE || loginType == LoginType.ADDCONSULT) {
			isNoNeedIntegral = true;
		}
		ActivityUtils.getIntegarl(this, "SYS_LOGIN");
		AppServiceInitializer.start(this);
		// With no stored member id, no ask-key request is made.
		if (!StringUtils.isEmpty(AccountUtils.getMemberId(activity))) {
			requestAskKey(AccountUtils.getMemberId(activity));
		}
		// Finishing does not wait for the ask-key response; onDestroy hands that request to
		// cancelApiRequest.
		finishActi(this, isNoNeedIntegral ? 0 : 1);
		EventBus.getDefault().post(new LoginAccountEntity(loginType, true));
	}

	private void requestAskKey(String memberId) {
		openCmsClient = CTMediaCloudRequest.getInstance().requestAskkey(memberId, LoginEntity.class,
				new CmsSubscriber<LoginEntity>(activity) {
					@Override
					public void onSuccess(final LoginEntity parser) {
						if (parser != null) {
							// The returned key is saved under "askkey" through XmlUtils.
							String askkey = parser.app.skey;
							XmlUtils.getInstance(QuickLoginActivity.this.activity).saveKey("askkey", askkey);
						}
					}

					@Override
					public void onFailure(String error) {
						// The toast uses MobSDK's context rather than the activity, which doLogin
						// may already have finished.
						ToastUtils.show(MobSDK.getContext(), QuickLoginActivity.this.getString(R.string.load_fail));
					}
				});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Unlike the tap path, no account is stored here before doLogin.
		if (resultCode == RESULT_OK && requestCode == 200) {
			doLogin();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				if (loginType == LoginType.JSSDK) {
					EventBus.getDefault().post(new LoginAccountEntity(loginType, false));
				}
				finishActi(this, 1);
				break;
		}
		// Back is not consumed, so super.onKeyDown still runs after finishActi.
		return super.onKeyDown(keyCode, event);
	}

}
