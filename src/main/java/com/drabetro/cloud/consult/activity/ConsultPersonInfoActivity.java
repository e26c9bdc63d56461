/*
 * Collects a name, mobile number and SMS verification code before a consultation is sent, then
 * uploads the attached files one at a time and turns the uploaded results into a JSON list. The
 * attachment state arrives in the launching Intent as three lists: files still to upload, paths
 * already sent, and files already uploaded. On Back the same lists go out again in the result
 * Intent, so an interrupted upload can continue from where it stopped. Asking for a code goes
 * through a captcha dialog and then a 60-second countdown. Confirm validates the fields, checks
 * the code with the server and asks the user to confirm before the upload and submission run.
 */
package com.drabetro.cloud.consult.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.core.common.consult.utils.ConsultTextUtils;
import app.core.common.upload.FileUploader;
import base.app.core.utils.ScreenUtils;

import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.broken.entities.NewsBrokeSettingItem;
import com.drabetro.cloud.entities.AccountEntity;
import com.drabetro.cloud.entities.ConsultDataInfoEntity;
import com.drabetro.cloud.entities.FileEntity;
import com.drabetro.cloud.entities.UploadFileEntity;
import com.drabetro.cloud.entities.VerificationCodeEntity;
import com.drabetro.cloud.views.CaptchaDialog;
import com.drabetro.cloud.views.TitleView;
import com.drabetro.cnhubei.R;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.drabetro.ctmediacloud.base.UploadSubscriber;
import com.cmstopcloud.librarys.utils.AppUtil;
import com.cmstopcloud.librarys.utils.BgTool;
import com.cmstopcloud.librarys.utils.DialogUtils;
import com.cmstopcloud.librarys.utils.FastJsonTools;
import com.cmstopcloud.librarys.utils.MediaUtils;
import com.cmstopcloud.librarys.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

/*****************
 * 咨询个人信息填写界面
 ****************/
public class ConsultPersonInfoActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener {
    /**
     * 待上传的文件
     **/
    private ArrayList<UploadFileEntity> uploadFiles;
    /**
     * 上传文件的总数
     **/
    private int uploadTotal;
    /**
     * 上传成功后返回的文件
     **/
    private ArrayList<FileEntity> uploadedFiles;
    /**
     * 返回上传的文件地址
     **/
    private ArrayList<String> uploadPaths;
    private TitleView titleView;
    private TextView aboutTextView;
    private EditText nameEditText;
    private EditText phoneEditText;
    private EditText codeEditText;
    private TextView noteTextView;
    private TextView deleteNoteTextView;
    private WebView noteWebView;
    private CheckBox agreeCheckBox;
    private Button confirmButton;
    private TextView getCodeTextView;
    private RelativeLayout noticeLayout;
    /**
     * Refreshed from the input fields at the start of every click, so showCaptchaDialog and
     * verifyMobileCode see the values as they were at that click.
     */
    private String name;
    private String phone;
    private String verificationCode;
    private Dialog uploadProgressDialog;
    private ProgressBar uploadProgressBar;
    private TextView uploadProgressText;
    /**
     * Seconds left before another code can be requested. It is set to 60 when a code request
     * succeeds and is lowered by one each second through startCountdown.
     */
    private int countdownSeconds;
    /**
     * The two dialogs are separate. progressDialog covers the captcha and code-check requests, and
     * loadingDialog is shown only by submitConsultData.
     */
    private Dialog progressDialog;
    private Dialog loadingDialog;
    private AccountEntity accountEntity;
    /**
     * Runs the countdown's delayed steps. Its pending callbacks are cleared in onDestroy.
     */
    private Handler handler;

    @Override
    protected int getLayoutId() {
        return R.layout.consult_info_acticity;
    }

    @Override
    protected void setWindowFlag() {
        super.setWindowFlag();
        // FLAG_SECURE keeps the window, with the personal details typed into it, out of
        // screenshots and non-secure displays.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
    }

