/*
 * Shows the invite screen in one of three forms chosen from the stored account: a prompt to bind a
 * phone, a prompt to log in, or the member's own invite code with its QR image and a share button.
 * onCreate turns the login and mobile state into loginState, and both getLayoutId and initView
 * switch on that value, so it must be set before either runs. For a bound account, initView
 * requests the code from the server. The success handler fills the views, passes the code to the
 * optional callback and binds a share entity built from the response to the bottom share bar.
 */
package com.drabetro.cloud.invite;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import app.news.share.SubmitButtonUtils;

import com.drabetro.cloud.activities.BoundMobileActivity;
import com.drabetro.cloud.activities.LoginCloudActivity;
import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.BaseFragment;
import com.drabetro.cloud.base.ImageOptionsUtils;
import com.drabetro.cloud.entities.AccountEntity;
import com.drabetro.cloud.entities.MyInviteEntity;
import com.drabetro.cloud.entities.NewsDetailEntity;
import com.drabetro.cloud.views.OldNewsDetailBottomView;
import com.drabetro.cnhubei.R;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.cmstopcloud.librarys.utils.AnimationUtil;
import com.cmstopcloud.librarys.utils.DialogUtils;
import com.cmstopcloud.librarys.utils.ToastUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 邀请码
 */
public class InviteCodeFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Share bar found in initView. afterViewInit configures it, shareInvite binds the invite
     * content to it, and the state 2 share button calls its share method.
     */
    private OldNewsDetailBottomView bottomView;
    /**
     * Taken from the argument entity in initData and copied into the share entity in shareInvite;
     * stays null when no entity was passed.
     */
    private String shareImage;
    /**
     * Optional listener set through setCallback; it receives the invite code when it loads and is
     * skipped when null.
     */
    private InviteCallback callback;
    /**
     * Created only in state 2, while the code request runs.
     */
    private Dialog progressDialog;

    /**
     * 1 未绑定手机
     * 2 已绑定手机
     * 3 未登录
     */
    private int loginState;
    /**
     * Set only when logged in; state 1 hands it to the phone binding screen.
     */
    private AccountEntity accountEntity;


    /**
     * States 1 and 3 share the input layout and differ only in the icon and texts set in initView;
     * any other value falls back to it too.
     */
    @Override
    protected int getLayoutId() {
        switch (loginState) {
            case 1:
                return R.layout.invite_input;
            case 2:
                return R.layout.invite_code;
            case 3:
            default:
                return R.layout.invite_input;
        }
    }

    /**
     * Reads the Serializable stored under the key "entity"; missing arguments or a missing entity
     * leave shareImage null.
     */
    @Override
    protected void initData(Bundle savedInstanceState) {
        if (getArguments() != null) {
            NewsDetailEntity detailEntity = (NewsDetailEntity) getArguments().getSerializable("entity");
            if (detailEntity != null) {
                shareImage = detailEntity.getShare_image();
            }
        }
    }

    /**
     * Hides any soft keyboard still open before the state-specific views are wired.
     */
    @Override
    protected void initView(View rootView) {
        ((InputMethodManager) currentActivity.getSystemService(Context.INPUT_METHOD_SERVICE))
                .hideSoftInputFromWindow(rootView.getWindowToken(), 0);
        bottomView = (OldNewsDetailBottomView) findView(R.id.newsdetail_bottom_layout);
        switch (loginState) {
            case 1:
                findView(R.id.invite_image).setBackgroundResource(R.drawable.invite_phone);
                TextView textView = (TextView) findView(R.id.invite_text);
                textView.setText(R.string.bind_phone);

                // In state 1 the button opens phone binding with the current account and finishes
                // this activity, so going back does not return here.
                TextView phoneMenu = (TextView) findView(R.id.invite_login);
                phoneMenu.setText(R.string.gobackbind);
                phoneMenu.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(currentActivity, BoundMobileActivity.class);
                        intent.putExtra("accountEntity", accountEntity);
                        startActivity(intent);
                        AnimationUtil.setActivityAnimation(currentActivity, 0);
                        currentActivity.finish();
                    }
                });
                break;
            case 2:
                TextView invite_msg = (TextView) findView(R.id.invite_download_message);
                // The message template takes the app name as its format argument.
                invite_msg.setText(String.format(getString(R.string.invite_my), getString(com.drabetro.cnhubei.R.string.app_name)));
                TextView buttonView = (TextView) findView(R.id.invite_frind);
                SubmitButtonUtils.applyButtonStyle(currentActivity, buttonView, true);
                buttonView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        bottomView.share();
                    }
                });
                // Shown before the request starts; both the success and the failure handler close
                // it through dismissProgressDialog.
                progressDialog = DialogUtils.getInstance(currentActivity).createProgressDialog("");
                progressDialog.show();

                // Requests the invite data for the stored member id; the response carries the
                // code, a QR image URL, and the invite link, title and description.
                CTMediaCloudRequest.getInstance().myInvitedCode(AccountUtils.getMemberId(currentActivity), MyInviteEntity.class, new CmsSubscriber<MyInviteEntity>(currentActivity) {
                    @Override
                    public void onSuccess(MyInviteEntity returnData) {
                        ((TextView) findView(R.id.invite_code)).setText(returnData.getCode());
                        if (callback != null) {
                            callback.setInviteCode(returnData.getCode());
                        }
                        ImageView imageView = (ImageView) findView(R.id.invite_code_image);
                        imageView.setVisibility(View.VISIBLE);
                        String imageUrl = returnData.getQrcode();
                        ImageLoader.getInstance().displayImage(imageUrl, imageView, ImageOptionsUtils.getListOptions(4));

                        // Builds and binds the share entity before the dialog closes.
                        shareInvite(returnData);
                        dismissProgressDialog();
                    }

                    @Override
                    public void onFailure(String errorMsg) {
                        dismissProgressDialog();
                        ToastUtils.show(currentActivity, currentActivity.getResources().getString(R.string.load_fail_null));
                    }
                });
                break;
            // State 3 shows the login prompt; its button opens login without extras and finishes
            // this activity.
            case 3:
                findView(R.id.invite_image).setBackgroundResource(R.drawable.invite_not_login);
                TextView loginText = (TextView) findView(R.id.invite_text);
                loginText.setText(R.string.notlogin_please);

                TextView loginButton = (TextView) findView(R.id.invite_login);
                loginButton.setText(R.string.gobacklogin);
                loginButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(currentActivity, LoginCloudActivity.class);
                        currentActivity.startActivity(intent);
                        currentActivity.finish();
                    }
                });
                break;
        }
    }

    /**
     * Logged in with an empty mobile gives 1, logged in with a mobile gives 2, and not logged in
     * gives 3.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (AccountUtils.isLogin(currentActivity)) {
            accountEntity = AccountUtils.getAccountEntity(currentActivity);
            if (TextUtils.isEmpty(accountEntity.getMobile())) {
                loginState = 1;
            } else {
                loginState = 2;
            }
        } else {
            loginState = 3;
        }
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Sets up the share bar found in initView and hides its mode panels.
     */
    @Override
    protected void afterViewInit() {
        bottomView.initWithAppId(10016);
        bottomView.hideModePanels();
    }

    /**
     * Skips the dismiss when the activity is gone or finishing, because the response may arrive
     * after the screen has closed; a null dialog means it was never created.
     */
    private void dismissProgressDialog() {
        if (progressDialog != null && currentActivity != null && !currentActivity.isFinishing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Maps the response into a NewsDetailEntity for the share bar: the invite description becomes
     * the title, the invite title becomes the summary, the link becomes the share URL, and the
     * image from the arguments becomes the share image.
     */
    private void shareInvite(MyInviteEntity returnData) {
        String url = returnData.getInviteurl();
        String title = returnData.getInvitedesc();
        String detail = returnData.getInvitetitle();
        NewsDetailEntity entity = new NewsDetailEntity();
        entity.setTitle(title);
        entity.setShare_url(url);
        entity.setSummary(detail);
        entity.setShare_image(shareImage);
        bottomView.bindDetail(null, entity, findView(R.id.invite_input_rl));
    }

    /**
     * Must be set before the code loads for the callback to receive it.
     */
    public void setCallback(InviteCallback callback) {
        this.callback = callback;
    }
}
