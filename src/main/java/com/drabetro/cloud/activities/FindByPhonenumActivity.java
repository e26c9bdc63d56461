/*
 * Takes the SMS code sent to the phone number in the "account" extra and has the server validate
 * it. On success it opens NewPasswordActivity with the number and the code. The inherited
 * countdown guards the resend control: it is made in initView, started in afterViewInit for the
 * code already sent, and restarted after each successful resend. A RESULT_OK from the new-password
 * screen under request code 300 closes this screen with RESULT_OK too.
 */
package com.drabetro.cloud.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import app.news.share.SubmitButtonUtils;

import com.drabetro.cloud.entities.VerificationCodeEntity;
import com.drabetro.cloud.views.SmsCodeCountdown;
import com.drabetro.cloud.views.TitleView;
import com.drabetro.cnhubei.R;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.cmstopcloud.librarys.utils.AnimationUtil;
import com.cmstopcloud.librarys.utils.DialogUtils;
import com.cmstopcloud.librarys.utils.StringUtils;

/**
 * Second step of finding a password by phone: the SMS code sent to the "account" extra is entered
 * and checked with the server, then NewPasswordActivity sets the new password. A finished reset
 * comes back as RESULT_OK and is passed on to FindPasswordActivity.
 */
public class FindByPhonenumActivity extends SmsCodeActivity {
    private TextView phoneText;
    private EditText codeEdit;
    private TextView resendView;
    private Button nextButton;
    private String account;

    @Override
    protected int getLayoutId() {
        return R.layout.aty_findbyphonenum;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        account = getIntent().getStringExtra("account");
        progressDialog = DialogUtils.getInstance(this).createProgressDialog(null);
    }

    @Override
    protected void initView() {
        TitleView titleView = (TitleView) findView(R.id.title_view);
        titleView.setTitle(R.string.find_password);
        phoneText = (TextView) findView(R.id.findbyphone_phonenum);
        phoneText.setText(account);
        codeEdit = (EditText) findView(R.id.findbyphone_verification_code);
        // This activity itself listens to the code field's text changes.
        codeEdit.addTextChangedListener(this);
        resendView = (TextView) findView(R.id.findbyphone_get_verification_code);
        resendView.setOnClickListener(this);
        // The countdown must exist before afterViewInit starts it and before any resend succeeds.
        countdown = new SmsCodeCountdown(resendView);
        nextButton = (Button) findView(R.id.findbyphone_nextstep);
        nextButton.setOnClickListener(this);
        // Sets the next button's first state from the field's current text.
        updateSubmitButton();
    }

    @Override
    protected void afterViewInit() {
        // The code was sent by the screen before, so the wait before sending another starts now.
        countdown.start(60);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.findbyphone_nextstep) {
            checkCode();
        } else if (id == R.id.findbyphone_get_verification_code) {
            resendCode();
        }
    }

    private void checkCode() {
        final String code = codeEdit.getText().toString().trim();
        // The button follows the untrimmed text, so a code of only spaces gets past it and is
        // caught here.
        if (StringUtils.isEmpty(code)) {
            showToast(R.string.input_verificationcode);
            return;
        }
        progressDialog.show();
        CTMediaCloudRequest.getInstance().memberValidSms(account, code, VerificationCodeEntity.class,
                new CmsSubscriber<VerificationCodeEntity>(this) {
                    @Override
                    public void onSuccess(VerificationCodeEntity entity) {
                        progressDialog.dismiss();
                        Intent intent = new Intent(FindByPhonenumActivity.this, NewPasswordActivity.class);
                        intent.putExtra("account", account);
                        // Both the number and the validated code are handed on to
                        // NewPasswordActivity.
                        intent.putExtra("code", code);
                        startActivityForResult(intent, 300);
                        AnimationUtil.setActivityAnimation(FindByPhonenumActivity.this, 0);
                    }

                    @Override
                    public void onFailure(String message) {
                        progressDialog.dismiss();
                        showToast(message);
                    }
                });
    }

    private void resendCode() {
        // Disabled before the request so repeated taps cannot send several SMS requests. It is
        // enabled again here only on failure; on success a new countdown of 60 takes the control
        // over.
        resendView.setEnabled(false);
        progressDialog.show();
        CTMediaCloudRequest.getInstance().memberResendSms(account, null, VerificationCodeEntity.class,
                new CmsSubscriber<VerificationCodeEntity>(this) {
                    @Override
                    public void onSuccess(VerificationCodeEntity entity) {
                        progressDialog.dismiss();
                        countdown.start(60);
                    }

                    @Override
                    public void onFailure(String message) {
                        progressDialog.dismiss();
                        resendView.setEnabled(true);
                        showToast(message);
                    }
                });
    }

    @Override
    protected void updateSubmitButton() {
        SubmitButtonUtils.updateState(this, nextButton, !TextUtils.isEmpty(codeEdit.getText()));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a finished reset from request 300 is passed up. Any other result leaves this screen
        // open for another try.
        if (requestCode == 300 && resultCode == Activity.RESULT_OK) {
            setResult(Activity.RESULT_OK);
            finishActi(this, 1);
        }
    }
}