    @Override
    protected void initView() {
        titleView = (TitleView) findView(R.id.title_view);
        titleView.setTitle(ConsultTextUtils.getPrefix(this));
        aboutTextView = (TextView) findView(R.id.about_consult);
        aboutTextView.setText(ConsultTextUtils.getPrefix(this) + getString(R.string.aboutConsult));
        nameEditText = (EditText) findView(R.id.name_consult_et);
        phoneEditText = (EditText) findView(R.id.phone_consult_et);
        codeEditText = (EditText) findView(R.id.code_consult_et);
        noteTextView = (TextView) findView(R.id.consult_note);
        noteTextView.setText(ConsultTextUtils.getPrefix(this) + getString(R.string.aboutConsult));
        agreeCheckBox = (CheckBox) findView(R.id.cb_consult);
        confirmButton = (Button) findView(R.id.confirm_consult);
        noticeLayout = (RelativeLayout) findView(R.id.notice_consult_rl);
        deleteNoteTextView = (TextView) findView(R.id.delete_consult_note);
        noteWebView = (WebView) findView(R.id.consult_note_wv);
        getCodeTextView = (TextView) findView(R.id.get_code);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        progressDialog = DialogUtils.getInstance(ConsultPersonInfoActivity.this).createProgressDialog(null);
        handler = new Handler();
        loadingDialog = DialogUtils.getInstance(ConsultPersonInfoActivity.this).createProgressDialog(null);
        // All three lists must be present in the Intent, because startUpload, uploadNextFile and
        // submitConsultData call methods on them directly.
        uploadFiles = getIntent().getParcelableArrayListExtra("uploadFiles");
        uploadPaths = getIntent().getStringArrayListExtra("uploadPaths");
        uploadedFiles = getIntent().getParcelableArrayListExtra("uploadSuccessFiles");
        boolean isPublic = getIntent().getBooleanExtra("isPublic", false);
        String title = getIntent().getStringExtra("title") + "";
        String comment = getIntent().getStringExtra("content") + "";
        // The account entity is dereferenced in afterViewInit, so an account must be available
        // when this screen opens.
        accountEntity = AccountUtils.getAccountEntity(this);
    }

    @Override
    protected void afterViewInit() {
        // The WebView client and settings are attached before the notice request starts, so the
        // notice content is rendered by this configured view.
        initWebView();
        loadNoticeContent();
        agreeCheckBox.setOnCheckedChangeListener(this);
        getCodeTextView.setOnClickListener(this);
        deleteNoteTextView.setOnClickListener(this);
        BgTool.setTextBgIcon(this, deleteNoteTextView, R.string.txicon_top_close, com.drabetro.cnhubei.R.color.color_999999);
        confirmButton.setOnClickListener(this);
        noteTextView.setOnClickListener(this);
        // Prefills the phone field with the account's mobile number when one is stored; the user
        // can still edit it.
        if (!StringUtils.isEmpty(accountEntity.getMobile())) {
            phoneEditText.setText(accountEntity.getMobile());
        }
    }

    private void loadNoticeContent() {
        // Fetches the notice shown in the WebView. On failure the WebView is left empty and no
        // message is shown.
        CTMediaCloudRequest.getInstance().requestConsultSettingData(NewsBrokeSettingItem.class,
                new CmsSubscriber<NewsBrokeSettingItem>(this) {
                    @Override
                    public void onSuccess(NewsBrokeSettingItem newsBrokeSettingItem) {
                        if (newsBrokeSettingItem != null) {
                            // The notice is loaded as an HTML string with no base URL, so it has
                            // no base for resolving relative links.
                            noteWebView.loadDataWithBaseURL(null, "" + newsBrokeSettingItem.getNotice(),
                                    "text/html", "UTF-8", null);
                        }
                    }

                    @Override
                    public void onFailure(String msg) {
                    }
                });
    }

