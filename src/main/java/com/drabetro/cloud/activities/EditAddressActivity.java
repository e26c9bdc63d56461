/*
 * Edits the member's address on one screen. The field starts with the account's current address,
 * and the submit button is enabled only while the field has text. Submitting trims the text, then
 * either finishes without a request when nothing changed, or sends an "address" edit and returns
 * the new value to the caller as the "address" extra.
 */
package com.drabetro.cloud.activities;

import android.app.Dialog;
import android.content.Intent;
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
import com.cmstopcloud.librarys.utils.StringUtils;

public class EditAddressActivity extends BaseActivity implements View.OnFocusChangeListener, TextWatcher {
    private EditText addressEdit;
    private Button submitButton;
    private AccountEntity account;
    private Dialog progressDialog;

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Assumes the caller put an AccountEntity under "accountEntity"; afterViewInit and
        // submitAddress read from it without a null check.
        account = (AccountEntity) getIntent().getSerializableExtra("accountEntity");
        progressDialog = DialogUtils.getInstance(this).createProgressDialog(null);
    }

    @Override
    protected void initView() {
        TitleView titleView = (TitleView) findView(R.id.title_view);
        titleView.setTitle(R.string.edit_address);
        addressEdit = (EditText) findView(R.id.editaddress_address);
        addressEdit.setOnFocusChangeListener(this);
        addressEdit.addTextChangedListener(this);
        // The tag holds the id of the underline view that updateFocusLine highlights when the
        // field gains or loses focus.
        addressEdit.setTag(R.id.editaccount_address_line);
        submitButton = (Button) findView(R.id.editaddress_edit);
        submitButton.setOnClickListener(this);
        updateSubmitState();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.aty_editaddress;
    }

    @Override
    protected void afterViewInit() {
        // The field starts with the account's current value.
        addressEdit.setText(account.getAddress());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.editaddress_edit:
                submitAddress();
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
        // Uses the untrimmed text, so input of spaces only enables the button, but submitAddress
        // rejects it after trimming.
        boolean enableState = !TextUtils.isEmpty(addressEdit.getText());
        SubmitButtonUtils.updateViewState(this, submitButton, enableState);
    }


    private void submitAddress() {
        final String address = addressEdit.getText().toString().trim();
        if (StringUtils.isEmpty(address)) {
            showToast(R.string.input_address);
            return;
        }
        // No result is set on this path, so the caller receives no "address" extra when the value
        // is unchanged.
        if (address.equals(account.getAddress())) {
            finishActi(this, 1);
            return;
        }
        progressDialog.show();
        CTMediaCloudRequest.getInstance().editAccount(account.getMemberid(), "address", address, BaseMemberEntity.class, new CmsSubscriber<BaseMemberEntity>(EditAddressActivity.this) {
            @Override
            public void onSuccess(BaseMemberEntity baseMemberEntity) {
                progressDialog.dismiss();
                Intent intent = new Intent();
                intent.putExtra("address", address);
                setResult(RESULT_OK, intent);
                finishActi(EditAddressActivity.this, 1);
            }

            @Override
            public void onFailure(String message) {
                progressDialog.dismiss();
                showToast(message);
            }
        });
    }
}
