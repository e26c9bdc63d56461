/*
 * Runs the first step of password recovery: the user enters a phone number or email, and the next
 * button is enabled only while the field is not empty. A phone number goes through a captcha
 * dialog and an SMS resend before FindByPhonenumActivity opens. An email triggers a reset request,
 * and the server's reply type chooses between the email and phone screens. Both child screens are
 * opened with request code 300, and any RESULT_OK coming back finishes this screen. One progress
 * dialog is shared by every step: it is shown before each request and dismissed in its callbacks.
 * FLAG_SECURE keeps the window out of screenshots.
 */
package com.drabetro.cloud.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import app.news.share.SubmitButtonUtils;

import com.drabetro.cloud.base.AccountStringUtils;
import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.entities.FindPasswordEntity;
import com.drabetro.cloud.entities.VerificationCodeEntity;
import com.drabetro.cloud.listener.LoginType;
import com.drabetro.cloud.views.CaptchaDialog;
import com.drabetro.cloud.views.TitleView;
import com.drabetro.cnhubei.R;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.cmstopcloud.librarys.utils.AnimationUtil;
import com.cmstopcloud.librarys.utils.DialogUtils;
import com.cmstopcloud.librarys.utils.StringUtils;

public class FindPasswordActivity extends BaseActivity implements TextWatcher, View.OnFocusChangeListener {
    private EditText accountInput;
    private Button nextButton;
    /**
     * Created once in initData and reused for the captcha and both network requests.
     */
    private Dialog progressDialog;

    @Override
    protected void afterViewInit() {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.aty_findpassword;
    }

    protected void initData(Bundle savedInstanceState) {
        progressDialog = DialogUtils.getInstance(this).createProgressDialog(null);
    }

