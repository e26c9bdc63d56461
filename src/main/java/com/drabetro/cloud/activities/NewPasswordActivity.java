/*
 * Second step of a password reset: takes the account and a verification code from the launching
 * intent and lets the user type and confirm a new password. Both text fields report edits and
 * focus changes to the activity itself. Edits restyle the complete button, and focus changes
 * recolour the underline of that field. Pressing complete runs local checks, then sends account,
 * password and code through CTMediaCloudRequest while a progress dialog shows; on success it
 * returns RESULT_OK and finishes.
 */
package com.drabetro.cloud.activities;

import android.app.Dialog;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.base.ShapeUtils;
import com.drabetro.cloud.base.TemplateManager;
import com.drabetro.cloud.entities.BaseMemberEntity;
import com.drabetro.cloud.views.TitleView;
import com.drabetro.cnhubei.R;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.cmstopcloud.librarys.utils.DialogUtils;

public class NewPasswordActivity extends BaseActivity implements TextWatcher, View.OnFocusChangeListener {

    private EditText edtPassword;
    private EditText edtPasswordConfirm;
    /**
     * Taken unchanged from the intent and passed as is to memberNewpw; null when the extras are
     * absent.
     */
    private String account, code;
    private Button btnConplete;

    @Override
    protected void initData(Bundle savedInstanceState) {
        account = getIntent().getStringExtra("account");
        code = getIntent().getStringExtra("code");
        // Created once here, shown by handleComplete and dismissed in both the failure and the
        // success callback.
        progressDialog = DialogUtils.getInstance(this).createProgressDialog(null);
    }

    private Dialog progressDialog;

    @Override
    protected void initView() {
        TitleView titleView = (TitleView) findView(R.id.title_view);
        titleView.setTitle(R.string.reset_password);
        edtPassword = (EditText) findView(R.id.newpassword_password);
        edtPasswordConfirm = (EditText) findView(R.id.newpassword_password_confirm);
        btnConplete = (Button) findView(R.id.newpassword_complete);
        btnConplete.setOnClickListener(this);
        edtPassword.addTextChangedListener(this);
        edtPassword.setOnFocusChangeListener(this);
        edtPasswordConfirm.addTextChangedListener(this);
        edtPasswordConfirm.setOnFocusChangeListener(this);
        // The first call, made before any typing, so the button starts disabled and grey.
        updateCompleteButton();
    }

    /**
     * The enabled state depends only on both fields being non-empty before trimming, so "   "
     * enables the button even though handleComplete then rejects it as empty.
     */
    private void updateCompleteButton() {
        int padding = getResources().getDimensionPixelSize(R.dimen.DIMEN_2DP);
        int textColor = getResources().getColor(R.color.color_aaaaaa);
        if (!TextUtils.isEmpty(edtPassword.getText()) && !TextUtils.isEmpty(edtPasswordConfirm.getText())) {
            btnConplete.setEnabled(true);
            // -1 is the ARGB int 0xFFFFFFFF, opaque white text on the gradient background.
            textColor = -1;
            int[] colors = TemplateManager.getGradientThemeColor(this);
            // The enabled look is the theme gradient drawn left to right; the disabled branch uses
            // a flat fill with a 1dp border.
            btnConplete.setBackground(ShapeUtils.createRectangleGradientDrawable(padding, colors, GradientDrawable.Orientation.LEFT_RIGHT));
        } else {
            btnConplete.setEnabled(false);
            int solidColor = getResources().getColor(R.color.color_f4f4f4);
            int borderColor = getResources().getColor(R.color.color_f7f7f7);
            int borderWidth = getResources().getDimensionPixelSize(R.dimen.DIMEN_1DP);
            btnConplete.setBackground(ShapeUtils.createRectangleGradientDrawableWithBorder(padding, solidColor, borderColor, borderWidth));
        }
        btnConplete.setTextColor(textColor);
    }

    private void handleComplete() {
        // The checks run in order and the first failure shows its toast and returns. Both values
        // are trimmed, so " abc123 " counts as six characters.
        final String pw1 = edtPassword.getText().toString().trim();
        String pw2 = edtPasswordConfirm.getText().toString().trim();
        if (TextUtils.isEmpty(pw1)) {
            showToast(R.string.input_password);
            return;
        }
        if (TextUtils.isEmpty(pw2)) {
            showToast(R.string.please_confirm_new_password);
            return;
        }
        // Example: "12345" typed in both fields stops here with the six-character message before
        // the two values are compared.
        if (pw1.length() < 6 || pw2.length() < 6) {
            showToast(R.string.password_gt_six);
            return;
        }
        if (!pw1.equals(pw2)) {
            showToast(R.string.two_password_not_same);
            return;
        }
        progressDialog.show();
        // The trimmed first password is sent; after the equality check it matches the second.
        CTMediaCloudRequest.getInstance().memberNewpw(account, pw1, code, BaseMemberEntity.class, new CmsSubscriber<BaseMemberEntity>(this) {
            @Override
            public void onFailure(String message) {
                progressDialog.dismiss();
                showToast(message);
            }

            @Override
            public void onSuccess(BaseMemberEntity entity) {
                progressDialog.dismiss();
                showToast(R.string.reset_password_successfully);
                // The result is set before finishing so the calling screen receives RESULT_OK.
                setResult(RESULT_OK);
                finishActi(NewPasswordActivity.this, 1);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.newpassword_complete:
                handleComplete();
                break;
            default:
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.aty_newpassword;
    }

    @Override
    protected void afterViewInit() {

    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        updateLineColor(v, hasFocus);
    }

    private void updateLineColor(View v, boolean hasFocus) {
        final int lineId;
        final int color;
        if (hasFocus) {
            // A focused field's line takes the second theme gradient colour (index 1); an
            // unfocused one goes grey.
            color = TemplateManager.getGradientThemeColor(this)[1];
        } else {
            color = getResources().getColor(R.color.color_dedede);
        }
        switch (v.getId()) {
            case R.id.newpassword_password:
                lineId = R.id.newpassword_password_line;
                break;
            case R.id.newpassword_password_confirm:
                lineId = R.id.newpassword_password_confirm_line;
                break;
            default:
                // 0 marks a view with no matching underline; Android resource ids are never 0, so
                // the marker cannot clash with a real id.
                lineId = 0;
                break;
        }
        if (lineId == 0) {
            return;
        }
        View line = findViewById(lineId);
        line.setBackgroundColor(color);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Runs on every edit in either field to keep the button in step; the before and after
        // hooks are left empty.
        updateCompleteButton();
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
