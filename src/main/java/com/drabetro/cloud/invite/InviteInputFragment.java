/*
 * Lets the user enter another member's invite code, or shows who already invited them. On start a
 * logged-in user goes straight to the server check. A guest first fetches the invite setting to
 * learn whether login is required, then sees either a login prompt or the same check. Three
 * layouts, not-logged-in, input and invited, are switched by that check and by a successful
 * submit. The host supplies the user's own code to block self-invites, plus a callback that
 * switches to the own-code tab.
 */
package com.drabetro.cloud.invite;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import app.news.share.SubmitButtonUtils;

import com.drabetro.cloud.activities.LoginCloudActivity;
import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.BaseFragment;
import com.drabetro.cloud.entities.IncheckInviteEntity;
import com.drabetro.cloud.entities.InputInviteEntity;
import com.drabetro.cloud.entities.InviteSettingEntity;
import com.drabetro.cnhubei.R;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.cmstopcloud.librarys.utils.DialogUtils;

public class InviteInputFragment extends BaseFragment implements TextWatcher {

    private View inputLayout;
    private EditText inviteEditText;
    private View invitedLayout;
    private TextView invitedMessage;
    private TextView inviteTime;
    private View notLoginLayout;
    /**
     * Null until the host calls setOwnInviteCode; equals(null) is false, so the self-code check
     * passes until then.
     */
    private String ownInviteCode;
    /**
     * Starts true, so a guest reaches the input layout only after the setting request reports a
     * login value other than 1.
     */
    private boolean loginRequired = true;
    private InviteCallback callback;

