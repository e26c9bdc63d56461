/*
 * Shows a picture-captcha dialog for one captcha id and reports the outcome through
 * CaptchaListener. Construction inflates the views, wires the listeners and starts the first load
 * at once, so the dialog shows itself when the server asks for a captcha; callers do not call
 * show(). A loaded image appears only when the step is 1 and the image string is not empty. Typing
 * exactly codeLength characters sends the code for confirmation: success dismisses the dialog and
 * reports the code, and failure shows the error text. Listener calls are null-checked, so any
 * result that arrives before setListener is dropped.
 */
package com.drabetro.cloud.views;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.drabetro.cloud.base.AppImageUtils;
import com.drabetro.cloud.entities.PictureVerificationCodeEntity;
import com.drabetro.cnhubei.R;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.cmstopcloud.librarys.utils.BgTool;
import com.cmstopcloud.librarys.utils.StringUtils;
import com.cmstopcloud.librarys.utils.ToastUtils;

public class CaptchaDialog extends Dialog {
    public Context context;
    public TextView captchaImageView;
    public EditText captchaEditText;
    public TextView errorText;
    public TextView closeButton;
    /**
     * Number of characters that triggers verification: shorter input hides the error text, and
     * longer input shows it without a request.
     */
    private int codeLength = 4;
    /**
     * Sent with both the load request and the confirm request, so both refer to the same captcha.
     */
    private String captchaId;
    private CaptchaListener listener;

    /**
     * initViews runs the whole setup, including the first network load, before the constructor
     * returns.
     */
    public CaptchaDialog(Context context, int themeResId, String captchaId) {
        super(context, themeResId);
        this.context = context;
        this.captchaId = captchaId;
        initViews();
    }

    private void addListeners() {
        BgTool.setTextBgIcon(context, closeButton, R.string.txicon_top_close, com.drabetro.cnhubei.R.color.color_999999);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Guards dismiss() so a tap on an already hidden dialog does nothing.
                if (isShowing()) {
                    dismiss();
                }
            }
        });
        // Tapping the image requests a fresh captcha through the same path as the first load.
        captchaImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadCaptcha();
            }
        });
        captchaEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(final CharSequence s, int start, int before, int count) {
                // With codeLength 4: "ab" hides the error, "abcd" sends a confirm request, and
                // "abcde" shows the error with no request.
                if (s.length() < codeLength) {
                    errorText.setVisibility(View.INVISIBLE);
                } else if (s.length() == codeLength) {
                    // A request goes out each time the length becomes exactly codeLength, so
                    // deleting and retyping the last character sends another one.
                    CTMediaCloudRequest.getInstance().confirmPictureVerificationCode(captchaId, s.toString(), new CmsSubscriber(context) {
                        @Override
                        public void onSuccess(Object o) {
                            // The dialog is dismissed before the listener is told, so the listener
                            // sees it already closed.
                            CaptchaDialog.this.dismiss();
                            if (listener != null)
                                listener.onCaptchaVerified(s.toString());
                        }

                        @Override
                        public void onFailure(String msg) {
                            errorText.setVisibility(View.VISIBLE);
                        }
                    });
                } else {
                    errorText.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // The first load is the last step of construction, after every view and listener is ready.
        loadCaptcha();
    }

    private void initViews() {
        View contentView = LayoutInflater.from(context).inflate(R.layout.view_verification_code_dialog, null);
        captchaImageView = contentView.findViewById(R.id.verification_code_iv);
        captchaEditText = contentView.findViewById(R.id.verification_code_et);
        errorText = contentView.findViewById(R.id.verification_code_error);
        closeButton = contentView.findViewById(R.id.verification_code_tv_close);
        // Back presses and outside taps cannot close the dialog; only the close button or a
        // successful verification can.
        setCancelable(false);
        setContentView(contentView);
        addListeners();
    }

    private void loadCaptcha() {
        // The loading text is shown and the old image cleared, so a stale captcha is never visible
        // while a new one loads.
        captchaImageView.setText(context.getString(R.string.load));
        captchaImageView.setBackgroundDrawable(null);
        CTMediaCloudRequest.getInstance().needCaptcha(captchaId, PictureVerificationCodeEntity.class,
                new CmsSubscriber<PictureVerificationCodeEntity>(context) {
                    @Override
                    public void onSuccess(PictureVerificationCodeEntity entity) {
                        // Step 1 is the only value that can show the dialog; any other step
                        // reports skipped. onCaptchaShown fires even when the image string is
                        // empty, and in that case the dialog stays hidden.
                        if (entity.getStep() == 1) {
                            if (listener != null)
                                listener.onCaptchaShown();
                            if (!StringUtils.isEmpty(entity.getImgflow())) {
                                captchaImageView.setText("");
                                captchaImageView.setBackgroundDrawable(new BitmapDrawable(AppImageUtils.stringToBitmap(entity.getImgflow())));
                                CaptchaDialog.this.show();
                            }
                        } else {
                            if (listener != null)
                                listener.onCaptchaSkipped();
                        }
                    }

                    @Override
                    public void onFailure(String msg) {
                        // A failed load shows the server message as a toast and then reports the
                        // failure.
                        ToastUtils.show(CaptchaDialog.this.context, msg);
                        if (listener != null)
                            listener.onCaptchaLoadFailed();
                    }
                });
    }

    public void setListener(CaptchaListener listener) {
        this.listener = listener;
    }

    public interface CaptchaListener {
        void onCaptchaShown();

        void onCaptchaVerified(String captcha);

        void onCaptchaSkipped();

        void onCaptchaLoadFailed();
    }

}
