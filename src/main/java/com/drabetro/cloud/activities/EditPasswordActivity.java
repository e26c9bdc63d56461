/*
 * Changes the member's password from an old/new pair of fields. The submit button is enabled only
 * while both fields have text, and each field highlights its own underline view on focus.
 * Submitting trims both values, requires each to be non-empty and the new one to be at least 6
 * characters, and sends them with the member id. Success only closes the screen; it sets no
 * result.
 */
package com.drabetro.cloud.activities;

import android.app.Dialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import app.news.share.SubmitButtonUtils;

import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.entities.AccountEntity;
import com.drabetro.cloud.entities.BaseMemberEntity;
import com.drabetro.cloud.views.TitleView;
import com.drabetro.cnhubei.R;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.cmstopcloud.librarys.utils.DialogUtils;

public class EditPasswordActivity extends BaseActivity implements TextWatcher, View.OnFocusChangeListener {
    private EditText oldPasswordEdit;
    private EditText newPasswordEdit;
    private Button submitButton;
    private AccountEntity account;
    private Dialog progressDialog;

    @Override
    protected void initData(Bundle savedInstanceState) {
        account = (AccountEntity) getIntent().getSerializableExtra("accountEntity");
        progressDialog = DialogUtils.getInstance(this).createProgressDialog(null);
    }

    @Override
    protected void initView() {
        TitleView titleView = (TitleView) findView(R.id.title_view);
        titleView.setTitle(R.string.edit_password);
        newPasswordEdit = (EditText) findView(R.id.editpassword_new);
        newPasswordEdit.addTextChangedListener(this);
        newPasswordEdit.setOnFocusChangeListener(this);
        // Each field's tag holds the id of its underline view, which updateFocusLine looks up on
        // focus changes.
        newPasswordEdit.setTag(R.id.editpassword_new_line);
        oldPasswordEdit = (EditText) findView(R.id.editpassword_old);
        oldPasswordEdit.setOnFocusChangeListener(this);
        oldPasswordEdit.addTextChangedListener(this);
        oldPasswordEdit.setTag(R.id.editpassword_old_line);
        submitButton = (Button) findView(R.id.editpassword_complete);
        submitButton.setOnClickListener(this);
        updateSubmitState();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.aty_editpassword;
    }

    @Override
    protected void afterViewInit() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.editpassword_complete:
                submitPassword();
                break;
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        updateFocusLine(v, hasFocus);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        updateSubmitState();
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    private void updateFocusLine(View lineView, boolean focus) {
        View view = findViewById(((Integer) lineView.getTag()));
        SubmitButtonUtils.updateViewState(this, view, focus);
    }


    private void updateSubmitState() {
        // Uses untrimmed text, so fields holding only spaces enable the button but fail the checks
        // in submitPassword.
        boolean enableState = !TextUtils.isEmpty(oldPasswordEdit.getText()) && !TextUtils.isEmpty(newPasswordEdit.getText());
        SubmitButtonUtils.updateViewState(this, submitButton, enableState);
    }


    private void submitPassword() {
        // Both values are trimmed before checking and sending, so spaces around a password are
        // dropped.
        final String oldPassword = oldPasswordEdit.getText().toString().trim();
        final String newPassword = newPasswordEdit.getText().toString().trim();
        if (TextUtils.isEmpty(oldPassword)) {
            showToast(R.string.input_oldpassword);
            return;
        }
        if (TextUtils.isEmpty(newPassword)) {
            showToast(R.string.input_newpassword);
            return;
        }
        // The length check runs on the trimmed value. Example: " abc12 " becomes "abc12", 5
        // characters, and is rejected. Old and new values are not compared with each other.
        if (newPassword.length() < 6) {
            showToast(R.string.newpassword_gt_six);
            return;
        }
        progressDialog.show();
        CTMediaCloudRequest.getInstance().editPassword(account.getMemberid(), oldPassword, newPassword, BaseMemberEntity.class, new CmsSubscriber<BaseMemberEntity>(
                this) {
            @Override
            public void onSuccess(BaseMemberEntity baseMemberEntity) {
                // Finishes without setResult, so the caller gets the default result. A failure
                // keeps the screen open and shows the server's message.
                progressDialog.dismiss();
                finishActi(EditPasswordActivity.this, 1);
            }

            @Override
            public void onFailure(String message) {
                progressDialog.dismiss();
                showToast(message);
            }
        });
    }
}
