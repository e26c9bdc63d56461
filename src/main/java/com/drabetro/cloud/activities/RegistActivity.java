/*
 * Runs phone-number registration: the user enters a phone number, password and SMS code, taps a
 * link to fetch the code, agrees to the terms, then submits. Fetching a code passes through
 * CaptchaDialog, whose callbacks request the SMS code with or without a captcha code and then
 * start a 90-second countdown driven by the shared Handler. The agreed flag is set by the tick
 * icon or by a result code of 100 from the agreement screen, and doRegister refuses to submit
 * until it is true. On success the returned account is stored, RESULT_OK is set and the screen
 * finishes.
 */
package com.drabetro.cloud.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import app.news.share.SubmitButtonUtils;

import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.entities.AccountEntity;
import com.drabetro.cloud.entities.VerificationCodeEntity;
import com.drabetro.cloud.views.CaptchaDialog;
import com.drabetro.cloud.views.TitleView;
import com.drabetro.cloud.widget.AgreementDialog;
import com.drabetro.cnhubei.R;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.cmstopcloud.librarys.utils.AnimationUtil;
import com.cmstopcloud.librarys.utils.DialogUtils;
import com.cmstopcloud.librarys.utils.StringUtils;
import com.cmstopcloud.librarys.utils.ToastUtils;

/**
 * Listens to text and focus changes of all three input fields and to the check box.
 */
public class RegistActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener, TextWatcher, View.OnFocusChangeListener {
    private Handler handler;
    private Dialog progressDialog;
    private EditText phoneEdit, codeEdit, passwordEdit;
    private TextView getCodeView;
    private Button registerButton;
    /**
     * Seconds left before the code link is enabled again; counted down once per second by
     * startCountdown.
     */
    private int countdown;
    private ImageView agreeIcon;
    /**
     * The gate checked by doRegister; toggled by the tick icon and set true by onActivityResult.
     */
    private boolean agreed = false;
    private CheckBox agreeCheckBox;
    private TextView agreementText;

    @Override
    protected void initData(Bundle savedInstanceState) {
        handler = new Handler();
        // One progress dialog is shared by the captcha flow, the code request and registration.
        progressDialog = DialogUtils.getInstance(this).createProgressDialog(null);
    }

