/*
 * Switches the form between registering and logging in with haveCloudAccount, which sets the
 * title, hides or shows the code row and picks which fields updateSubmitButton requires. A code
 * request is captured once, goes through a captcha dialog and only then asks the server for the
 * SMS, starting a 90-second countdown on success. Both submit paths check the input locally, then
 * send the ShareSDK platform key and open id with the form values. They share one kind of
 * subscriber that stores the returned member and closes. The single progressDialog is shown and
 * dismissed by every request here.
 */
package com.drabetro.cloud.activities;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.news.share.SubmitButtonUtils;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.entities.SocialLoginEntity;
import com.drabetro.cloud.entities.VerificationCodeEntity;
import com.drabetro.cloud.views.CaptchaDialog;
import com.drabetro.cloud.views.SmsCodeCountdown;
import com.drabetro.cloud.views.TitleView;
import com.drabetro.cnhubei.R;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.cmstopcloud.librarys.utils.DialogUtils;
import com.cmstopcloud.librarys.utils.StringUtils;

/**
 * Links a social sign-in ("platName" extra) that has no member yet to a cloud account: either a
 * new account registered with a phone, its SMS code and a password, or, with the
 * "isHaveCloudAccount" extra, an existing account logged in with its password. On success the
 * member the server answers becomes the logged-in account and RESULT_OK goes back.
 */
public class BoundRegistActivity extends SmsCodeActivity {
    private EditText phoneEdit, codeEdit, passwordEdit;
    private LinearLayout codeLayout;
    private TextView getCodeView;
    private Button submitButton;
    /**
     * The ShareSDK platform name from the intent, read by both getOpenId and getPlatformKey on
     * every submit.
     */
    private String platName;
    /**
     * Chooses between login and register for the title, the visible fields, the submit action and
     * the fields the button needs.
     */
    private boolean haveCloudAccount;

    @Override
    protected int getLayoutId() {
        return R.layout.aty_boundregist;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        platName = getIntent().getStringExtra("platName");
        haveCloudAccount = getIntent().getBooleanExtra("isHaveCloudAccount", false);
        // Created before initView so every click handler and callback can use the one dialog.
        progressDialog = DialogUtils.getInstance(this).createProgressDialog(null);
    }

    @Override
    protected void initView() {
        TitleView titleView = (TitleView) findView(R.id.title_view);
        titleView.setTitle(haveCloudAccount ? R.string.bound_account_login : R.string.regist);
        phoneEdit = (EditText) findView(R.id.boundregist_phonenum);
        phoneEdit.addTextChangedListener(this);
        codeEdit = (EditText) findView(R.id.boundregist_verification_code);
        codeEdit.addTextChangedListener(this);
        passwordEdit = (EditText) findView(R.id.boundregist_password);
        passwordEdit.addTextChangedListener(this);
        codeLayout = (LinearLayout) findView(R.id.boundregist_code_layout);
        getCodeView = (TextView) findView(R.id.boundregist_get_verification_code);
        getCodeView.setOnClickListener(this);
        // Writes into getCodeView; sendCode starts it only after the server accepted the request.
        countdown = new SmsCodeCountdown(getCodeView);
        submitButton = (Button) findView(R.id.boundregist_bt);
        submitButton.setOnClickListener(this);
        if (haveCloudAccount) {
            // An existing account needs only its name and password.
            codeLayout.setVisibility(View.GONE);
            phoneEdit.setHint(R.string.input_account);
            submitButton.setText(R.string.login);
        } else {
            submitButton.setText(R.string.regist);
        }
        // Sets the button for the empty form before anything is typed.
        updateSubmitButton();
    }

    @Override
    protected void afterViewInit() {
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // One button both registers and logs in, depending on the mode chosen in initView.
        if (id == R.id.boundregist_bt) {
            if (haveCloudAccount) {
                bindLogin();
            } else {
                bindRegist();
            }
        } else if (id == R.id.boundregist_get_verification_code) {
            requestCode();
        }
    }

    private void requestCode() {
        // Taken once as final, so editing the field afterwards doesn't change the number the
        // captcha and SMS requests use.
        final String phone = phoneEdit.getText().toString().trim();
        if (!SmsCodeCountdown.checkPhone(this, phone)) {
            return;
        }
        // Shown while the captcha loads; the callbacks dismiss it when the captcha appears or
        // fails to load, and show it again while a verified code is sent.
        progressDialog.show();
        CaptchaDialog dialog = new CaptchaDialog(activity, R.style.custom_dialog, phone);
        dialog.setListener(new CaptchaDialog.CaptchaListener() {
            @Override
            public void onCaptchaShown() {
                progressDialog.dismiss();
            }

            @Override
            public void onCaptchaVerified(String captcha) {
                progressDialog.show();
                sendCode(phone, captcha);
            }

            @Override
            public void onCaptchaSkipped() {
                // Without a captcha the SMS request goes out with a null captcha.
                sendCode(phone, null);
            }

            @Override
            public void onCaptchaLoadFailed() {
                progressDialog.dismiss();
            }
        });
    }

