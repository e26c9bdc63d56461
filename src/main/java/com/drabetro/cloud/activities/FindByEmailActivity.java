/*
 * Shows the address from the "account" extra that a reset mail went to, lets the member ask the
 * server to mail it again, and returns to login. initData reads the extras and makes the progress
 * dialog before initView uses them. Each resend shows that dialog until the server answers,
 * whichever way it answers.
 */
package com.drabetro.cloud.activities;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.entities.FindPasswordEntity;
import com.drabetro.cloud.views.TitleView;
import com.drabetro.cnhubei.R;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.cmstopcloud.librarys.utils.DialogUtils;
import com.cmstopcloud.librarys.utils.StringUtils;

/**
 * Second step of finding a password by e-mail: the server has mailed a reset link to the
 * "account" extra. The screen says where it went, can ask for the mail again, and goes back to
 * login (RESULT_OK, so the find-password screen closes too).
 */
public class FindByEmailActivity extends BaseActivity {
    private TextView emailText;
    private Button resendButton;
    private Button backLoginButton;
    private String account;
    private String title;
    private Dialog progressDialog;

    @Override
    protected int getLayoutId() {
        return R.layout.aty_findbyemail;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        account = getIntent().getStringExtra("account");
        title = getIntent().getStringExtra("title");
        progressDialog = DialogUtils.getInstance(this).createProgressDialog(null);
    }

    @Override
    protected void initView() {
        TitleView titleView = (TitleView) findView(R.id.title_view);
        // An empty or missing "title" extra falls back to the find-password title.
        if (StringUtils.isEmpty(title)) {
            titleView.setTitle(R.string.find_password);
        } else {
            titleView.setTitle(title);
        }
        emailText = (TextView) findView(R.id.findbyemail_email);
        // String.format puts the extra into the email_colon text; if the extra is absent, the text
        // shows null.
        emailText.setText(String.format(getString(R.string.email_colon), account));
        resendButton = (Button) findView(R.id.findbyemail_resend);
        resendButton.setOnClickListener(this);
        backLoginButton = (Button) findView(R.id.findbyemail_backlogin);
        backLoginButton.setOnClickListener(this);
    }

    @Override
    protected void afterViewInit() {
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.findbyemail_resend) {
            resendMail();
        } else if (id == R.id.findbyemail_backlogin) {
            // RESULT_OK goes to whichever screen started this one for a result, and finishActi
            // then closes this screen.
            setResult(Activity.RESULT_OK);
            finishActi(this, 1);
        }
    }

    private void resendMail() {
        progressDialog.show();
        // The reset request is sent again for the same account. The returned entity is not read,
        // and a success only repeats the address as a toast.
        CTMediaCloudRequest.getInstance().requestMemberResetpw(account, FindPasswordEntity.class,
                new CmsSubscriber<FindPasswordEntity>(this) {
                    @Override
                    public void onSuccess(FindPasswordEntity entity) {
                        progressDialog.dismiss();
                        showToast(String.format(getString(R.string.email_colon), account));
                    }

                    @Override
                    public void onFailure(String message) {
                        progressDialog.dismiss();
                        showToast(message);
                    }
                });
    }
}
