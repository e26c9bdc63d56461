/*
 * Collects a free-text complaint or suggestion for the account passed in the "POADetailEntity"
 * extra, then submits it. The title-bar commit button starts disabled and grey. Each text change
 * recounts the trimmed text and enables the button only when that text is non-empty. Submitting
 * shows a progress dialog and sends the account id, member id and trimmed text. The screen closes
 * on success; on failure it shows the error message and stays open.
 */
package com.drabetro.cloud.politicalofficialaccount.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.politicalofficialaccount.entity.POADetailEntity;
import com.drabetro.cloud.views.TitleView;
import com.drabetro.cnhubei.R;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.base.CmsBackgroundSubscriber;
import com.cmstopcloud.librarys.utils.DialogUtils;
import com.cmstopcloud.librarys.utils.ToastUtils;

/**
 * 公众号反馈信息
 */
public class POAFeedBackActivity extends BaseActivity implements TextWatcher {

    private POADetailEntity entity;

    private TitleView titleView;
    private TextView rightButton;
    private EditText contentEdit;
    private TextView countView;
    private Dialog progressDialog;

    @Override
    protected int getLayoutId() {
        return R.layout.poa_feedback_activity;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        entity = (POADetailEntity) getIntent().getSerializableExtra("POADetailEntity");
        progressDialog = DialogUtils.getInstance(this).createProgressDialog(null);
    }

    @Override
    protected void initView() {
        titleView = (TitleView) findView(R.id.title_view);
        titleView.setTitle(R.string.feedback);
        rightButton = (TextView) findView(R.id.title_right);
        // setRightText registers this activity as the click listener, and onClick sends the
        // title_right id to submitFeedback.
        titleView.setRightText(R.string.commit, this);
        contentEdit = (EditText) findView(R.id.et_content);
        contentEdit.addTextChangedListener(this);
        countView = (TextView) findView(R.id.text_num);
        countView.setText("0" + "/240");
        rightButton.setEnabled(false);
        rightButton.setTextColor(getResources().getColor(com.drabetro.cnhubei.R.color.color_999999));
    }

    @Override
    protected void afterViewInit() {
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_right:
                submitFeedback();
                break;
            default:
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Reads the trimmed field text, so whitespace-only input keeps the button disabled; e.g. "
        // ab " shows "2/240" and enables it.
        String content = contentEdit.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            countView.setText("0" + "/240");
            rightButton.setEnabled(false);
            rightButton.setTextColor(getResources().getColor(com.drabetro.cnhubei.R.color.color_999999));
        } else {
            countView.setText(content.length() + "/240");
            rightButton.setEnabled(true);
            rightButton.setTextColor(ActivityUtils.getThemeColor(this));
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    private void submitFeedback() {
        progressDialog.show();
        // Needs the entity from the intent, since the account id comes only from it.
        final String accountId = "" + entity.getAccountId();
        String userId = AccountUtils.getMemberId(this);
        String content = contentEdit.getText().toString().trim();
        CTMediaCloudRequest.getInstance().submitPOASuggestion(accountId, userId, content, new CmsBackgroundSubscriber(this) {
            @Override
            public void onSuccess(Object object) {
                progressDialog.dismiss();
                ToastUtils.show(activity, getString(R.string.broke_comment_commit));
                // The screen closes only on success, so after a failure the typed text stays for
                // another try.
                finishActi(activity, 1);
            }

            @Override
            public void onFailure(String errorMsg) {
                progressDialog.dismiss();
                ToastUtils.show(activity, errorMsg);
            }
        });
    }
}
