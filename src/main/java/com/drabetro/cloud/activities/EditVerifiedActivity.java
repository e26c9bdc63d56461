/*
 * Takes the member's real name and ID card number and checks them locally. It sends them with the
 * member id of the inherited account, and on the server's acceptance writes them into that
 * account, saves it through AccountUtils and opens UploadIDCardPhotoActivity. The window is marked
 * secure while identity data is on screen.
 */
package com.drabetro.cloud.activities;

import android.content.Intent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.views.TitleView;
import com.drabetro.cnhubei.R;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.cmstopcloud.librarys.utils.AnimationUtil;
import com.cmstopcloud.librarys.utils.StringUtils;

/**
 * First step of the real-name check, and the way back into it after a rejection: the real name and
 * the ID card number are sent to the server, kept on the stored account, and the ID card photos
 * are asked for next. The whole flow closes when the last screen posts the account.
 */
public class EditVerifiedActivity extends VerifiedStepActivity {
    private EditText realNameEdit;
    private EditText idNumberEdit;
    private Button nextStepButton;

    @Override
    protected int getLayoutId() {
        return R.layout.aty_edit_verified;
    }

    @Override
    protected void initView() {
        TitleView title = (TitleView) findView(R.id.title_view);
        title.setTitle(R.string.Verified);
        realNameEdit = (EditText) findView(R.id.edit_verified_real_name);
        idNumberEdit = (EditText) findView(R.id.edit_verified_id_card_number);
        nextStepButton = (Button) findView(R.id.edit_verified_next_step);
        nextStepButton.setOnClickListener(this);
    }

    @Override
    protected void afterViewInit() {
        // A rejected check is edited from what was sent before.
        if (account != null) {
            // Each value is filled only when non-empty, so a missing one leaves the field as the
            // layout defines it.
            if (!StringUtils.isEmpty(account.getTruename())) {
                realNameEdit.setText(account.getTruename());
            }
            if (!StringUtils.isEmpty(account.getId_card_number())) {
                idNumberEdit.setText(account.getId_card_number());
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.edit_verified_next_step) {
            submit();
        }
    }

    private void submit() {
        final String name = realNameEdit.getText().toString().trim();
        // The number is trimmed and upper-cased before the check, so 17 digits followed by a
        // lowercase x pass and are sent with an X.
        final String idNumber = idNumberEdit.getText().toString().trim().toUpperCase();
        // The checks run name, then number format, then sign-in. The first failure stops with its
        // toast, and no request is sent until all of them pass.
        if (StringUtils.isEmpty(name)) {
            showToast(R.string.null_name);
            return;
        }
        if (!isIdCardNumber(idNumber)) {
            showToast(R.string.input_valid_id_card_number);
            return;
        }
        if (account == null) {
            showToast(R.string.notlogin_please);
            return;
        }
        progressDialog.show();
        // The account changes only in onSuccess, so a refused request leaves both the in-memory
        // and the saved account untouched, and the fields keep what was typed.
        CTMediaCloudRequest.getInstance().addRealNameAndIdentityNum(account.getMemberid(), name, idNumber,
                new CmsSubscriber<String>(this) {
                    @Override
                    public void onSuccess(String data) {
                        progressDialog.dismiss();
                        account.setTruename(name);
                        account.setId_card_number(idNumber);
                        // Saved before the next screen starts, so the stored account already
                        // carries the new name and number. This screen is not finished, so it
                        // stays on the back stack.
                        AccountUtils.setAccountEntity(EditVerifiedActivity.this, account);
                        startActivity(new Intent(EditVerifiedActivity.this, UploadIDCardPhotoActivity.class));
                        AnimationUtil.setActivityAnimation(EditVerifiedActivity.this, 0);
                    }

                    @Override
                    public void onFailure(String message) {
                        progressDialog.dismiss();
                        showToast(message);
                    }
                });
    }

    /** 15 digits, or 17 digits and a digit or X, as ID card numbers are written. */
    static boolean isIdCardNumber(String number) {
        // String.matches needs the whole string to match, so inner spaces, 16 digits or 19
        // characters fail. Fifteen digits pass the first pattern, and 17 digits plus X pass the
        // second.
        return number.matches("\\d{15}") || number.matches("\\d{17}[0-9X]");
    }

    @Override
    protected void setWindowFlag() {
        super.setWindowFlag();
        // FLAG_SECURE keeps the name and ID number out of screenshots and the recent-apps preview.
        // The superclass flags are applied first.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
    }
}
