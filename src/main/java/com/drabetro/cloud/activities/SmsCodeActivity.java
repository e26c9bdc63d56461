/*
 * Subclasses assign progressDialog and countdown, register this screen as a text watcher on their
 * fields and implement updateSubmitButton, which runs on every text change.
 */
package com.drabetro.cloud.activities;

import android.app.Dialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.WindowManager;

import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.views.SmsCodeCountdown;

/**
 * What the screens that wait for an SMS code share: a secure window, a progress dialog, the resend
 * countdown stopped with the screen, and a submit button kept in step with the typed fields.
 */
public abstract class SmsCodeActivity extends BaseActivity implements TextWatcher {
    protected Dialog progressDialog;
    protected SmsCodeCountdown countdown;

    protected abstract void updateSubmitButton();

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Called unconditionally, so a subclass must have set countdown by the time the screen is
        // destroyed.
        countdown.stop();
    }

    @Override
    protected void setWindowFlag() {
        super.setWindowFlag();
        // FLAG_SECURE keeps the window out of screenshots and the recent-apps preview while codes
        // are on screen.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        updateSubmitButton();
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