    @Override
    protected void initView() {
        TitleView titleView = (TitleView) findView(R.id.title_view);
        titleView.setTitle(R.string.regist);

        agreeIcon = (ImageView) findViewById(R.id.iv_sel);
        // Taps reach the activity's onClick under the iv_sel id, which toggles agreed.
        agreeIcon.setOnClickListener(this);
        agreementText = (TextView) findView(R.id.txt_agreement_tactics);
        // The agreement line is built from a plain prefix, two clickable spans in link colour and
        // a joining character between them.
        final SpannableStringBuilder str = new SpannableStringBuilder("已阅读并同意");
        SpannableStringBuilder str1 = createAgreementSpan("《用户协议》", getResources().getColor(R.color.color_4a90e2));
        SpannableStringBuilder str2 = createAgreementSpan("《隐私策略》", getResources().getColor(R.color.color_4a90e2));
        // A transparent highlight stops the span from flashing a background when tapped.
        agreementText.setHighlightColor(getResources().getColor(android.R.color.transparent));
        String str3 = "与";
        agreementText.setText(str.append(str1).append(str3).append(str2));
        // Without LinkMovementMethod the ClickableSpans would not receive taps.
        agreementText.setMovementMethod(LinkMovementMethod.getInstance());


        phoneEdit = (EditText) findView(R.id.regist_phonenum);
        phoneEdit.addTextChangedListener(this);
        phoneEdit.setOnFocusChangeListener(this);
        // Each field's tag holds the id of its underline view, which updateFieldFocus reads back
        // to restyle that line.
        phoneEdit.setTag(R.id.regist_phonenum_line);
        passwordEdit = (EditText) findView(R.id.regist_password);
        passwordEdit.addTextChangedListener(this);
        passwordEdit.setOnFocusChangeListener(this);
        passwordEdit.setTag(R.id.regist_password_line);
        codeEdit = (EditText) findView(R.id.regist_verification_code);
        codeEdit.addTextChangedListener(this);
        codeEdit.setOnFocusChangeListener(this);
        codeEdit.setTag(R.id.regist_verification_code_line);
        getCodeView = (TextView) findView(R.id.regist_get_verification_code);
        getCodeView.setOnClickListener(this);
        registerButton = (Button) findView(R.id.regist_bt);
        registerButton.setOnClickListener(this);

        TextView agreementTextView = (TextView) findView(R.id.register_user_agreement);
        agreementTextView.setText(Html.fromHtml(getString(R.string.user_agreement_desc)));
        agreementTextView.setOnClickListener(this);

        agreeCheckBox = (CheckBox) findView(R.id.cb_register);
        agreeCheckBox.setOnCheckedChangeListener(this);

        // Sets the button's first state from the still-empty fields.
        updateRegisterButton();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only resultCode is checked, so any screen returning 100 marks the terms agreed and ticks
        // the icon; nothing here clears agreed.
        if (resultCode == 100) {
            agreed = true;
            agreeIcon.setImageResource(R.drawable.sel);
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The explicit enable is followed by the same field-based update that text changes
        // trigger.
        registerButton.setEnabled(isChecked ? true : false);
        updateRegisterButton();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.register_user_agreement:
                Intent intent = new Intent(this, PrivacyActivity.class);
                intent.putExtra("agreementType", PrivacyActivity.AgreementType.USER_AGREEMENT);
                startActivity(intent);
                AnimationUtil.setActivityAnimation(this, 0);
                break;
            case R.id.regist_bt:
                doRegister();
                break;
            case R.id.regist_get_verification_code:
                requestVerificationCode();
                break;
            case R.id.iv_sel:
                // Each tap flips agreed; ticking also opens the agreement screen with a plain
                // start, so its result does not come back to onActivityResult.
                agreed = !agreed;
                agreeIcon.setImageResource(agreed ? R.drawable.sel : R.drawable.unsel);
                if (agreed) {
                    Intent intent1 = new Intent(this, UserAgreementPrivacyActivity.class);
                    intent1.putExtra("register", true);
                    intent1.putExtra("title", 1);
                    startActivity(intent1);
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes pending countdown ticks so none run after the activity is gone.
        if (handler != null) handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        updateRegisterButton();
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        updateFieldFocus(v, hasFocus);
    }

    // The field's tag holds the id of its bottom line view
    private void updateFieldFocus(View field, boolean hasFocus) {
        // Relies on every field registered as focus listener having an int tag set in initView;
        // the cast unboxes it.
        int id = (int) field.getTag();
        View bottomLine = findViewById(id);
        SubmitButtonUtils.updateViewState((Context) this, bottomLine, hasFocus);
    }

    private void updateRegisterButton() {
        // Filled here means non-empty untrimmed text, so spaces count; validity is checked later
        // in doRegister.
        boolean userInputed = !TextUtils.isEmpty(phoneEdit.getText()) &&
                !TextUtils.isEmpty(passwordEdit.getText()) &&
                !TextUtils.isEmpty(codeEdit.getText());
        SubmitButtonUtils.updateViewState(this, registerButton, userInputed);
    }

    private void requestVerificationCode() {
        final String phoneText = phoneEdit.getText().toString().trim();
        if (StringUtils.isEmpty(phoneText)) {
            showToast(R.string.input_phonenum);
            return;
        }
        if (!StringUtils.isMobileNO(phoneText)) {
            showToast(R.string.input_valid_phonenum);
            return;
        }
        // Stays up until the captcha dialog reports it was shown or failed to load, or until the
        // code request it starts after a skip completes.
        progressDialog.show();

        // The dialog gets the trimmed phone number; its listener decides whether and how the SMS
        // code is requested.
        CaptchaDialog dialog = new CaptchaDialog(activity, R.style.custom_dialog, phoneText);
        dialog.setListener(new CaptchaDialog.CaptchaListener() {
            @Override
            public void onCaptchaShown() {
                progressDialog.dismiss();
            }

            @Override
            public void onCaptchaSkipped() {
                // The code link is disabled and greyed while the request runs; requestCaptcha
                // enables it again on failure, and the countdown does when it ends.
                getCodeView.setEnabled(false);
                getCodeView.setTextColor(getResources().getColor(R.color.color_8c8c8c));
                // No captcha code is sent on this path.
                requestCaptcha(null, phoneText);
            }

            @Override
            public void onCaptchaLoadFailed() {
                progressDialog.dismiss();
                getCodeView.setEnabled(true);
                getCodeView.setTextColor(getResources().getColor(R.color.color_0a78cd));
            }

            @Override
            public void onCaptchaVerified(String code) {
                progressDialog.show();
                getCodeView.setEnabled(false);
                getCodeView.setTextColor(getResources().getColor(R.color.color_8c8c8c));
                // Sends the verified captcha code along with the phone number.
                requestCaptcha(code, phoneText);
            }
        });
    }


    @Override
    protected int getLayoutId() {
        return R.layout.aty_regist;
    }

    @Override
    protected void afterViewInit() {

    }

    @Override
    protected void setWindowFlag() {
        super.setWindowFlag();
        // FLAG_SECURE keeps this window, password field included, out of screenshots and screen
        // recordings.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE);

    }

    /**
     * 获取手机验证码
     */
    private void requestCaptcha(String code, final String phone) {
        CTMediaCloudRequest.getInstance().requestMemberCaptcha(phone, code, VerificationCodeEntity.class, new CmsSubscriber<VerificationCodeEntity>(activity) {
            @Override
            public void onSuccess(VerificationCodeEntity data) {
                progressDialog.dismiss();
                // 90 ticks of one second each, so the link stays disabled for about a minute and a
                // half after a successful request.
                countdown = 90;
                startCountdown();
            }

            @Override
            public void onFailure(String message) {
                progressDialog.dismiss();
                showToast(message);
                getCodeView.setEnabled(true);
                getCodeView.setTextColor(getResources().getColor(R.color.color_0a78cd));
            }
        });
    }

    /**
     * 注册
     */
    private void doRegister() {
        // All three values are trimmed, so a password of only spaces counts as empty.
        String phoneText = phoneEdit.getText().toString().trim();
        String passwordText = passwordEdit.getText().toString().trim();
        String codeText = codeEdit.getText().toString().trim();

        // Checks run in a fixed order and stop at the first failure, so only one toast is shown.
        if (StringUtils.isEmpty(phoneText)) {
            showToast(R.string.input_phonenum);
            return;
        }
        if (StringUtils.isEmpty(passwordText)) {
            showToast(R.string.input_password);
            return;
        }
        if (StringUtils.isEmpty(codeText)) {
            showToast(R.string.input_verificationcode);
            return;
        }
        if (!StringUtils.isMobileNO(phoneText)) {
            showToast(R.string.input_valid_phonenum);
            return;
        }
        // Length is counted after trimming; for example, " 12345 " becomes 5 characters and is
        // rejected.
        if (passwordText.length() < 6) {
            showToast(R.string.password_gt_six);
            return;
        }


        // When the terms are not agreed, a dialog opens whose buttons only close it, and the
        // request is not sent.
        if (!agreed) {
            String tips = "请阅读用户协议和隐私政策";
            showAgreementDialog(tips);
        } else {
            // Guarded so that a dialog already showing is not shown a second time.
            if (!progressDialog.isShowing())
                progressDialog.show();
            CTMediaCloudRequest.getInstance().memberRegist(phoneText, passwordText, codeText, AccountEntity.class, new CmsSubscriber<AccountEntity>(this) {
                @Override
                public void onFailure(String message) {
                    progressDialog.dismiss();
                    showToast(message);
                }

                @Override
                public void onSuccess(AccountEntity accountEntity) {
                    progressDialog.dismiss();
                    ToastUtils.show(RegistActivity.this, R.string.register_successfully);
                    // The account is stored and RESULT_OK is set before finishActi closes the
                    // screen.
                    AccountUtils.setAccountEntity(RegistActivity.this, accountEntity);
                    RegistActivity.this.setResult(Activity.RESULT_OK);
                    ActivityUtils.getIntegarl(RegistActivity.this, "SYS_REGISTER");
                    finishActi(RegistActivity.this, 1);
                }
            });
        }

    }


    private void startCountdown() {
        // Each call shows the remaining seconds and schedules the next call one second later; at
        // zero it restores the link text and colour and enables the link again.
        if (countdown > 0) {
            getCodeView.setText(String.format(getString(R.string.after_seconds_reacquire), countdown));
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    countdown--;
                    startCountdown();
                }
            }, 1000);
        } else {
            getCodeView.setEnabled(true);
            getCodeView.setTextColor(getResources().getColor(R.color.color_0a78cd));
            getCodeView.setText(R.string.get_verification_code);
        }
    }


    /**
     * Builds one link-coloured, non-underlined clickable span that covers the whole given text.
     */
    private SpannableStringBuilder createAgreementSpan(final String text, final int color) {
        SpannableStringBuilder str = new SpannableStringBuilder(text);
        str.setSpan(new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);
                ds.setColor(color);
            }

            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(RegistActivity.this, UserAgreementPrivacyActivity.class);
                intent.putExtra("register", true);
                // The span's own text picks the agreement type: the user-agreement label sends 1,
                // and any other text sends 2.
                if (text.equals("《用户协议》")) {
                    intent.putExtra("title", 1);
                } else {
                    intent.putExtra("title", 2);
                }
                // Started for result with request 100, so the agreement screen can set agreed
                // through onActivityResult.
                startActivityForResult(intent, 100);
            }
        }, 0, str.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        return str;

    }


    private void showAgreementDialog(String tips) {
        final AgreementDialog dialog = new AgreementDialog(this);
        // Not cancelable, so only its three buttons can dismiss it, and each of them just cancels
        // it.
        dialog.setCancelable(false);
        dialog.getContentView().setText(tips);
        dialog.getCancelButton().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        dialog.getCloseButton().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        dialog.getConfirmButton().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });

        dialog.show();
    }
}