    private void initWebView() {
        // Opens the page at 250 percent scale and drops any cached content before each session.
        noteWebView.setInitialScale(250);
        noteWebView.clearCache(true);
        ActivityUtils.setWebViewSetting(noteWebView);
        noteWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // After every page finishes loading, automatic image loading and network images
                // are switched on, whatever ActivityUtils.setWebViewSetting set before.
                if (!noteWebView.getSettings().getLoadsImagesAutomatically()) {
                    noteWebView.getSettings().setLoadsImagesAutomatically(true);
                }
                noteWebView.getSettings().setBlockNetworkImage(false);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Followed links open inside this same WebView; returning true stops the system
                // from handling the URL.
                view.loadUrl(url);
                return true;
            }
        });
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The agreement checkbox alone enables or disables the confirm button; onClick checks the
        // box again before submitting.
        if (isChecked) {
            confirmButton.setEnabled(true);
        } else {
            confirmButton.setEnabled(false);
        }
    }

    @Override
    public void onClick(View v) {
        name = nameEditText.getText().toString().trim();
        phone = phoneEditText.getText().toString().trim();
        verificationCode = codeEditText.getText().toString().trim();
        // One handler serves four views: get-code starts the captcha, the note link shows the
        // notice panel, the close icon hides it, and confirm runs validation.
        switch (v.getId()) {
            case R.id.get_code:
                showCaptchaDialog();
                break;
            case R.id.consult_note:
                noticeLayout.setVisibility(View.VISIBLE);
                break;
            case R.id.delete_consult_note:
                noticeLayout.setVisibility(View.GONE);
                break;
            case R.id.confirm_consult:
                // Checks run in this order: name, phone empty, code empty, phone format,
                // agreement. Only the first failure is reported, so an empty name with a bad phone
                // shows just the name toast.
                if (StringUtils.isEmpty(name)) {
                    showToast(R.string.null_name);
                    return;
                }
                if (StringUtils.isEmpty(phone)) {
                    showToast(R.string.input_phonenum);
                    return;
                }
                if (StringUtils.isEmpty(verificationCode)) {
                    showToast(R.string.input_verificationcode);
                    return;
                }
                if (!StringUtils.isMobileNO(phone)) {
                    showToast(R.string.input_valid_phonenum);
                    return;
                }
                if (!StringUtils.isMobileNO(phone)) {
                    showToast(R.string.input_valid_phonenum);
                    return;
                }
                if (!agreeCheckBox.isChecked()) {
                    showToast(String.format(getString(R.string.null_consult_note), ConsultTextUtils.getPrefix(ConsultPersonInfoActivity.this)));
                    return;
                }
                // Guards against calling show on a dialog that is already visible.
                if (!progressDialog.isShowing()) {
                    progressDialog.show();
                }
                // The server check of the code must succeed before the confirm dialog appears.
                verifyMobileCode();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            // Removing all pending callbacks stops the countdown runnable from touching views
            // after the activity is destroyed.
            handler.removeCallbacksAndMessages(null);
        }
    }

    private void showCaptchaDialog() {
        // A code can be requested only with a non-empty name and a number that passes isMobileNO;
        // these use the values captured in onClick.
        if (StringUtils.isEmpty(name)) {
            showToast(R.string.null_name);
            return;
        }
        if (!StringUtils.isMobileNO(phone)) {
            showToast(R.string.input_valid_phonenum);
            return;
        }
        // The progress dialog stays up while the captcha loads, and onCaptchaShown or
        // onCaptchaLoadFailed dismisses it.
        progressDialog.show();
        new CaptchaDialog(activity, R.style.custom_dialog, phone).setListener(
                new CaptchaDialog.CaptchaListener() {
                    @Override
                    public void onCaptchaVerified(String captchaId) {
                        progressDialog.show();
                        // The get-code button is disabled and greyed at once, so no second request
                        // can start while this one is in flight.
                        getCodeTextView.setEnabled(false);
                        getCodeTextView.setTextColor(getResources().getColor(R.color.color_8c8c8c));
                        requestVerificationCode(captchaId);
                    }

                    @Override
                    public void onCaptchaSkipped() {
                        getCodeTextView.setEnabled(false);
                        getCodeTextView.setTextColor(getResources().getColor(R.color.color_8c8c8c));
                        // When the captcha is skipped, the code is requested with a null captcha
                        // id.
                        requestVerificationCode(null);
                    }

                    @Override
                    public void onCaptchaLoadFailed() {
                        // If the captcha fails to load, no code request is made and the button
                        // becomes usable again.
                        progressDialog.dismiss();
                        getCodeTextView.setEnabled(true);
                        getCodeTextView.setTextColor(getResources().getColor(R.color.color_0a78cd));
                    }

                    @Override
                    public void onCaptchaShown() {
                        progressDialog.dismiss();
                    }
                });
    }

    private void requestVerificationCode(String captchaId) {
        CTMediaCloudRequest.getInstance().requestConsultVerificationCode(phone, captchaId,
                VerificationCodeEntity.class, new CmsSubscriber<VerificationCodeEntity>(activity) {
                    @Override
                    public void onSuccess(VerificationCodeEntity verificationCode) {
                        progressDialog.dismiss();
                        // The returned entity is not read; success alone starts a 60-second
                        // countdown.
                        countdownSeconds = 60;
                        startCountdown();
                    }

                    @Override
                    public void onFailure(String msg) {
                        // On failure the server message is shown and the button is re-enabled so
                        // the user can retry at once.
                        progressDialog.dismiss();
                        showToast(msg);
                        getCodeTextView.setEnabled(true);
                        getCodeTextView.setTextColor(getResources().getColor(R.color.color_2589ff));
                    }
                });
    }

    private void verifyMobileCode() {
        // The server's answer text is ignored. On failure a fixed error toast is shown, whatever
        // message the server sent.
        CTMediaCloudRequest.getInstance().requestConfirmMobileverify(phone, verificationCode,
                new CmsSubscriber<String>(this) {

                    @Override
                    public void onSuccess(String userid) {
                        progressDialog.dismiss();
                        showConfirmDialog();
                    }

                    @Override
                    public void onFailure(String msg) {
                        progressDialog.dismiss();
                        showToast(R.string.verificationcode_error);
                    }
                });
    }

    private void startCountdown() {
        // Each call shows the remaining seconds and schedules itself 1000 ms later with the count
        // lowered by one. Starting from 60 it shows 60, 59 … 1, and about 60 s later it restores
        // the button.
        if (countdownSeconds > 0) {
            getCodeTextView.setText(String.format(getResources().getString(R.string.after_second_restart),
                    countdownSeconds));
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    countdownSeconds--;
                    startCountdown();
                }
            }, 1000);
        } else {
            getCodeTextView.setEnabled(true);
            getCodeTextView.setTextColor(getResources().getColor(R.color.color_2589ff));
            getCodeTextView.setText(R.string.get_verification_code);
        }
    }

    private void showConfirmDialog() {
        // Only the positive button goes on to the upload. The dialog cannot be dismissed by
        // tapping outside it.
        Dialog dialog = DialogUtils.getInstance(ConsultPersonInfoActivity.this).createAlertDialog(
                getString(R.string.gallery_submit) + ConsultTextUtils.getPrefix(this),
                ConsultTextUtils.getPrefix(this) + getString(R.string.consult_send),
                null, null, new DialogUtils.OnAlertDialogListener() {
                    @Override
                    public void onPositiveClick(Dialog dialog, View v) {
                        dialog.dismiss();
                        startUpload();
                    }

                    @Override
                    public void onNegativeClick(Dialog dialog, View v) {
                        dialog.dismiss();
                    }
                });
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    private void startUpload() {
        // With no attachments left, the consultation goes straight to submitConsultData.
        if (uploadFiles.isEmpty()) {
            submitConsultData();
        } else {
            // uploadTotal is fixed at the start of each run and is the denominator of the progress
            // calculation in onLoading.
            uploadTotal = uploadFiles.size();
            // Off Wi-Fi, the user must accept a warning dialog before any upload starts;
            // cancelling leaves all lists untouched.
            if (AppUtil.isWifi(ConsultPersonInfoActivity.this)) {
                showUploadProgressDialog();
                uploadProgressBar.setProgress(0);
                uploadProgressText.setText(getString(R.string.aleady_upload) + "0%");
                uploadNextFile();
            } else {
                Dialog dialog = DialogUtils.getInstance(ConsultPersonInfoActivity.this).createAlertDialog(null, getString(R.string.suggest_send_with_wifi),
                        getString(R.string.lib_sureTitle), null, new DialogUtils.OnAlertDialogListener() {
                            @Override
                            public void onPositiveClick(Dialog dialog, View v) {
                                dialog.dismiss();
                                showUploadProgressDialog();
                                uploadProgressBar.setProgress(0);
                                uploadProgressText.setText(getString(R.string.aleady_upload) + "0%");
                                uploadNextFile();
                            }

                            @Override
                            public void onNegativeClick(Dialog dialog, View v) {
                                dialog.dismiss();
                            }
                        });
                dialog.setCanceledOnTouchOutside(false);
                dialog.show();
            }
        }
    }

    private void showUploadProgressDialog() {
        // The progress dialog is built once and then reused. Its bar width is the screen width
        // minus the 50dp dimension, and it cannot be cancelled, so the user cannot close it
        // mid-upload.
        if (uploadProgressDialog == null) {
            View view = LayoutInflater.from(ConsultPersonInfoActivity.this).inflate(R.layout.view_horizontalprogressdialog, null);
            uploadProgressBar = (ProgressBar) view.findViewById(R.id.horizontal_progressbar);
            // The cast requires the progress bar's parent in the layout to be a LinearLayout.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) uploadProgressBar.getLayoutParams();
            params.width = (int) (ScreenUtils.getScreenWidth(ConsultPersonInfoActivity.this) - getResources().getDimension(R.dimen.DIMEN_50DP));
            uploadProgressBar.setLayoutParams(params);
            uploadProgressBar.setMax(100);
            uploadProgressBar.setProgress(0);
            uploadProgressText = (TextView) view.findViewById(R.id.horizontal_progress_message);
            uploadProgressDialog = new Dialog(ConsultPersonInfoActivity.this, R.style.custom_dialog);
            uploadProgressDialog.setCancelable(false);
            uploadProgressDialog.setCanceledOnTouchOutside(false);
            uploadProgressDialog.setContentView(view);
        }
        uploadProgressDialog.show();
    }

    private void uploadNextFile() {
        // Always works on the head of the list. Its path is recorded before the upload and removed
        // again on failure, so uploadPaths ends up with one entry per file that finished
        // uploading.
        uploadPaths.add(uploadFiles.get(0).getPath());
        new FileUploader(ConsultPersonInfoActivity.this, uploadFiles.get(0), -4, new UploadSubscriber<FileEntity>() {
            @Override
            public void onSuccess(FileEntity fileEntity) {
                // Copies the local path and the type into the returned entity, because
                // submitConsultData picks the id field by that type.
                fileEntity.setPath(uploadFiles.get(0).getPath());
                fileEntity.setFile_identifier(uploadFiles.get(0).getType());
                uploadedFiles.add(fileEntity);
                // The head is removed only after success, so a failed file stays at index 0 and is
                // retried next. The method calls itself until the list is empty, then submits.
                uploadFiles.remove(0);
                if (uploadFiles.isEmpty()) {
                    uploadProgressDialog.dismiss();
                    MediaUtils.deleteBakFile();
                    submitConsultData();
                } else {
                    uploadNextFile();
                }
            }

            @Override
            public void onFailure(Throwable t) {
                uploadProgressDialog.dismiss();
                uploadPaths.remove(uploadPaths.size() - 1);
                showUploadFailDialog();
            }

            @Override
            public void onLoading(long current, long total) {
                // The percentage is the finished files' share plus the current file's fraction of
                // one share. With uploadTotal 4, one file done (size 3) and 50 of 100 bytes sent:
                // 5000/400 = 12 by long division, plus 1*100/4 = 25, giving 37.
                float uploadPercent = current * 100 / (total * uploadTotal) + (uploadTotal - uploadFiles.size()) * 100 / uploadTotal;
                uploadProgressBar.setProgress((int) uploadPercent);
                uploadProgressText.setText(getString(R.string.aleady_upload) + (int) uploadPercent + "%");
            }
        }).upload();
    }

    private void showUploadFailDialog() {
        // The failed file is still at the head of the list. Its index is shown 1-based, and any
        // type other than image or audio is reported as a video.
        String type = uploadFiles.get(0).getType();
        int index = uploadFiles.get(0).getIndex() + 1;
        String title = "";
        if (type.equals("image")) {
            title = String.format(getString(R.string.image_attach_upload_fail), index);
        } else if (type.equals("audio")) {
            title = String.format(getString(R.string.audio_attach_upload_fail), index);
        } else {
            title = String.format(getString(R.string.video_attach_upload_fail), index);
        }
        Dialog dialog = DialogUtils.getInstance(ConsultPersonInfoActivity.this).createAlertDialog(null, title,
                getString(R.string.continue_to_upload), null,
                new DialogUtils.OnAlertDialogListener() {
                    @Override
                    public void onPositiveClick(Dialog dialog, View v) {
                        dialog.dismiss();
                        showUploadProgressDialog();
                        // Continuing retries the same head file while keeping the files already
                        // uploaded.
                        uploadNextFile();

                    }

                    @Override
                    public void onNegativeClick(Dialog dialog, View v) {
                        dialog.dismiss();
                    }
                });
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    private void submitConsultData() {
        loadingDialog.show();
        List<ConsultDataInfoEntity> dataInfoEntities = new ArrayList<>();
        // Builds one entry per uploaded file: images carry getId, while audio and video carry
        // getVid.
        for (FileEntity fileEntity : uploadedFiles) {
            String type = fileEntity.getFile_identifier();
            if (type.equals("image")) {
                dataInfoEntities.add(new ConsultDataInfoEntity("image", fileEntity.getId()));
            } else if (type.equals("audio")) {
                dataInfoEntities.add(new ConsultDataInfoEntity("audio", fileEntity.getVid()));
            } else {
                dataInfoEntities.add(new ConsultDataInfoEntity("video", fileEntity.getVid()));

            }
        }

        try {
            // Serialises the list with FastJson; any exception is printed and swallowed.
            String info = FastJsonTools.createJsonString(dataInfoEntities);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first stores the lists in the result and finishes, then still passes the key event
        // on to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finishWithResult();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 把上传的数据传给之前activity
     */
    private void finishWithResult() {
        Intent data = new Intent();
        data.putParcelableArrayListExtra("uploadFiles", uploadFiles);
        data.putStringArrayListExtra("uploadPaths", uploadPaths);
        data.putParcelableArrayListExtra("uploadSuccessFiles", uploadedFiles);
        // Result code 0 is RESULT_CANCELED, but the three lists still travel back in the data
        // Intent for the caller.
        setResult(0, data);
        finishActi(activity, 1);
    }
}
