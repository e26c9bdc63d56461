/*
 * Lets the user confirm a phone number with an SMS code before editing personal details, and
 * returns the number to the caller. Clicking get-code checks the number, then builds a
 * CaptchaDialog. Its callbacks request the code with or without a ticket and disable the button.
 * When the code is sent, a 60-second countdown starts and is re-posted each second through the
 * shared Handler. Clicking confirm validates both fields and sends them for verification. Success
 * ends the activity through finishWithResult with RESULT_OK, and the back key ends it with
 * RESULT_CANCELED.
 */
package com.drabetro.cloud.activities;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.entities.AccountEntity;
import com.drabetro.cloud.entities.VerificationCodeEntity;
import com.drabetro.cloud.views.CaptchaDialog;
import com.drabetro.cloud.views.TitleView;
import com.drabetro.cnhubei.R;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.cmstopcloud.librarys.utils.DialogUtils;
import com.cmstopcloud.librarys.utils.StringUtils;

import java.lang.ref.WeakReference;

/**
 * 修改个人资料验证
 */
public class PersonInfoVerifyActivity extends BaseActivity implements TextWatcher {

    private TitleView titleView;
    private Button confirmButton;
    private EditText phoneEdit;
    private EditText codeEdit;
    private TextView getCodeView;
    /**
     * Trimmed phone text captured on each click; onGetCodeClicked, verifyMobile and
     * requestVerificationCode read this field rather than the EditText.
     */
    private String phone;
    private String verificationCode;
    /**
     * Seconds left before get-code is re-enabled; set to 60 when a code is sent and decremented
     * once per second by CountdownRunnable.
     */
    private int countdownSeconds;
    private AccountEntity accountEntity;
    private Dialog progressDialog;
    /**
     * Runs the countdown ticks; onDestroy removes all of its pending callbacks.
     */
    private Handler handler;
    /**
     * Taken from the launching intent's "title" extra, so it is null when that extra is absent.
     */
    private String title;

    @Override
    protected int getLayoutId() {
        return R.layout.person_info_verify_acticity;
    }

    @Override
    protected void initView() {
        titleView = (TitleView) findView(R.id.title_view);
        titleView.setTitle(title);
        phoneEdit = (EditText) findView(R.id.phone_consult_et);
        codeEdit = (EditText) findView(R.id.code_consult_et);
        confirmButton = (Button) findView(R.id.confirm_consult);
        getCodeView = (TextView) findView(R.id.get_code);
        // Both fields share this activity as watcher, so onTextChanged re-evaluates the confirm
        // button after an edit in either one.
        codeEdit.addTextChangedListener(this);
        phoneEdit.addTextChangedListener(this);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        progressDialog = DialogUtils.getInstance(this).createProgressDialog(null);
        handler = new Handler();
        // The stored account supplies the mobile number prefilled in afterViewInit.
        accountEntity = AccountUtils.getAccountEntity(this);
        if (getIntent() != null) {
            title = getIntent().getStringExtra("title");
        }
    }

    @Override
    protected void afterViewInit() {
        getCodeView.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        // Only a non-empty stored mobile is prefilled; setText also notifies the text watcher.
        if (!StringUtils.isEmpty(accountEntity.getMobile()))
            phoneEdit.setText(accountEntity.getMobile());
    }

    @Override
    public void onClick(View v) {
        // Both inputs are read before dispatching, so either button acts on the current text;
        // trimming makes whitespace-only input count as empty.
        phone = phoneEdit.getText().toString().trim();
        verificationCode = codeEdit.getText().toString().trim();
        switch (v.getId()) {
            case R.id.confirm_consult:
                if (StringUtils.isEmpty(phone)) {
                    showToast(R.string.input_phonenum);
                    return;
                }
                if (StringUtils.isEmpty(verificationCode)) {
                    showToast(R.string.input_verificationcode);
                    return;
                }
                if (!StringUtils.isMobileNO(phone)) {
                    showToast(R.string.input_valid_phonenum);
                    return;
                }
                if (!StringUtils.isMobileNO(phone)) {
                    showToast(R.string.input_valid_phonenum);
                    return;
                }
                // The dialog is shown only if not already visible; verifyMobile's callbacks
                // dismiss it.
                if (!progressDialog.isShowing())
                    progressDialog.show();
                verifyMobile();
                break;
            case R.id.get_code:
                onGetCodeClicked();
                break;
            default:
                break;
        }
    }

    private void verifyMobile() {
        CTMediaCloudRequest.getInstance().requestCommonMobileVerify(phone, verificationCode, new CmsSubscriber<String>(this) {
            @Override
            public void onFailure(String message) {
                progressDialog.dismiss();
                // Any failure shows the same code-error toast; the server message is not shown.
                showToast(R.string.verificationcode_error);
            }

            @Override
            public void onSuccess(String data) {
                progressDialog.dismiss();
                // Finishes with RESULT_OK and the entered phone in the result intent.
                finishWithResult(RESULT_OK);
            }
        });
    }

