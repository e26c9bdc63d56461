/*
 * Signs a member in to the app, either with a phone number or email plus password, or through QQ,
 * WeChat or Sina Weibo authorization handled by ShareSDK. Password login checks the input and the
 * agreement checkbox, then calls memberLogin. Social login runs from authorizePlatform through the
 * SDK callbacks, which post messages to the handler; handleMessage then calls loginWithPlatform,
 * which either stores the returned account or opens a binding screen with request 300. Both paths
 * end in onLoginSucceeded, which closes the screen, reports the outcome and fetches the ask key.
 * The agreementChecked flag gates every login attempt, and progressDialog is shown before each
 * request and dismissed in its callbacks.
 */
package com.drabetro.cloud.activities;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.news.share.SubmitButtonUtils;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.drabetro.cloud.askpoliticsaccount.entity.LoginEntity;
import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.base.TemplateManager;
import com.drabetro.cloud.entities.AccountEntity;
import com.drabetro.cloud.entities.LoginAccountEntity;
import com.drabetro.cloud.entities.SocialLoginEntity;
import com.drabetro.cloud.entities.SplashStartEntity;
import com.drabetro.cloud.listener.LoginType;
import com.drabetro.cloud.service.drabetro.AppServiceInitializer;
import com.drabetro.cloud.views.TitleView;
import com.drabetro.cloud.widget.AgreementDialog;
import com.drabetro.cnhubei.R;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.cmstopcloud.librarys.utils.AnimationUtil;
import com.cmstopcloud.librarys.utils.DialogUtils;
import com.cmstopcloud.librarys.utils.LocationUtils;
import com.cmstopcloud.librarys.utils.StringUtils;
import com.drabetro.ctmediacloud.util.XmlUtils;
import com.tencent.map.geolocation.TencentLocation;

import de.greenrobot.event.EventBus;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * Acts as its own click, text, focus, ShareSDK and Handler listener, so all input and
 * authorization events are dispatched to methods of this one object.
 */
public class LoginCloudActivity extends BaseActivity implements TextWatcher, PlatformActionListener, Handler.Callback, View.OnFocusChangeListener {
    private EditText accountInput;
    private EditText passwordInput;
    private Button loginButton;
    private ImageView qqIcon;
    private ImageView wechatIcon;
    private ImageView sinaWeiboIcon;
    private View spaceOne;
    private View spaceTwo;
    private LinearLayout thirdLoginLayout;
    private LinearLayout thirdLoginShowLayout;
    /**
     * Values for Message.what, sent from the ShareSDK callbacks and authorizePlatform and read in
     * handleMessage.
     */
    private static final int MSG_AUTH_CANCEL = 2;
    private static final int MSG_AUTH_ERROR = 3;
    private static final int MSG_AUTH_COMPLETE = 4;
    private static final int MSG_NOWECHAT_CLIENRT = 5;
    private Dialog progressDialog;
    private Handler handler;
    private AccountEntity accountEntity;
    /**
     * True when the caller passed isFromQuickLogin; it decides whether success closes with
     * setResult or posts an EventBus event, and which binding screen an unbound social account is
     * sent to.
     */
    private boolean fromQuickLogin = false;
    private LoginType loginType;
    private ImageView agreementCheckIcon;
    private TextView agreementText;
    /**
     * Set by the checkbox icon or by a child result code of 100; attemptLogin and
     * authorizePlatform refuse to proceed while it is false.
     */
    private boolean agreementChecked = false;

    @Override
    protected void setWindowFlag() {
        super.setWindowFlag();
        // FLAG_SECURE asks the system to block screenshots and screen recording of this window
        // while credentials are typed.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // The extras are read once here; loginType may be null when the caller did not pass it,
        // and then it matches none of the LoginType checks below.
        fromQuickLogin = getIntent().getBooleanExtra("isFromQuickLogin", false);
        loginType = (LoginType) getIntent().getSerializableExtra("LoginType");
        // A Handler built with only a callback uses the looper of the thread running initData, so
        // SDK results posted from other threads reach handleMessage on that thread.
        handler = new Handler(this);
        if (fromQuickLogin) {
            // Only kept in quick-login mode, where loginWithPlatform forwards it to
            // QuickBoundLoginActivity.
            accountEntity = (AccountEntity) getIntent().getSerializableExtra("accountEntity");
        }
    }

