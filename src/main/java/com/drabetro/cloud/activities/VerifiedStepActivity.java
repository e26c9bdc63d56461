/*
 * Each step loads the stored account and a progress dialog in initData, so a subclass that
 * overrides initData must call super. The screen stays registered on the default event bus from
 * initData until onDestroy.
 */
package com.drabetro.cloud.activities;

import android.app.Dialog;
import android.os.Bundle;

import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.entities.AccountEntity;
import com.cmstopcloud.librarys.utils.DialogUtils;

import de.greenrobot.event.EventBus;

/**
 * A step of the real-name check: it works on the stored account behind a progress dialog, and
 * closes with the others when the last screen of the flow posts the account.
 */
public abstract class VerifiedStepActivity extends BaseActivity {
    protected AccountEntity account;
    protected Dialog progressDialog;

    @Override
    protected void initData(Bundle savedInstanceState) {
        account = AccountUtils.getAccountEntity(this);
        progressDialog = DialogUtils.getInstance(this).createProgressDialog(null);
        EventBus.getDefault().register(this);
    }

    /**
     * The event bus finds this method by its name. Any AccountEntity posted on the bus closes
     * every step still registered, whatever the account holds.
     */
    public void onEventMainThread(AccountEntity entity) {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
