/*
 * Runs a screen for writing a new comment or a reply to an existing one, configured by intent
 * extras and sent through CommentApi, with the outcome returned to the CyanRequestListener
 * callbacks here. Text can come from the keyboard, from an emoji pager, or from speech recognition
 * inserted at the cursor. The soft keyboard, emoji panel and voice panel are shown one at a time,
 * tracked by keyboardShown, emojiIconKeyboard and voiceIconKeyboard. Sending passes through login
 * (answered over EventBus), the certification and mobile gates in checkAccountAndSubmit, then
 * submitReply. Closing hands the trimmed draft back to the caller through finishActi.
 */
package com.drabetro.cloud.activities;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import base.app.core.log.LogUtils;
import app.news.base.stats.EventTracker;
import app.news.share.CommentApi;
import app.news.share.ErrorUtils;
import app.news.share.StatusBarHelper;

import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.base.BaseFragmentActivity;
import com.drabetro.cloud.base.EmojiUtils;
import com.drabetro.cloud.base.ShapeUtils;
import com.drabetro.cloud.base.TemplateManager;
import com.drabetro.cloud.entities.AccountEntity;
import com.drabetro.cloud.entities.LoginAccountEntity;
import com.drabetro.cloud.entities.SocialLoginEntity;
import com.drabetro.cloud.listener.LoginType;
import com.drabetro.cloud.views.CommentVoiceView;
import com.drabetro.cloud.views.EmojiViewPager;
import com.drabetro.cnhubei.R;
import com.drabetro.common.EBVideoPlayStatusEntity;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.cmstopcloud.librarys.utils.AnimationUtil;
import com.cmstopcloud.librarys.utils.BgTool;
import com.cmstopcloud.librarys.utils.DialogUtils;
import com.cmstopcloud.librarys.utils.StringUtils;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.sohu.cyan.android.sdk.exception.CyanException;
import com.sohu.cyan.android.sdk.http.CyanRequestListener;
import com.sohu.cyan.android.sdk.http.response.SubmitResp;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * Acts as four listeners at once: the Cyan submit callback, the emoji pager click listener, the
 * text watcher that recolours the send button, and the voice view callback that starts and stops
 * recording.
 */
public class ReplyCommentActivity extends BaseActivity implements CyanRequestListener<SubmitResp>, EmojiViewPager.OnEmojiItemClickListener, TextWatcher, CommentVoiceView.CommentViewCallback {
    protected static final String TAG = ReplyCommentActivity.class.getSimpleName();
    protected long topicId;
    /**
     * Missing extras default to 0, and a replyId of 0 is treated as a top-level comment, both for
     * the hint in afterViewInit and as the reply target passed to submitComment.
     */
    protected long replyId;
    protected String contentId;
    protected int appId;
    /**
     * Created once in initData, shown by submitReply, and dismissed on either response or in
     * onDestroy.
     */
    protected Dialog progressDialog;
    protected TextView emojiToggle;
    protected String replyNick;
    protected TextView sendButton;
    protected TextView voiceToggle;
    protected EditText contentEdit;
    protected EmojiViewPager emojiPager;
    protected String shareSiteId;
    private CommentVoiceView voiceView;
    private AccountEntity account;
    private InputMethodManager inputMethodManager;
    protected LinearLayout replyBgLayout;
    /**
     * Starts true, so the first emoji or voice toggle assumes the keyboard is up and hides it to
     * open the panel. Each toggle that swaps keyboard and panel flips it.
     */
    private boolean keyboardShown = true;
    /**
     * True while the emoji panel is open and its toggle shows the keyboard glyph. Written only
     * through setEmojiIconState.
     */
    private boolean emojiIconKeyboard = false;
    /**
     * Same meaning as emojiIconKeyboard, but for the voice panel, written only through
     * setVoiceIconState.
     */
    private boolean voiceIconKeyboard = false;

    /**
     * Created in initData, stopped by onStopRecord and toggleVoicePanel, destroyed in onDestroy.
     */
    protected SpeechRecognizer speechRecognizer;