    private void sendCode(String phone, String captcha) {
        // Disabled so a second tap can't send another request; a failure enables it again, and on
        // success the countdown takes the view over.
        getCodeView.setEnabled(false);
        CTMediaCloudRequest.getInstance().requestMemberCaptcha(phone, captcha, VerificationCodeEntity.class,
                new CmsSubscriber<VerificationCodeEntity>(this) {
                    @Override
                    public void onSuccess(VerificationCodeEntity data) {
                        progressDialog.dismiss();
                        countdown.start(90);
                    }

                    @Override
                    public void onFailure(String message) {
                        progressDialog.dismiss();
                        getCodeView.setEnabled(true);
                        showToast(message);
                    }
                });
    }

    private void bindRegist() {
        String phone = phoneEdit.getText().toString().trim();
        String code = codeEdit.getText().toString().trim();
        String password = passwordEdit.getText().toString().trim();
        // Checks run in this order, so an empty field is reported before a bad phone: phone "123"
        // with code and password filled gives input_valid_phonenum, and a valid phone with "abc12"
        // gives password_gt_six. Values are trimmed first, so " abcdef " counts as 6 characters.
        if (StringUtils.isEmpty(phone)) {
            showToast(R.string.input_phonenum);
            return;
        }
        if (StringUtils.isEmpty(code)) {
            showToast(R.string.input_verificationcode);
            return;
        }
        if (StringUtils.isEmpty(password)) {
            showToast(R.string.input_password);
            return;
        }
        if (!StringUtils.isMobileNO(phone)) {
            showToast(R.string.input_valid_phonenum);
            return;
        }
        if (password.length() < 6) {
            showToast(R.string.password_gt_six);
            return;
        }
        progressDialog.show();
        CTMediaCloudRequest.getInstance().bindRegist(getPlatformKey(), getOpenId(), phone, password, code,
                SocialLoginEntity.class, bindSubscriber());
    }

    /**
     * Unlike registration, the account isn't checked as a phone number and the password has no
     * length check; the server judges both.
     */
    private void bindLogin() {
        String account = phoneEdit.getText().toString().trim();
        String password = passwordEdit.getText().toString().trim();
        if (StringUtils.isEmpty(account)) {
            showToast(R.string.input_account);
            return;
        }
        if (StringUtils.isEmpty(password)) {
            showToast(R.string.input_password);
            return;
        }
        progressDialog.show();
        CTMediaCloudRequest.getInstance().bindLogin(getPlatformKey(), getOpenId(), account, password,
                SocialLoginEntity.class, bindSubscriber());
    }

    /**
     * Each submit gets a new subscriber with the same handling, whichever path sent it.
     */
    private CmsSubscriber<SocialLoginEntity> bindSubscriber() {
        return new CmsSubscriber<SocialLoginEntity>(this) {
            @Override
            public void onSuccess(SocialLoginEntity entity) {
                progressDialog.dismiss();
                showToast(R.string.login_success);
                // The member is stored as the account before RESULT_OK is set and the screen
                // closes.
                AccountUtils.setAccountEntity(BoundRegistActivity.this, entity.getInfo());
                setResult(Activity.RESULT_OK);
                finishActi(BoundRegistActivity.this, 1);
            }

            @Override
            public void onFailure(String message) {
                progressDialog.dismiss();
                showToast(message);
            }
        };
    }

    /** The social account's user id, as the sign-in service keeps it for the platform. */
    private String getOpenId() {
        // When ShareSDK has no platform under platName, the open id is sent as an empty string.
        Platform platform = ShareSDK.getPlatform(platName);
        return platform == null ? "" : platform.getDb().getUserId();
    }

    private String getPlatformKey() {
        // Maps the ShareSDK platform name to the server's key: Wechat.NAME gives "wechat", and any
        // other platform gives an empty key.
        if (SinaWeibo.NAME.equals(platName)) {
            return "sina";
        } else if (QQ.NAME.equals(platName)) {
            return "qq";
        } else if (Wechat.NAME.equals(platName)) {
            return "wechat";
        }
        return "";
    }

    @Override
    protected void updateSubmitButton() {
        // Register mode needs all three fields non-empty, while login mode ignores the hidden code
        // field. The raw text is tested, so a field of only spaces enables the button but fails
        // the trimmed checks on submit.
        boolean filled = !TextUtils.isEmpty(phoneEdit.getText()) && !TextUtils.isEmpty(passwordEdit.getText())
                && (haveCloudAccount || !TextUtils.isEmpty(codeEdit.getText()));
        SubmitButtonUtils.updateViewState(this, submitButton, filled);
    }
}