    @Override
    protected int getLayoutId() {
        return R.layout.input_invite_others;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected void afterViewInit() {
        boolean isLogin = AccountUtils.isLogin(currentActivity);
        if (isLogin) {
            checkInvitedStatus();
        } else {
            CTMediaCloudRequest.getInstance().requestInviteSetting(InviteSettingEntity.class,
                    new CmsSubscriber<InviteSettingEntity>(currentActivity) {
                        @Override
                        public void onSuccess(InviteSettingEntity entity) {
                            // Only the value 1 means login is required; any other value lets a
                            // guest go on to the invited check.
                            loginRequired = entity.getLogin() == 1;
                            if (loginRequired) {
                                notLoginLayout.setVisibility(View.VISIBLE);
                            } else {
                                notLoginLayout.setVisibility(View.GONE);
                                checkInvitedStatus();
                            }
                        }

                        // On failure nothing changes, so all three layouts keep their inflated
                        // visibility.
                        @Override
                        public void onFailure(String error) {

                        }
                    });

        }

    }

    @Override
    protected void initView(View parentView) {
        this.inputLayout = findView(R.id.invite_input_layout);
        this.invitedLayout = findView(R.id.invited_layout);
        this.notLoginLayout = findView(R.id.invite_notlogin_layout);
        this.inviteEditText = (EditText) findView(R.id.et_invite);
        inviteEditText.clearFocus();
        inviteEditText.addTextChangedListener(this);
        this.invitedMessage = (TextView) findView(R.id.invited_message);
        this.inviteTime = (TextView) findView(R.id.invite_time);

        findView(R.id.invite_submit).setOnClickListener(this);
        findView(R.id.invite_others).setOnClickListener(this);
        findView(R.id.invite_login).setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.invite_login:
                // The invite screen is finished after login is launched, so it is not left on the
                // stack behind it.
                Intent intent = new Intent(currentActivity, LoginCloudActivity.class);
                startActivity(intent);
                currentActivity.finish();
                break;
            case R.id.invite_submit:
                String code = inviteEditText.getText().toString();
                // Example: an empty field or the user's own code shows an alert and sends nothing.
                // Only other codes reach the server, together with the member id and nickname.
                if (TextUtils.isEmpty(code)) {
                    showAlert(getString(R.string.invite_cannot_null));
                    break;
                } else if (code.equals(ownInviteCode)) {
                    showAlert(getString(R.string.cannot_input_yourself_invite_code));
                    break;
                }

                CTMediaCloudRequest.getInstance().invitedInCode(code, AccountUtils.getMemberId(currentActivity), AccountUtils.getNickName(currentActivity),
                        InputInviteEntity.class, new CmsSubscriber<InputInviteEntity>(currentActivity) {
                            @Override
                            public void onSuccess(InputInviteEntity entity) {
                                // A reply without an inviter name is ignored and leaves the input
                                // layout as it was; otherwise the invited layout replaces it.
                                if (entity == null || TextUtils.isEmpty(entity.getMembername())) {
                                    return;
                                }
                                inputLayout.setVisibility(View.GONE);
                                invitedLayout.setVisibility(View.VISIBLE);
                                invitedMessage.setText(formatAcceptedMessage(entity.getMembername()));
                                inviteTime.setText(entity.getCreated());
                            }

                            @Override
                            public void onFailure(String error) {
                                // The server's error text is shown as it arrives.
                                showAlert(error);
                            }
                        });
                break;
            case R.id.invite_others:
                if (callback != null) {
                    callback.showMyInvite();
                }
                break;
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Reads the whole field rather than s, so the submit button is enabled exactly while the
        // field is non-empty.
        TextView view = (TextView) findView(R.id.invite_submit);
        SubmitButtonUtils.setSubmitEnabled(currentActivity, view, !TextUtils.isEmpty(inviteEditText.getText()));
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    /**
     * A single-button alert with no title; the button only dismisses it.
     */
    private void showAlert(String message) {
        DialogUtils util = DialogUtils.getInstance(currentActivity);
        Dialog alertDialog = util.createAlertDialogSingleButton(null,
                message, null, new DialogUtils.OnAlertDialogListener() {
                    @Override
                    public void onPositiveClick(Dialog dialog, View view) {
                        dialog.dismiss();
                    }

                    @Override
                    public void onNegativeClick(Dialog dialog, View view) {

                    }
                });
        alertDialog.show();
    }


    /**
     * Reached for logged-in users, or for guests when login isn't required. An invited user sees
     * the inviter and the time; anyone else goes to showInputLayout. Failure leaves the layouts
     * untouched.
     */
    private void checkInvitedStatus() {
        CTMediaCloudRequest.getInstance().invitedInCheck(AccountUtils.getMemberId(currentActivity),
                IncheckInviteEntity.class, new CmsSubscriber<IncheckInviteEntity>(currentActivity) {
                    @Override
                    public void onSuccess(IncheckInviteEntity entity) {
                        if (entity != null && entity.isInvited()) {
                            notLoginLayout.setVisibility(View.GONE);
                            inputLayout.setVisibility(View.GONE);
                            invitedLayout.setVisibility(View.VISIBLE);
                            invitedMessage.setText(formatAcceptedMessage(entity.getMembername()));
                            inviteTime.setText(entity.getCreated());
                        } else {
                            showInputLayout();
                        }
                    }

                    @Override
                    public void onFailure(String error) {

                    }
                });
    }

    private void showInputLayout() {
        // A logged-in user passes even though loginRequired stays true for them, since the setting
        // is fetched only for guests.
        if (!loginRequired || AccountUtils.isLogin(currentActivity)) {
            notLoginLayout.setVisibility(View.GONE);
            inputLayout.setVisibility(View.VISIBLE);
            invitedLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Fills the name into the resource's format placeholder; a resource with no placeholder comes
     * back unchanged.
     */
    private String formatAcceptedMessage(String name) {
        String text = getResources().getString(R.string.invite_code_accepted_from);
        return String.format(text, name);
    }


    /**
     * Called by the host activity through InviteCallback.setInviteCode.
     */
    public void setOwnInviteCode(String code) {
        this.ownInviteCode = code;
    }

    public void setCallback(InviteCallback callback) {
        this.callback = callback;
    }
}
