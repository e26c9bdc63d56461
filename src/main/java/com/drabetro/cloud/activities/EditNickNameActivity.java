/*
 * Edits the member's nickname. The field starts with the current nickname, and the submit button
 * is enabled only while it has text. Submitting trims the text, checks a weighted length limit of
 * 16, and skips the request when nothing changed. Otherwise it sends a "nickname" edit and returns
 * the new value as the "nickName" extra. Leaving with a non-empty field, by the title's left view
 * or the back key, first asks for confirmation.
 */
package com.drabetro.cloud.activities;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import app.news.share.ErrorUtils;
import app.news.share.SubmitButtonUtils;

import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.entities.AccountEntity;
import com.drabetro.cloud.entities.ReplySensitive;
import com.drabetro.cloud.views.TitleView;
import com.drabetro.cnhubei.R;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.base.ErrorInfoSubscriber;
import com.cmstopcloud.librarys.utils.DialogUtils;

public class EditNickNameActivity extends BaseActivity implements View.OnFocusChangeListener, TextWatcher {
    private EditText nickNameEdit;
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
        titleView.setTitle(R.string.edit_nickname);
        // The left title view goes through onClick, so the same exit confirmation applies to it
        // and to the back key.
        titleView.findViewById(R.id.title_left).setOnClickListener(this);
        nickNameEdit = (EditText) findView(R.id.editnickname_nickname);
        nickNameEdit.addTextChangedListener(this);
        nickNameEdit.setOnFocusChangeListener(this);
        nickNameEdit.setTag(R.id.editnickname_nickname_line);
        submitButton = (Button) findView(R.id.editnickname_edit);
        submitButton.setOnClickListener(this);
        updateSubmitState();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.aty_editnickname;
    }

    @Override
    protected void afterViewInit() {
        // The field starts with the account's current value.
        nickNameEdit.setText(account.getNickname());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.editnickname_edit:
                submitNickName();
                break;
            case R.id.title_left:
                // Because afterViewInit fills in the current nickname, this path prompts unless
                // the user has cleared the field.
                if (TextUtils.isEmpty(nickNameEdit.getText())) {
                    finishActi(this, 1);
                } else {
                    confirmExit();
                }
                break;
        }
    }

    /**
     * 退出编辑昵称前确认
     */
    private void confirmExit() {
        // Only the positive choice finishes the screen; the negative choice just closes the dialog
        // and keeps editing.
        DialogUtils.getInstance(EditNickNameActivity.this).showFiveAlertDialog(R.string.confirm_quit, R.string.confirm, R.string.cancel, new DialogUtils.OnAlertDialogListener() {
            @Override
            public void onNegativeClick(Dialog dialog, View view) {
                dialog.dismiss();
            }

            @Override
            public void onPositiveClick(Dialog dialog, View view) {
                dialog.dismiss();
                finishActi(EditNickNameActivity.this, 1);
            }
        });
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        updateFocusLine(v, hasFocus);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // A non-empty field consumes the back key and shows the dialog. An empty field
            // finishes the screen and still passes the key to super.onKeyDown.
            if (!TextUtils.isEmpty(nickNameEdit.getText())) {
                confirmExit();
                return true;
            } else {
                finishActi(this, 1);
            }

        }
        return super.onKeyDown(keyCode, event);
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
        boolean enableState = !TextUtils.isEmpty(nickNameEdit.getText());
        SubmitButtonUtils.updateViewState(this, submitButton, enableState);
    }

    /**
     * Each character inside the regex range counts 2 and any other character counts 1, and the
     * total must be at most 16. Example: 8 in-range characters give 16 and pass; 9 give 18 and
     * fail; 5 in-range plus 6 others give 16 and pass.
     */
    private boolean isValidNickName(String nickName) {
        int count = 0;
        for (int i = 0; i < nickName.length(); i++) {
            String nickNameStr = nickName.substring(i, i + 1);
            if (nickNameStr.matches("[\u0391-\uffe5]")) {
                count += 2;
            } else {
                count++;
            }
        }
        return count <= 16;
    }

    private void submitNickName() {
        // The trimmed value is what gets checked, compared and sent, so leading and trailing
        // spaces are neither counted nor saved.
        final String nickName = nickNameEdit.getText().toString().trim();
        if (TextUtils.isEmpty(nickName)) {
            showToast(R.string.input_nickname);
            return;
        }
        if (!isValidNickName(nickName)) {
            showToast(R.string.nickname_gt_sixteen_char);
            return;
        }
        if (nickName.equals(account.getNickname())) {
            finishActi(this, 1);
            return;
        }
        progressDialog.show();
        CTMediaCloudRequest.getInstance().editAccount(account.getMemberid(), "nickname", nickName, ReplySensitive.class, new ErrorInfoSubscriber<ReplySensitive>(this) {
            @Override
            public void onSuccess(ReplySensitive sensitive) {
                progressDialog.dismiss();
                // A hasSensitive value of 1 only adds a toast. The edit still counts as a success,
                // and the nickname is still returned and the screen finished.
                if (sensitive.getHasSensitive() == 1) {
                    showToast(R.string.commit_reply_success_but_sensitive_words);
                }
                Intent intent = new Intent();
                intent.putExtra("nickName", nickName);
                setResult(RESULT_OK, intent);
                finishActi(EditNickNameActivity.this, 1);
            }

            @Override
            public void onFailure(Throwable e) {
                progressDialog.dismiss();
                // Failures arrive as a Throwable here, unlike the message string the address and
                // password screens receive, and are passed to ErrorUtils for display.
                ErrorUtils.showError(activity, e);
            }
        });

    }
}