    @Override
    protected int getLayoutId() {
        return R.layout.aty_reply_comment;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        contentId = getIntent().getStringExtra("content_id");
        appId = getIntent().getIntExtra("app_id", 0);
        topicId = getIntent().getLongExtra("topic_id", 0);
        replyId = getIntent().getLongExtra("reply_id", 0);
        replyNick = getIntent().getStringExtra("reply_nick");
        shareSiteId = getIntent().getStringExtra("share_site_id");
        progressDialog = DialogUtils.getInstance(this).createProgressDialog(null);
        // Needed so onEventMainThread receives login results. The matching unregister is in
        // onDestroy.
        EventBus.getDefault().register(this);
        StatusBarHelper.setStatusBar(this, 0, true);
        speechRecognizer = ActivityUtils.initAsr(getApplicationContext());
        // Registers permissionCallback with the base activity, so its noPermission handler can
        // react to the check made in onStartRecord.
        setPermissionCallback(permissionCallback);
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // May be null when nobody is logged in. The send click uses that to choose between the
        // login screen and submission.
        account = AccountUtils.getAccountEntity(this);
    }

    @Override
    protected void initView() {
        replyBgLayout = (LinearLayout) findView(R.id.reply_comment_bg);
        replyBgLayout.setOnClickListener(this);
        sendButton = (TextView) findView(R.id.reply_comment_send);

        sendButton.setOnClickListener(this);
        contentEdit = (EditText) findView(R.id.reply_comment_content);
        contentEdit.addTextChangedListener(this);
        // Tapping the text field closes both panels and restores both toggle glyphs, because the
        // keyboard is about to be used.
        contentEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setVoiceIconState(true);
                setEmojiIconState(true);
                emojiPager.setVisibility(View.GONE);
                voiceView.setVisibility(View.GONE);
            }
        });
        voiceToggle = (TextView) findView(R.id.reply_comment_voice);
        voiceToggle.setOnClickListener(this);
        voiceToggle.setTypeface(BgTool.getTypeFace(this, true));
        setVoiceIconState(true);
        emojiToggle = (TextView) findView(R.id.reply_comment_emoji_tv_icon);
        emojiToggle.setOnClickListener(this);
        emojiToggle.setTypeface(BgTool.getTypeFace(this, true));
        setEmojiIconState(true);
        emojiPager = (EmojiViewPager) findView(R.id.reply_comment_emoji_viewpager);
        emojiPager.setOnEmojiItemClick(this);
        // The emoji toggle is shown only when ActivityUtils reports system comments as enabled.
        if (ActivityUtils.isOpenSysComment(this)) {
            emojiToggle.setVisibility(View.VISIBLE);
        } else {
            emojiToggle.setVisibility(View.GONE);
        }
        findView(R.id.reply_outsite_layout).setOnClickListener(this);
        voiceView = (CommentVoiceView) findView(R.id.comment_voice_view);
        voiceView.setCommentViewCallback(this);
        // Restores a draft passed in by the caller, then places the cursor after its last
        // character.
        String draft = getIntent().getStringExtra("draft");
        contentEdit.setText(TextUtils.isEmpty(draft) ? "" : draft);
        contentEdit.setSelection(contentEdit.getText().length());
    }

    @Override
    public void onStopRecord() {
        speechRecognizer.stopListening();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 604 is the request code used by showBoundMobileDialog. Reloading the account here picks
        // up a newly bound mobile, but nothing is resubmitted, so the user presses send again.
        if (requestCode == 604) {
            account = AccountUtils.getAccountEntity(this);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Tapping outside the input area closes the screen and still returns the draft.
            case R.id.reply_outsite_layout:
                this.finishActi(this, 1);
                break;
            case R.id.reply_comment_emoji_tv_icon:
                toggleEmojiPanel();
                break;
            case R.id.reply_comment_send:
                String commentContent = contentEdit.getText().toString();
                if (TextUtils.isEmpty(commentContent)) {
                    Toast.makeText(this, R.string.input_comment_content, Toast.LENGTH_SHORT).show();
                    return;
                }
                // With no account, the login screen is opened with LoginType.REPLYCOMMENT. A
                // successful login comes back through onEventMainThread, which continues the
                // submission without a second tap.
                if (account == null) {
                    ActivityUtils.startLoginActivity(this.activity, LoginType.REPLYCOMMENT);
                } else {
                    checkAccountAndSubmit();
                }
                break;
            case R.id.reply_comment_voice:
                toggleVoicePanel();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        speechRecognizer.destroy();
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key closes an open emoji or voice panel first and marks the keyboard as shown.
        // Only with no panel open does it hide the keyboard and finish. Returning true consumes
        // the key in every case.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (emojiPager.getVisibility() == View.VISIBLE) {
                setEmojiIconState(true);
                emojiPager.setVisibility(View.GONE);
                keyboardShown = true;
            } else if (voiceView.getVisibility() == View.VISIBLE) {
                setVoiceIconState(true);
                voiceView.setVisibility(View.GONE);
                keyboardShown = true;
            } else {
                closeKeyboard();
                finishActi(this, 1);
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public void onEventMainThread(LoginAccountEntity entity) {
        // Ignores logins started from other screens and failed logins. The account is re-read from
        // storage before the gating checks run.
        if (entity.loginType == LoginType.REPLYCOMMENT && entity.isSuccess) {
            account = AccountUtils.getAccountEntity(this);
            checkAccountAndSubmit();
        }
    }

    @Override
    protected void afterViewInit() {
        // For example, replyId 42 with nick "abc" gives the reply string followed by "abc" as the
        // hint. Otherwise the plain write-comment hint is used.
        if (replyId > 0) {
            contentEdit.setHint(getString(R.string.reply) + replyNick);
        } else {
            contentEdit.setHint(R.string.write_comment);
        }
        // Colours the send button for a draft that may already fill the field.
        updateSendButton();
    }

    /**
     * Every exit path goes through here, so the caller always gets RESULT_OK with the trimmed
     * draft. After a successful send the draft is "" because the text is cleared first. An animType
     * of -1 skips the transition animation.
     */
    @Override
    protected void finishActi(Activity activity, int animType) {
        Intent intent = new Intent();
        intent.putExtra("draft", contentEdit.getText().toString().trim());
        setResult(RESULT_OK, intent);
        if (animType != -1)
            AnimationUtil.setActivityAnimation(this, animType);
        this.finish();
    }

    protected void dismissProgressDialog() {
        // Checked so a response after the dialog has already gone does not call dismiss again.
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onRequestSucceeded(SubmitResp submitResp) {
        dismissProgressDialog();
        ActivityUtils.getIntegarl(this, "SYS_COMMENT");
        // A response whose error_code is -1 still counts as submitted, but the user is told about
        // sensitive words. Any other response, including null, gets the plain submitted toast.
        if (submitResp != null && submitResp.error_code == -1) {
            showToast(R.string.commit_reply_success_but_sensitive_words);
        } else {
            showToast("已提交");
        }
        contentEdit.setText("");
        finishActi(this, 1);
        // finish() does not stop this method, so the tracking call still runs after finishActi,
        // with topicId passed as a string.
        EventTracker.getInstance().track(this, "comment", contentId, shareSiteId, "", topicId + "", appId, null);
    }

    @Override
    public void onRequestFailed(CyanException cyanException) {
        dismissProgressDialog();
        // For error_code -1 the server message is shown and the method returns. If showing it
        // throws, handling falls through to handleSubmitError.
        if (cyanException.error_code == -1) {
            try {
                ErrorUtils.showMessage(activity, cyanException.error_msg);
                return;
            } catch (Exception e) {
                e.printStackTrace();
                handleSubmitError(cyanException);
            }
        }
        handleSubmitError(cyanException);
    }

    private void handleSubmitError(CyanException cyanException) {
        // Resubmits only on CE_NOT_LOGIN while the static CommentApi.retryCount is below 4. For
        // example, at 3 it retries and becomes 4, and the next not-logged-in failure shows a toast
        // instead. The counter is shared through CommentApi and is only incremented here.
        if (cyanException.error_code == CyanException.CE_NOT_LOGIN && CommentApi.retryCount < 4) {
            CommentApi.retryCount++;
            submitReply();
        } else {
            // Falls back to the cyan_login_fail string when the exception has no message.
            String msg = TextUtils.isEmpty(cyanException.error_msg) ? getResources().getString(R.string.cyan_login_fail) : cyanException.error_msg;
            showToast(msg);
        }
        cyanException.printStackTrace();
    }

    protected void submitReply() {
        String content = contentEdit.getText().toString();
        if (StringUtils.isEmpty(content)) {
            showToast(R.string.comment_null_error);
        } else if (content.length() > 200) {
            showToast(R.string.comment_length_error);
        } else {
            // Guarded because retries from handleSubmitError come back here while the dialog may
            // still be showing.
            if (!progressDialog.isShowing()) {
                progressDialog.show();
            }
            // account.getMemberid() is read here, so account has to be set on every route into
            // submitReply: the send click, the login event, and retries after an earlier
            // submission.
            CommentApi.submitComment(activity, topicId, content, replyId, contentId, appId, account.getMemberid(), this);
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Recolours the send button on every edit, so it tracks whether the field is empty.
        updateSendButton();
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    /**
     * Recognition output may arrive in several onResult calls. Each non-null chunk is parsed and
     * inserted at the cursor, whether or not isLast is set.
     */
    protected RecognizerListener recognizerListener = new RecognizerListener() {
        @Override
        public void onBeginOfSpeech() {
        }

        @Override
        public void onError(SpeechError error) {
            LogUtils.log(TAG, "error:" + error.getPlainDescription(true));
        }

        @Override
        public void onEndOfSpeech() {
            // Only the recording animation stops at the end of speech. Results may still arrive
            // afterwards through onResult.
            voiceView.stopAnimation();
        }

        @Override
        public void onResult(RecognizerResult results, boolean isLast) {
            if (null != results) {
                LogUtils.log(TAG, "recognizer result：" + results.getResultString());
                insertRecognizedText(ActivityUtils.parseGrammarResult(ReplyCommentActivity.this, results.getResultString()));
            } else {
                LogUtils.log(TAG, "recognizer result : null");
            }
        }

        @Override
        public void onVolumeChanged(int volume, byte[] data) {

        }

        @Override
        public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {

        }
    };

    /**
     * Inserts at the selection start when it lies inside the text, and appends otherwise. With
     * "abc" and the cursor at 1 the text goes after "a". At 3, the end, or -1, it is appended.
     */
    protected void insertRecognizedText(String text) {
        if (null == text || text.length() == 0) return;
        int curPos = contentEdit.getSelectionStart();
        Editable editable = contentEdit.getEditableText();
        if (curPos >= 0 && curPos < editable.length()) {
            editable.insert(curPos, text);
        } else {
            editable.append(text);
        }
    }

    /**
     * Offers a way to the mobile-binding screen, launched with request code 604 so
     * onActivityResult reloads the account when it returns.
     */
    private void showBoundMobileDialog() {
        DialogUtils utils = DialogUtils.getInstance(this);
        Dialog dialog = utils.createToVerifiedAlertDialog(getResources().getString(R.string.to_bound_mobile),
                getResources().getString(R.string.confirm), getResources().getString(R.string.cancel),
                new DialogUtils.OnAlertDialogListener() {
                    @Override
                    public void onPositiveClick(Dialog dialog, View view) {
                        Intent intent = new Intent(activity, BoundMobileActivity.class);
                        intent.putExtra("accountEntity", account);
                        startActivityForResult(intent, 604);
                        AnimationUtil.setActivityAnimation(activity, 0);
                    }

                    @Override
                    public void onNegativeClick(Dialog dialog, View view) {
                    }
                });
        dialog.show();
    }

    private void showCertificationDialog() {
        // Shown only when an account exists and its cert_state is not 1. Cancelling does nothing.
        if (account != null && account.getCert_state() != 1) {
            DialogUtils utils = DialogUtils.getInstance(this);
            Dialog dialog = utils.createToVerifiedAlertDialog(getResources().getString(R.string.to_certification_notice),
                    getResources().getString(R.string.to_certification), getResources().getString(R.string.cancel),
                    new DialogUtils.OnAlertDialogListener() {
                        @Override
                        public void onPositiveClick(Dialog dialog, View view) {
                            ActivityUtils.startVerifiedActivity(activity);
                        }

                        @Override
                        public void onNegativeClick(Dialog dialog, View view) {
                        }
                    });
            dialog.show();
        }
    }


    private void setEmojiIconState(boolean on) {
        // on=true means the panel is closed and the toggle shows its own icon. on=false means the
        // panel is open, the toggle shows the keyboard glyph, and the flag becomes true.
        emojiIconKeyboard = !on;
        emojiToggle.setText(on ? R.string.text_icon_five_emoji : R.string.text_icon_five_keyboard);
    }

    private void setVoiceIconState(boolean on) {
        voiceIconKeyboard = !on;
        voiceToggle.setText(on ? R.string.text_icon_five_voice : R.string.text_icon_five_keyboard);
    }

    private void checkAccountAndSubmit() {
        // Certification is checked before the mobile number, and each check applies only when its
        // switch in ActivityUtils is on. The certification path refreshes member data but never
        // submits, so after it the user must press send again.
        if (ActivityUtils.isOpenMemberCert(activity) && account.getCert_state() != 1) {
            this.refreshMemberCert();
        } else if (ActivityUtils.isOpenMemberMobile(activity) && StringUtils.isEmpty(account.getMobile())) {
            showBoundMobileDialog();
        } else {
            submitReply();
        }
    }

    private void updateSendButton() {
        boolean enable = !TextUtils.isEmpty(contentEdit.getText());
        // Takes the second colour of the theme gradient. Without text, the grey colour resources
        // are used instead. The border is always white, with a 1dp stroke and 4dp corners.
        int themeColor = TemplateManager.getGradientThemeColor(this)[1];
        int bgColor = enable ? themeColor : getResources().getColor(R.color.color_dedede);
        int textColor = enable ? themeColor : getResources().getColor(com.drabetro.cnhubei.R.color.color_999999);
        int radius = getResources().getDimensionPixelSize(R.dimen.DIMEN_4DP);
        int stroke = getResources().getDimensionPixelSize(R.dimen.DIMEN_1DP);
        sendButton.setBackground(ShapeUtils.createRectangleGradientDrawableWithBorder(radius, bgColor, Color.WHITE, stroke));
        sendButton.setTextColor(textColor);
    }

    private void refreshMemberCert() {
        // Fetches the member record, replaces and stores the cached account, and shows the
        // certification dialog only if cert_state is still not 1. Failures are ignored.
        CTMediaCloudRequest.getInstance().getMember(account.getMemberid(), SocialLoginEntity.class, new CmsSubscriber<SocialLoginEntity>(this) {
            @Override
            public void onSuccess(SocialLoginEntity entity) {
                if (entity != null && entity.getInfo() != null) {
                    account = entity.getInfo();
                    AccountUtils.setAccountEntity(activity, account);
                    if (account.getCert_state() != 1) {
                        showCertificationDialog();
                    }
                }
            }

            @Override
            public void onFailure(String s) {
            }
        });
    }

    private void toggleEmojiPanel() {
        // If voice panel is visible, close it first.
        if (voiceIconKeyboard) {
            setEmojiIconState(false);
            emojiPager.setVisibility(View.VISIBLE);
            setVoiceIconState(true);
            voiceView.setVisibility(View.GONE);
        } else {
            setVoiceIconState(true);
            voiceView.setVisibility(View.GONE);

            // Trace from the start: keyboardShown is true, so the emoji panel opens, the keyboard
            // hides, and the flag becomes false. The next tap hides the panel, shows the keyboard
            // and sets the flag back to true.
            if (keyboardShown) {
                setEmojiIconState(false);
                emojiPager.setVisibility(View.VISIBLE);
                inputMethodManager.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
            } else {
                setEmojiIconState(true);
                emojiPager.setVisibility(View.GONE);
                inputMethodManager.showSoftInput(contentEdit, 0);
            }
            keyboardShown = !keyboardShown;
        }
    }

    private void toggleVoicePanel() {
        // Any recording in progress is stopped first, so switching panels never leaves the
        // recognizer listening.
        voiceView.stopAnimation();
        speechRecognizer.stopListening();

        // If emoji panel is visible, close it first.
        if (emojiIconKeyboard) {
            setEmojiIconState(true);
            emojiPager.setVisibility(View.GONE);
            setVoiceIconState(false);
            voiceView.setVisibility(View.VISIBLE);
        } else {
            setEmojiIconState(true);
            emojiPager.setVisibility(View.GONE);

            if (keyboardShown) {
                setVoiceIconState(false);
                voiceView.setVisibility(View.VISIBLE);
                inputMethodManager.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
            } else {
                setVoiceIconState(true);
                voiceView.setVisibility(View.GONE);
                inputMethodManager.showSoftInput(contentEdit, 0);
            }
            keyboardShown = !keyboardShown;
        }
    }

    @Override
    public void onStartRecord() {
        // Subscribers to EBVideoPlayStatusEntity are notified before the microphone is used.
        EventBus.getDefault().post(new EBVideoPlayStatusEntity(this));
        // Listening starts at once only when checkPerms returns true. Otherwise nothing is
        // recorded from here.
        if (this.checkPerms(new String[]{Manifest.permission.RECORD_AUDIO})) {
            speechRecognizer.startListening(recognizerListener);
        }
    }

    private BaseFragmentActivity.PermissionCallback permissionCallback = new BaseFragmentActivity.PermissionCallback() {
        @Override
        public void noPermission(List<String> permissionList) {
            // When RECORD_AUDIO is missing and no rationale should be shown, a dialog points the
            // user to settings. When only other permissions are missing, listening starts anyway.
            // dialogHide runs in all three branches.
            if (permissionList.contains(Manifest.permission.RECORD_AUDIO)) {
                boolean shouldShow = ActivityCompat.shouldShowRequestPermissionRationale(ReplyCommentActivity.this, Manifest.permission.RECORD_AUDIO);
                if (!shouldShow) {
                    showPermissionDialog(getString(R.string.record_perm_dialog_msg), getString(R.string.storage_dialog_positive));
                }
            } else {
                speechRecognizer.startListening(recognizerListener);
            }
            dialogHide();
        }
    };

    private void showPermissionDialog(String message, final String btnNameText) {
        Dialog permDialog = DialogUtils.getInstance(this)
                .createAlertDialog(getResources().getString(R.string.audioString), message, btnNameText, null, new DialogUtils.OnAlertDialogListener() {

                    @Override
                    public void onPositiveClick(Dialog dialog, View view) {
                        dialog.dismiss();
                        // The button label picks the action. The settings label opens the app
                        // manager and closes this screen, and any other label asks for the audio
                        // permission again. The one caller here passes the settings label.
                        if (getString(R.string.storage_dialog_positive).equals(btnNameText)) {
                            ActivityUtils.startApplicationMannager(ReplyCommentActivity.this);
                            finishActi(ReplyCommentActivity.this, 1);
                        } else {
                            checkPerms(new String[]{Manifest.permission.RECORD_AUDIO});
                        }

                    }

                    @Override
                    public void onNegativeClick(Dialog dialog, View view) {
                        dialog.dismiss();
                        finishActi(ReplyCommentActivity.this, 1);
                    }
                });
        // Back presses and outside touches cannot dismiss the dialog, so the user has to choose
        // one of the two buttons, and both of them close it.
        permDialog.setCancelable(false);
        permDialog.setCanceledOnTouchOutside(false);
        permDialog.show();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id, int emojiPos, boolean isEmojiDel) {
        if (isEmojiDel) {
            // Dispatches a DEL key event flagged as coming from the soft keyboard, so the field
            // handles it like a backspace at the cursor.
            KeyEvent keyEvent = new KeyEvent(0, 0, 0, KeyEvent.KEYCODE_DEL, 0, 0, 0, 0, KeyEvent.FLAG_SOFT_KEYBOARD | KeyEvent.FLAG_KEEP_TOUCH_MODE);
            contentEdit.dispatchKeyEvent(keyEvent);
        } else {
            // The emoji is appended to the trimmed whole text, not inserted at the cursor. For
            // example, "hi " becomes "hi" followed by the emoji.
            String s = contentEdit.getText().toString().trim() + EmojiUtils.getEmojiStringByUnicode(emojiPos);
            contentEdit.setText(s);
        }
        // The cursor goes to the trimmed length. After a delete that leaves "ab  " it lands at 2,
        // before the trailing spaces.
        contentEdit.setSelection(contentEdit.getText().toString().trim().length());
    }
}