    @Override
    protected void initView() {
        TitleView titleTextView = (TitleView) findView(R.id.title_view);
        titleTextView.setTitle(R.string.login);
        titleTextView.findViewById(R.id.title_left).setOnClickListener(this);
        agreementCheckIcon = (ImageView) findViewById(R.id.iv_sel);
        agreementCheckIcon.setOnClickListener(this);
        agreementText = (TextView) findView(R.id.txt_agreement_tactics);

        // Builds the prompt as a lead-in followed by two clickable titles joined by a connector;
        // each title gets its own ClickableSpan from createAgreementSpan.
        SpannableStringBuilder style = new SpannableStringBuilder("已阅读并同意");
        SpannableStringBuilder userAgreement = createAgreementSpan("《用户协议》", getResources().getColor(R.color.color_4a90e2));
        SpannableStringBuilder privacy = createAgreementSpan("《隐私策略》", getResources().getColor(R.color.color_4a90e2));

        // A transparent highlight hides the background flash that LinkMovementMethod draws on a
        // tapped span.
        agreementText.setHighlightColor(getResources().getColor(android.R.color.transparent));
        agreementText.setText(style.append(userAgreement).append("与").append(privacy));
        // Without LinkMovementMethod the TextView does not pass touches to the ClickableSpans, so
        // the titles would not open anything.
        agreementText.setMovementMethod(LinkMovementMethod.getInstance());

        accountInput = (EditText) findView(R.id.logincloud_account);
        accountInput.addTextChangedListener(this);
        accountInput.setOnFocusChangeListener(this);
        // The tag holds the id of the underline view for this field; updateFocusLine casts it back
        // to Integer, so every view given this focus listener must carry such a tag.
        accountInput.setTag(R.id.logincloud_account_line);
        passwordInput = (EditText) findView(R.id.logincloud_password);
        passwordInput.addTextChangedListener(this);
        passwordInput.setOnFocusChangeListener(this);
        passwordInput.setTag(R.id.logincloud_password_line);
        loginButton = (Button) findView(R.id.logincloud_login);
        loginButton.setOnClickListener(this);
        findView(R.id.logincloud_forgetpassword).setOnClickListener(this);
        findView(R.id.logincloud_regist).setOnClickListener(this);
        findView(R.id.root_login_layout).setOnClickListener(this);
        thirdLoginLayout = (LinearLayout) findView(R.id.ll_thirdlogin);
        thirdLoginShowLayout = (LinearLayout) findView(R.id.ll_thirdlogin_show);
        qqIcon = (ImageView) findView(R.id.login_qq);
        wechatIcon = (ImageView) findView(R.id.login_wechat);
        sinaWeiboIcon = (ImageView) findView(R.id.login_sinaweibo);
        wechatIcon.setOnClickListener(this);
        qqIcon.setOnClickListener(this);
        sinaWeiboIcon.setOnClickListener(this);
        spaceOne = findView(R.id.login_space_one);
        spaceTwo = findView(R.id.login_space_two);
        // One progress dialog is created here and reused by every request on this screen.
        progressDialog = DialogUtils.getInstance(this).createProgressDialog(null);
        // Runs after all views are bound, since it toggles icons, spacers and both third-party
        // layouts.
        updateThirdPartyLoginVisibility();
        updateLoginButton();
    }

