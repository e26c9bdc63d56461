/*
 * Two server calls run in order: one sends a code to the typed number, and the other binds the
 * number using that code. Both first check the number with SmsCodeCountdown.checkPhone. Each keeps
 * its request client so it can be cancelled when the screen goes away. The code button is turned
 * off while its request runs, and a countdown takes it over on success. The bind call is covered
 * by a progress dialog that every outcome dismisses.
 */
package com.drabetro.cloud.activities;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.cmstopcloud.librarys.utils.AnimationUtil;
import com.cmstopcloud.librarys.utils.DialogUtils;
import com.cmstopcloud.librarys.utils.StringUtils;
import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.entities.AccountEntity;
import com.drabetro.cloud.views.SmsCodeCountdown;
import com.drabetro.cloud.views.TitleView;
import com.drabetro.cnhubei.R;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.OpenCmsClient;
import com.drabetro.ctmediacloud.base.CmsSubscriber;

/**
 * Binds a phone number to the signed-in member: the server sends a code to the number, the member
 * types it back and the number is bound. Started with the member as the "accountEntity" extra;
 * on success the account kept on the device gets the number and the screen closes with RESULT_OK,
 * so a screen that sent the member here (a comment waiting to be sent) carries on.
 */
public class BoundMobileActivity extends BaseActivity {
    private EditText phoneEdit;
    private EditText codeEdit;
    private TextView getCodeView;
    private Button bindButton;
    /**
     * The member being bound. When it is null, an empty member id is sent and nothing is stored on
     * success.
     */
    private AccountEntity account;
    private Dialog progressDialog;
    /**
     * Held only so the request can be cancelled in onDestroy.
     */
    private OpenCmsClient codeClient;
    private OpenCmsClient bindClient;
    private SmsCodeCountdown countdown;

    @Override
    protected int getLayoutId() {
        return R.layout.aty_bound_mobile;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // The stored account is used when the caller passed no member.
        account = (AccountEntity) getIntent().getSerializableExtra("accountEntity");
        if (account == null) {
            account = AccountUtils.getAccountEntity(this);
        }
        progressDialog = DialogUtils.getInstance(this).createProgressDialog(null);
    }

    @Override
    protected void initView() {
        TitleView titleView = (TitleView) findView(R.id.title_view);
        titleView.setTitle(R.string.bind_phone);
        phoneEdit = (EditText) findView(R.id.bound_mobile_phonenum);
        codeEdit = (EditText) findView(R.id.bound_mobile_code);
        getCodeView = (TextView) findView(R.id.bound_mobile_get_code);
        getCodeView.setOnClickListener(this);
        // The countdown drives the code button from here on.
        countdown = new SmsCodeCountdown(getCodeView);
        bindButton = (Button) findView(R.id.bound_mobile_bt);
        bindButton.setOnClickListener(this);
    }

    @Override
    protected void afterViewInit() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bound_mobile_get_code:
                requestCode();
                break;
            case R.id.bound_mobile_bt:
                bind();
                break;
            default:
                break;
        }
    }

    /** A phone number that looks right asks the server for a code; the button waits 90 s before the next. */
    private void requestCode() {
        String phone = phoneEdit.getText().toString().trim();
        if (!SmsCodeCountdown.checkPhone(this, phone)) {
            return;
        }
        // Disabled before the request, so a second tap can't ask for another code while the first
        // is pending.
        getCodeView.setEnabled(false);
        codeClient = CTMediaCloudRequest.getInstance().bindSms(account == null ? "" : account.getMemberid(), phone, null, String.class, new CmsSubscriber<String>(this) {
            @Override
            public void onSuccess(String result) {
                countdown.start(90);
            }

            @Override
            public void onFailure(String message) {
                // A failed send frees the button at once so the member can try again.
                getCodeView.setEnabled(true);
                showToast(message);
            }
        });
    }

    private void bind() {
        final String phone = phoneEdit.getText().toString().trim();
        String code = codeEdit.getText().toString().trim();
        if (!SmsCodeCountdown.checkPhone(this, phone)) {
            return;
        }
        // The phone is checked before the code, so a bad number is reported even when the code is
        // also empty.
        if (StringUtils.isEmpty(code)) {
            showToast(R.string.input_verificationcode);
            return;
        }
        progressDialog.show();
        bindClient = CTMediaCloudRequest.getInstance().bindMobile(account == null ? "" : account.getMemberid(), phone, code, String.class, new CmsSubscriber<String>(this) {
            @Override
            public void onSuccess(String result) {
                progressDialog.dismiss();
                // Keeps the stored account in step with the server so other screens see the new
                // number.
                if (account != null) {
                    account.setMobile(phone);
                    AccountUtils.setAccountEntity(activity, account);
                }
                showToast(R.string.save_success);
                // The result is set before finish so the calling screen receives it.
                setResult(RESULT_OK);
                finish();
                // Called after finish to set the closing transition.
                AnimationUtil.setActivityAnimation(activity, 1);
            }

            @Override
            public void onFailure(String message) {
                progressDialog.dismiss();
                showToast(message);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        countdown.stop();
        // Pending requests are cancelled so their callbacks don't act on a closed screen.
        cancelApiRequest(codeClient);
        cancelApiRequest(bindClient);
        // Dismissed so no dialog window is left attached to the finished screen.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }
}