    private void onGetCodeClicked() {
        // phone was refreshed in onClick just before this call.
        if (!StringUtils.isMobileNO(phone)) {
            showToast(R.string.input_valid_phonenum);
            return;
        }
        // Covers the wait until onCaptchaShown or onCaptchaLoadFailed dismisses it.
        progressDialog.show();
        CaptchaDialog dialog = new CaptchaDialog(activity, R.style.custom_dialog, phone);
        dialog.setListener(new CaptchaDialog.CaptchaListener() {
            @Override
            public void onCaptchaShown() {
                progressDialog.dismiss();
            }

            @Override
            public void onCaptchaSkipped() {
                // Disabling get-code stops a second request while one is pending; the request's
                // failure or the end of the countdown re-enables it.
                getCodeView.setEnabled(false);
                getCodeView.setTextColor(getResources().getColor(R.color.color_8c8c8c));
                // A null ticket requests the code without captcha proof.
                requestVerificationCode(null);
            }

            @Override
            public void onCaptchaVerified(String ticket) {
                // Progress shows again for the code request that follows verification.
                progressDialog.show();

                getCodeView.setEnabled(false);
                getCodeView.setTextColor(getResources().getColor(R.color.color_8c8c8c));
                requestVerificationCode(ticket);
            }

            @Override
            public void onCaptchaLoadFailed() {
                progressDialog.dismiss();
                getCodeView.setEnabled(true);
                getCodeView.setTextColor(getResources().getColor(R.color.color_0a78cd));
            }
        });
    }

    private void requestVerificationCode(String ticket) {
        // Both outcomes dismiss the progress dialog; failure shows the server's message and
        // re-enables the button.
        CTMediaCloudRequest.getInstance()
                .requestCommonVerificationCode(phone, ticket, VerificationCodeEntity.class,
                        new CmsSubscriber<VerificationCodeEntity>(activity) {
                            @Override
                            public void onFailure(String message) {
                                progressDialog.dismiss();
                                showToast(message);
                                getCodeView.setEnabled(true);
                                getCodeView.setTextColor(getResources().getColor(R.color.color_2589ff));
                            }

                            @Override
                            public void onSuccess(VerificationCodeEntity data) {
                                progressDialog.dismiss();
                                // Starting at 60, updateCountdown shows 60 now, then each tick
                                // lowers it (59, 58, …) until 0, about 60 seconds later, restores
                                // the button.
                                countdownSeconds = 60;
                                updateCountdown();
                            }
                        });
    }

    /**
     * Each call either shows the remaining seconds and schedules the next tick, or, at zero or
     * below, re-enables the button with its normal colour and text.
     */
    private void updateCountdown() {
        if (countdownSeconds > 0) {
            getCodeView.setText(String.format(getResources().getString(R.string.after_second_restart), countdownSeconds));
            // Each tick posts a fresh CountdownRunnable that holds the activity only weakly, so a
            // pending tick does not keep it reachable.
            handler.postDelayed(new CountdownRunnable(this), 1000);
        } else {
            getCodeView.setEnabled(true);
            getCodeView.setTextColor(getResources().getColor(R.color.color_2589ff));
            getCodeView.setText(R.string.get_verification_code);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops any pending countdown tick so none runs after destruction.
        handler.removeCallbacksAndMessages(null);
    }

    private void finishWithResult(int resultCode) {
        Intent i = new Intent();
        // Returns the raw, untrimmed field text under the "phone" extra.
        i.putExtra("phone", phoneEdit.getText().toString());
        setResult(resultCode, i);
        finishActi(activity, 1);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The back key sets RESULT_CANCELED with the current phone before the default key
            // handling runs.
            finishWithResult(RESULT_CANCELED);
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        // Confirm is enabled only when both fields are non-empty; this checks raw text, so spaces
        // alone enable it, though onClick then rejects them as empty.
        if (TextUtils.isEmpty(codeEdit.getText().toString()) || TextUtils.isEmpty(phoneEdit.getText().toString())) {
            confirmButton.setEnabled(false);
        } else {
            confirmButton.setEnabled(true);
        }
    }

    @Override
    public void afterTextChanged(Editable editable) {

    }

    @Override
    protected void setWindowFlag() {
        super.setWindowFlag();
        // FLAG_SECURE keeps the window content out of screenshots and off non-secure displays.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
    }

    /**
     * Drives one countdown step per run; once the weak reference is cleared, the run does nothing
     * and the chain stops.
     */
    private static class CountdownRunnable implements Runnable {

        private WeakReference<PersonInfoVerifyActivity> activityRef;

        private CountdownRunnable(PersonInfoVerifyActivity activity) {
            activityRef = new WeakReference<PersonInfoVerifyActivity>(activity);
        }

        @Override
        public void run() {
            PersonInfoVerifyActivity activity = activityRef.get();
            if (activity != null) {
                // Decrements and redraws; updateCountdown posts the next tick while the count
                // stays positive.
                activity.countdownSeconds--;
                activity.updateCountdown();
            }
        }
    }
}