    /**
     * 创建用户协议相关的 SpannableStringBuilder
     */
    private SpannableStringBuilder createAgreementSpan(String text, int color) {
        // Clicking opens UserAgreementPrivacyActivity with title 1 for the user agreement text and
        // 2 for anything else, using request 100; a child result code of 100 is what marks the
        // checkbox as ticked in onActivityResult.
        SpannableStringBuilder spannable = new SpannableStringBuilder(text);
        spannable.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(LoginCloudActivity.this, UserAgreementPrivacyActivity.class);
                intent.putExtra("register", true);
                if (text.equals("《用户协议》")) {
                    intent.putExtra("title", 1);
                } else {
                    intent.putExtra("title", 2);
                }
                startActivityForResult(intent, 100);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // Drops the default link underline and paints the span in the given color instead
                // of the theme link color.
                ds.setUnderlineText(false);
                ds.setColor(color);
            }
        }, 0, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannable;
    }

    @Override
    protected void afterViewInit() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.aty_logincloud;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_sel:
                // Ticking the box also opens the user agreement page (title 1) without waiting for
                // a result; unticking only swaps the icon.
                agreementChecked = !agreementChecked;
                agreementCheckIcon.setImageResource(agreementChecked ? R.drawable.sel : R.drawable.unsel);
                if (agreementChecked) {
                    Intent intent = new Intent(this, UserAgreementPrivacyActivity.class);
                    intent.putExtra("register", true);
                    intent.putExtra("title", 1);
                    startActivity(intent);
                }
                break;
            case R.id.login_wechat:
                authorizePlatform(ShareSDK.getPlatform(Wechat.NAME));
                break;
            case R.id.login_sinaweibo:
                authorizePlatform(ShareSDK.getPlatform(SinaWeibo.NAME));
                break;
            case R.id.login_qq:
                authorizePlatform(ShareSDK.getPlatform(QQ.NAME));
                break;
            case R.id.title_left:
                // For a JSSDK login that is not a quick login, leaving posts a LoginAccountEntity
                // carrying false, so subscribers learn that no login happened.
                if (loginType == LoginType.JSSDK && !fromQuickLogin) {
                    EventBus.getDefault().post(new LoginAccountEntity(loginType, false));
                }
                finishActi(LoginCloudActivity.this, 1);
                break;
            case R.id.logincloud_login:
                attemptLogin();
                break;
            case R.id.logincloud_regist:
                Intent intent1 = new Intent(this, RegistActivity.class);
                // Request 200: a RESULT_OK return from registration is treated as a finished login
                // in onActivityResult.
                startActivityForResult(intent1, 200);
                AnimationUtil.setActivityAnimation(this, 0);
                break;
            case R.id.logincloud_forgetpassword:
                Intent intent = new Intent(this, FindPasswordActivity.class);
                startActivity(intent);
                AnimationUtil.setActivityAnimation(this, 0);
                break;
            case R.id.root_login_layout:
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                // Tapping the empty root area closes the soft keyboard.
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                break;
            case R.id.register_user_agreement:
                Intent i = new Intent(this, PrivacyActivity.class);
                i.putExtra("agreementType", PrivacyActivity.AgreementType.USER_AGREEMENT);
                startActivity(i);
                AnimationUtil.setActivityAnimation(this, 0);
                break;
            default:
                break;
        }
    }

    private void attemptLogin() {
        // Both values are trimmed, so an account of only spaces counts as empty here even though
        // updateLoginButton highlighted the button for it.
        String account = accountInput.getText().toString().trim();
        String password = passwordInput.getText().toString().trim();
        if (TextUtils.isEmpty(account)) {
            showToast(R.string.input_account);
            return;
        }
        if (TextUtils.isEmpty(password)) {
            showToast(R.string.input_password);
            return;
        }
        boolean validPhone = StringUtils.isMobileNO(account);
        boolean validEmail = StringUtils.isEmail(account);
        if ((!validPhone && !validEmail) || password.length() < 6) {
            showToast(R.string.account_or_password_fail);
            return;
        }
        // 检查协议是否同意
        if (!agreementChecked) {
            showAgreementDialog();
            return;
        }
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
        CTMediaCloudRequest.getInstance().memberLogin(account, password, AccountEntity.class, new CmsSubscriber<AccountEntity>(this) {
            @Override
            public void onFailure(String error) {
                progressDialog.dismiss();
                showToast(error);
            }

            @Override
            public void onSuccess(AccountEntity data) {
                progressDialog.dismiss();
                showToast(R.string.login_success);
                // The account is stored before onLoginSucceeded runs, because that method reads
                // the member id back through AccountUtils to fetch the ask key.
                AccountUtils.setAccountEntity(LoginCloudActivity.this, data);
                setResult(RESULT_OK);
                finishActi(LoginCloudActivity.this, 1);
                onLoginSucceeded();
            }
        });
    }

    private void showAgreementDialog() {
        // Not cancelable by back or an outside touch; all three buttons only close it and none of
        // them sets agreementChecked, so the user still has to tick the checkbox.
        final AgreementDialog dialog = new AgreementDialog(this);
        dialog.setCancelable(false);
        dialog.getMessageView().setText("请阅读用户协议和隐私政策");
        dialog.getCancelView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        dialog.getConfirmView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        dialog.getCloseView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();

            }
        });
        dialog.show();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Called for edits in both fields, since the activity is the watcher of each.
        updateLoginButton();
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    private void updateLoginButton() {
        // Checks the raw text, so whitespace counts as content; the button is highlighted only
        // when both fields are non-empty.
        boolean enable = !TextUtils.isEmpty(accountInput.getText())
                && !TextUtils.isEmpty(passwordInput.getText());
        SubmitButtonUtils.setHighlighted(this, loginButton, enable);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Requests 200 (registration) and 300 (social account binding) count as a finished login
        // only when the child returns RESULT_OK.
        if (resultCode == RESULT_OK && (requestCode == 200 || requestCode == 300)) {
            onLoginSucceeded();
        }
        // Tests the result code, not the request code, so any child that returns 100 marks the
        // agreement as accepted.
        if (resultCode == 100) {
            agreementChecked = true;
            agreementCheckIcon.setImageResource(R.drawable.sel);
        }
    }

    private void onLoginSucceeded() {
        // Called first on every successful path, whether password, social or a returning child
        // screen.
        ActivityUtils.getIntegarl(this, "SYS_LOGIN");
        AppServiceInitializer.init(this);

        if (!fromQuickLogin) {
            // Outside quick login, the listed comment, news, consult, binding, exchange and goods
            // types pass 0 to finishActi and every other type, including null, passes 1; a
            // LoginAccountEntity carrying true is then posted.
            finishActi(LoginCloudActivity.this, (loginType == LoginType.MYCOMMENT
                    || loginType == LoginType.ADDNEWSBROKE
                    || loginType == LoginType.ADDCONSULT
                    || loginType == LoginType.MYBUDING
                    || loginType == LoginType.MYEXCHANGE
                    || loginType == LoginType.GOODDETAIL) ? 0 : 1);
            EventBus.getDefault().post(new LoginAccountEntity(loginType, true));
        } else {
            // In quick login the caller learns of success through RESULT_OK rather than the
            // EventBus event.
            setResult(RESULT_OK);
            finishActi(LoginCloudActivity.this, 1);
        }

        // Reads the member id that was just stored by AccountUtils.setAccountEntity.
        fetchAskKey(AccountUtils.getMemberId(activity));
    }

    private void fetchAskKey(String userid) {
        // Failures are ignored, so login still counts as done when the key request fails; on
        // success data.app.skey is saved under "askkey", and a null response is skipped.
        CTMediaCloudRequest.getInstance().requestAskkey(userid, LoginEntity.class, new CmsSubscriber<LoginEntity>(activity) {
            @Override
            public void onFailure(String error) {

            }

            @Override
            public void onSuccess(LoginEntity data) {
                if (data != null) {
                    String askkey = data.app.skey;
                    XmlUtils.getInstance(activity).saveKey("askkey", askkey);
                }
            }
        });
    }

    private void updateThirdPartyLoginVisibility() {
        // Everything starts hidden, and only entries from the template config turn icons back on.
        qqIcon.setVisibility(View.GONE);
        wechatIcon.setVisibility(View.GONE);
        sinaWeiboIcon.setVisibility(View.GONE);
        spaceOne.setVisibility(View.GONE);
        spaceTwo.setVisibility(View.GONE);
        List<SplashStartEntity.Config.Appkey> appkeys = TemplateManager.getAppKeys(this);
        int appKeyCount = 0;
        for (int i = 0; appkeys != null && i < appkeys.size(); i++) {
            SplashStartEntity.Config.Appkey key = appkeys.get(i);
            // Entries without an app id are skipped, so a platform listed with an empty key shows
            // no icon.
            if (key == null || TextUtils.isEmpty(key.getAppid())) {
                continue;
            }
            String name = key.getName();
            if ("SinaWeibo".equals(name)) {
                sinaWeiboIcon.setVisibility(View.VISIBLE);
            } else if ("WeixiSession".equals(name)) {
                wechatIcon.setVisibility(View.VISIBLE);
            } else if ("QQ".equals(name)) {
                qqIcon.setVisibility(View.VISIBLE);
            } else {
                // Unknown names skip the increment, so appKeyCount counts only the three supported
                // platforms; a name listed twice is counted twice.
                continue;
            }
            appKeyCount++;
        }
        // Spacers sit between visible icons: Weibo plus WeChat (QQ hidden, count 2) shows
        // spaceTwo, QQ plus one other shows spaceOne, all three show both, and a single icon shows
        // none.
        if (qqIcon.getVisibility() == View.GONE && appKeyCount == 2) {
            spaceTwo.setVisibility(View.VISIBLE);
        } else if (qqIcon.getVisibility() == View.VISIBLE && appKeyCount == 2) {
            spaceOne.setVisibility(View.VISIBLE);
        } else if (appKeyCount == 3) {
            spaceOne.setVisibility(View.VISIBLE);
            spaceTwo.setVisibility(View.VISIBLE);
        }
        // INVISIBLE rather than GONE, so the section keeps its space in the layout when no
        // platform is configured.
        if (qqIcon.getVisibility() == View.GONE && wechatIcon.getVisibility() == View.GONE && sinaWeiboIcon.getVisibility() == View.GONE) {
            thirdLoginLayout.setVisibility(View.INVISIBLE);
            thirdLoginShowLayout.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        updateFocusLine(v, hasFocus);
    }

    private void updateFocusLine(View v, boolean hasFocus) {
        // Unboxes the tag set in initView; a view with no tag would throw here.
        View line = findViewById((Integer) v.getTag());
        SubmitButtonUtils.setHighlighted(this, line, hasFocus);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Mirrors the title back button: same JSSDK event, then finishActi, and the key is
            // still passed on to super.
            if (loginType == LoginType.JSSDK && !fromQuickLogin) {
                EventBus.getDefault().post(new LoginAccountEntity(loginType, false));
            }
            finishActi(LoginCloudActivity.this, 1);
        }
        return super.onKeyDown(keyCode, event);
    }

    private void loginWithPlatform(String platName) {
        // Guards against a queued MSG_AUTH_COMPLETE reaching the handler after the screen has
        // started finishing.
        if (isFinishing()) {
            return;
        }
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
        Platform plat = ShareSDK.getPlatform(platName);
        String name = plat.getDb().getUserName();
        String uid = plat.getDb().getUserId();
        String token = plat.getDb().getToken();
        // Gender "m" maps to man, null to unknown, and any other value to woman.
        String gender = plat.getDb().getUserGender() == null ? getString(R.string.unknown)
                : plat.getDb().getUserGender().equals("m") ? getString(R.string.man)
                : getString(R.string.woman);
        String userIcon = plat.getDb().getUserIcon();
        TencentLocation location1 = LocationUtils.getInstance().getLocation();
        // City and district are joined with no separator; with no location fix the area is empty.
        String area = location1 == null ? "" : location1.getCity() + location1.getDistrict();
        // The token expiry in milliseconds is formatted as a local-time string for the request.
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(plat.getDb().getExpiresTime()));
        CTMediaCloudRequest.getInstance().socialLogin(getSocialPlatformCode(platName), name, uid, token, gender, userIcon,
                area, null, time, SocialLoginEntity.class, new CmsSubscriber<SocialLoginEntity>(this) {
                    @Override
                    public void onSuccess(SocialLoginEntity data) {
                        dismissProgressDialog();
                        // Only the exact message "success" counts as a bound account; any other
                        // message sends the user to a binding screen with request 300, whose
                        // RESULT_OK completes login in onActivityResult.
                        if ("success".equals(data.getMessage())) {
                            showToast(R.string.login_success);
                            AccountUtils.setAccountEntity(LoginCloudActivity.this, data.getInfo());
                            onLoginSucceeded();
                        } else {
                            Intent intent = new Intent();
                            if (fromQuickLogin) {
                                // Quick login goes to QuickBoundLoginActivity together with the
                                // account passed in by the caller; a normal login goes to
                                // BoundRegistActivity.
                                intent.setClass(LoginCloudActivity.this, QuickBoundLoginActivity.class);
                                intent.putExtra("accountEntity", accountEntity);
                            } else {
                                intent.setClass(LoginCloudActivity.this, BoundRegistActivity.class);
                            }
                            intent.putExtra("platName", platName);
                            LoginCloudActivity.this.startActivityForResult(intent, 300);
                            AnimationUtil.setActivityAnimation(LoginCloudActivity.this, 0);
                        }
                    }

                    @Override
                    public void onFailure(String error) {
                        dismissProgressDialog();
                        showToast(error);
                    }
                });
    }

    @Override
    public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
        // ShareSDK may call this off the main thread, so only the platform name is handed to the
        // handler and the login request is made in handleMessage.
        Message msg = new Message();
        msg.what = MSG_AUTH_COMPLETE;
        msg.obj = platform.getName();
        handler.sendMessage(msg);
    }

    @Override
    public void onError(Platform platform, int i, Throwable throwable) {
        // Clears the stored authorization so the next attempt authorizes again instead of reusing
        // a failed session.
        platform.removeAccount(true);
        String expName = throwable.getClass().getSimpleName();
        // The exception is matched by its simple class name; these three WeChat errors show the
        // missing-client message and any other error shows auth_error.
        if ("WechatClientNotExistException".equals(expName) ||
                "WechatTimelineNotSupportedException".equals(expName) ||
                "WechatFavoriteNotSupportedException".equals(expName)) {
            handler.sendEmptyMessage(MSG_NOWECHAT_CLIENRT);
        } else {
            handler.sendEmptyMessage(MSG_AUTH_ERROR);
        }
        throwable.printStackTrace();
    }

    @Override
    public void onCancel(Platform platform, int i) {
        // A cancelled authorization is also cleared before the cancel message is posted.
        platform.removeAccount(true);
        handler.sendEmptyMessage(MSG_AUTH_CANCEL);
    }

    private void authorizePlatform(Platform plat) {
        // The agreement gate runs before the progress dialog is shown, so a refused attempt leaves
        // no spinner behind.
        if (!agreementChecked) {
            showAgreementDialog();
            return;
        }
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
        if (plat == null) {
            dismissProgressDialog();
            return;
        }
        boolean isValid = plat.isAuthValid();
        // A still-valid authorization skips the SDK round trip but posts the same
        // MSG_AUTH_COMPLETE, so both cases reach loginWithPlatform through handleMessage.
        if (isValid) {
            String platName = plat.getName();
            if (platName != null) {
                Message msg = new Message();
                msg.what = MSG_AUTH_COMPLETE;
                msg.obj = platName;
                handler.sendMessage(msg);
                return;
            }
        }
        //使用SSO授权，通过客户单授权
        plat.setPlatformActionListener(this);
        plat.SSOSetting(false);
        plat.showUser(null);
    }

    private void dismissProgressDialog() {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public boolean handleMessage(Message message) {
        // Dismissed for every message; for MSG_AUTH_COMPLETE, loginWithPlatform shows it again
        // before its network request.
        dismissProgressDialog();
        switch (message.what) {
            case MSG_NOWECHAT_CLIENRT:
                showToast(R.string.nowechat_client);
                break;

            case MSG_AUTH_COMPLETE:
                showToast(R.string.auth_complete);
                loginWithPlatform((String) message.obj);
                break;
            case MSG_AUTH_ERROR:
                showToast(R.string.auth_error);
                break;
            case MSG_AUTH_CANCEL:
                showToast(R.string.auth_cancel);
                break;

        }
        return false;
    }

    private String getSocialPlatformCode(String social) {
        // Maps ShareSDK platform names to the server codes sina, qq and wechat; any other name
        // yields an empty string.
        String plat = "";
        if (social.equals(SinaWeibo.NAME)) {
            plat = "sina";
        } else if (social.equals(QQ.NAME)) {
            plat = "qq";
        } else if (social.equals(Wechat.NAME)) {
            plat = "wechat";
        }
        return plat;
    }

}