    @Override
    protected void initView() {
        TitleView titleView = findView(R.id.title_view);
        titleView.setTitle(R.string.find_password);
        accountInput = findView(R.id.findpassword_accountnum);
        nextButton = findView(R.id.findpassword_nextstep);
        nextButton.setOnClickListener(this);
        findView(R.id.login_now).setOnClickListener(this);
        // Runs before the listener is attached, so the button starts in the state that matches an
        // empty field.
        updateNextButtonState();
        accountInput.addTextChangedListener(this);
        accountInput.setOnFocusChangeListener(this);
        // updateFocusLine casts this tag to an int, so it must be set before the field can gain
        // focus.
        accountInput.setTag(R.id.findpassword_accountnum_line);
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The request code is not checked. Both child screens use 300, and a successful result
        // from either one ends recovery here.
        if (resultCode == Activity.RESULT_OK) {
            finishActi(this, 1);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.findpassword_nextstep) {
            submitAccount();
        } else if (id == R.id.login_now) {
            // Switching to login finishes this screen instead of keeping it on the back stack.
            Intent intent = new Intent(activity, LoginCloudActivity.class);
            intent.putExtra("LoginType", LoginType.LOGIN);
            AnimationUtil.setActivityAnimation(activity, 0);
            activity.startActivity(intent);
            finishActi(this, 1);
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        updateFocusLine(v, hasFocus);
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The button state is recomputed on every edit.
        updateNextButtonState();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    protected void setWindowFlag() {
        super.setWindowFlag();
        // FLAG_SECURE stops screenshots and display on non-secure screens while the account is
        // typed.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE);
    }

    // The view's tag holds the id of the underline view to highlight
    private void updateFocusLine(View view, boolean focus) {
        SubmitButtonUtils.updateState((Context) this, findViewById((int) view.getTag()), focus);
    }

    private void updateNextButtonState() {
        // Untrimmed text counts here, so "  " enables the button, but submitAccount trims it to
        // empty and shows the input_account toast.
        boolean enabled = !TextUtils.isEmpty(accountInput.getText());
        SubmitButtonUtils.updateState(FindPasswordActivity.this, nextButton, enabled);
    }

    private void submitAccount() {
        String account = accountInput.getText().toString().trim();
        // Checks run in order: empty, then phone or email, and anything else gets account_fail.
        if (StringUtils.isEmpty(account)) {
            showToast(R.string.input_account);
        } else if (StringUtils.isMobileNO(account) || StringUtils.isEmail(account)) {
            // The phone test comes first, so an account that passes both checks takes the captcha
            // path.
            if (StringUtils.isMobileNO(account)) {
                showVerifyDialog(account);
            } else {
                progressDialog.show();
                requestResetPassword(account);
            }
        } else {
            showToast(R.string.account_fail);
        }
    }

    private void showVerifyDialog(final String account) {
        // The progress dialog covers captcha loading. It is dismissed when the captcha shows or
        // fails to load.
        progressDialog.show();
        new CaptchaDialog(activity, R.style.custom_dialog, account).setListener(new CaptchaDialog.CaptchaListener() {
            public void onCaptchaShown() {
                FindPasswordActivity.this.progressDialog.dismiss();
            }

            public void onCaptchaSkipped() {
                // A skipped captcha resends with a null captcha. The progress dialog stays up
                // until the request callback dismisses it.
                FindPasswordActivity.this.resendVerificationCode(account, null);
            }

            public void onCaptchaLoadFailed() {
                FindPasswordActivity.this.progressDialog.dismiss();
            }

            public void onCaptchaVerified(String captcha) {
                // Shown again because it was dismissed when the captcha appeared.
                progressDialog.show();
                FindPasswordActivity.this.resendVerificationCode(account, captcha);
            }
        });
    }

    private void resendVerificationCode(final String account, String captcha) {
        // On success the dialog closes and the phone screen opens. On failure the server's message
        // is shown and the user stays here.
        CTMediaCloudRequest.getInstance().memberResendSms(account, captcha, VerificationCodeEntity.class,
                new CmsSubscriber<VerificationCodeEntity>(activity) {
                    @Override
                    public void onSuccess(VerificationCodeEntity entity) {
                        progressDialog.dismiss();
                        goToFindByPhone(account);
                    }

                    @Override
                    public void onFailure(String message) {
                        progressDialog.dismiss();
                        showToast(message);
                    }
                });

    }

    private void goToFindByPhone(String account) {
        Intent intent = new Intent(this, FindByPhonenumActivity.class);
        intent.putExtra("account", account);
        // Request code 300 ties the result to onActivityResult, which finishes this screen on
        // RESULT_OK.
        startActivityForResult(intent, 300);
        AnimationUtil.setActivityAnimation(this, 0);
    }

    private void requestResetPassword(final String account) {
        CTMediaCloudRequest.getInstance().requestMemberResetpw(account, FindPasswordEntity.class,
                new CmsSubscriber<FindPasswordEntity>(this) {
                    @Override
                    public void onSuccess(FindPasswordEntity entity) {
                        progressDialog.dismiss();
                        Intent intent;
                        // A reply type of "email" opens the email screen with the cloud account
                        // name as its title. Any other type opens the phone screen. Both screens
                        // receive the full reply as "data".
                        if (entity.getType().equals("email")) {
                            intent = new Intent(FindPasswordActivity.this, FindByEmailActivity.class);
                            intent.putExtra("title", AccountStringUtils.getCloudAccount(activity));
                            intent.putExtra("account", account);
                        } else {
                            intent = new Intent(FindPasswordActivity.this, FindByPhonenumActivity.class);
                            intent.putExtra("account", account);
                        }
                        intent.putExtra("data", entity);
                        startActivityForResult(intent, 300);
                        AnimationUtil.setActivityAnimation(FindPasswordActivity.this, 0);
                    }

                    @Override
                    public void onFailure(String message) {
                        // A failed reset request shows the server's message and leaves the account
                        // in the field for another try.
                        showToast(message);
                        progressDialog.dismiss();
                    }
                });
    }
}
