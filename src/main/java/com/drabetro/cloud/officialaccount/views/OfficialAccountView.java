/*
 * Header card for one official account. bindData fills in the name, fan count, description,
 * verification badge, avatar and follow state from a detail entity, and stores the account id used
 * by later requests. Tapping the follow button calls subscribe or unsubscribe depending on the
 * current state. Each sends a request through CTMediaCloudRequest and, when the reply's data is 1,
 * flips the button, shows a toast and tells the AttentionClickListener. The requesting flag allows
 * one such request at a time, and cancelRequests cancels the client of each kind.
 */
package com.drabetro.cloud.officialaccount.views;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import base.app.common.utils.ImageLoaderHelper;

import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.ImageOptionsUtils;
import com.drabetro.cloud.base.ShapeUtils;
import com.drabetro.cloud.base.TemplateManager;
import com.drabetro.cloud.officialaccount.entity.PlatformCommon;
import com.drabetro.cloud.officialaccount.entity.PlatformDetailEntity;
import com.drabetro.cnhubei.R;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.OpenCmsClient;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.cmstopcloud.librarys.utils.ToastUtils;

public class OfficialAccountView extends LinearLayout implements View.OnClickListener {


    private ImageView authenticateView;
    private ImageView avatarView;
    private TextView nameView;
    private TextView attentionView;
    private TextView fansView;
    private TextView signatureView;

    private AttentionClickListener attentionListener;
    /**
     * Matches what the button shows; only updateAttentionState writes it, and onClick reads it to
     * choose between subscribe and unsubscribe.
     */
    private boolean isAttentioned;
    /**
     * Set by bindData; subscribe and unsubscribe send whatever it holds, which is null before
     * bindData is called.
     */
    private String accountId;
    /**
     * True from sending a request until its success or failure callback runs; taps in between are
     * ignored.
     */
    private boolean requesting;
    /**
     * Kept so that cancelRequests can cancel the latest request of each kind.
     */
    private OpenCmsClient subscribeClient;
    private OpenCmsClient unsubscribeClient;

    public OfficialAccountView(Context context) {
        this(context, null);
    }

    public OfficialAccountView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OfficialAccountView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        inflate(context, R.layout.official_account_view, this);
        avatarView = (ImageView) findViewById(R.id.top_img);
        authenticateView = (ImageView) findViewById(R.id.authenticate_img);
        nameView = (TextView) findViewById(R.id.tv_name);
        attentionView = (TextView) findViewById(R.id.tv_attention);
        fansView = (TextView) findViewById(R.id.tv_fans_sum);
        // The result is discarded.
        findViewById(R.id.line);
        signatureView = (TextView) findViewById(R.id.tv_signature);
        attentionView.setOnClickListener(this);
    }

    public void bindData(PlatformDetailEntity entity, boolean type, String accountId) {
        this.accountId = accountId;
        nameView.setText(entity.getAccountName());
        // The fan count is hidden when either the subscribe count or the issubscribe count is
        // zero; for example 120 and 0 hides it, while 120 and 3 shows the formatted 120.
        if (entity.getSubscribeNum() == 0 || entity.getIssubscribeNum() == 0) {
            fansView.setVisibility(View.GONE);
        } else {
            String subscribeNum = String.format(getResources().getString(R.string.platform_fans), "" + entity.getSubscribeNum());
            fansView.setText(subscribeNum);
        }
        String desc;
        // The fallback text appears only when both descriptions are empty; otherwise type false
        // picks getDesc and true picks getFaqDes, even if the chosen one is empty.
        if (TextUtils.isEmpty(entity.getDesc()) && TextUtils.isEmpty(entity.getFaqDes())) {
            desc = getResources().getString(R.string.no_desc);
        } else {
            desc = !type ? entity.getDesc() : entity.getFaqDes();
        }
        signatureView.setText(desc);
        // Type 0 with is_verify 1 gets the personal badge, type 1 with is_verify 1 gets the
        // organization badge, and anything else hides the badge.
        if (entity.getType() == 0 && entity.getIs_verify() == 1) {
            authenticateView.setBackgroundResource(R.drawable.personal_authenticate);
        } else if (entity.getType() == 1 && entity.getIs_verify() == 1) {
            authenticateView.setBackgroundResource(R.drawable.organization_authenticate);
        } else {
            authenticateView.setVisibility(GONE);
        }
        // Only a value of exactly 1 counts as followed.
        updateAttentionState(entity.getIssubscribed() == 1);
        ImageLoaderHelper.displayImage(entity.getAvatar(), avatarView, ImageOptionsUtils.getListOptions(16));
    }

    private void updateAttentionState(boolean isAttentioned) {
        if (isAttentioned) {
            this.isAttentioned = true;
            // The followed state uses a flat gray rounded background; the unfollowed state uses
            // the theme gradient running left to right.
            attentionView.setBackground(ShapeUtils.createRectangleGradientDrawable(getResources().getDimension(R.dimen.DIMEN_24DP),
                    getResources().getColor(R.color.color_dedede)));
            attentionView.setText(getResources().getString(R.string.attentioned_label));
        } else {
            this.isAttentioned = false;
            attentionView.setBackground(ShapeUtils.createRectangleGradientDrawable(getResources().getDimension(R.dimen.DIMEN_24DP),
                    TemplateManager.getGradientThemeColor(getContext()), GradientDrawable.Orientation.LEFT_RIGHT));
            attentionView.setText(getResources().getString(R.string.attention_label));
        }
    }

    public void subscribe() {
        // Drops the tap while any subscribe or unsubscribe call is still outstanding.
        if (requesting) {
            return;
        }
        requesting = true;
        subscribeClient = CTMediaCloudRequest.getInstance().subscribeOA(AccountUtils.getMemberId
                (getContext()), accountId, PlatformCommon.class, new CmsSubscriber<PlatformCommon>(getContext()) {
            @Override
            public void onSuccess(PlatformCommon data) {
                // A null reply clears the flag with no toast and no state change.
                if (data == null) {
                    requesting = false;
                    return;
                }
                // Only a data value of 1 flips the state and notifies the listener; any other
                // value shows the already-followed text and leaves the button as it is.
                if (data.getData() == 1) {
                    updateAttentionState(true);
                    showToast(R.string.attention_success);
                    if (attentionListener != null) {
                        attentionListener.onAttentionChanged(true);
                    }
                } else {
                    showToast(R.string.attentioned_label);
                }
                requesting = false;

            }

            @Override
            public void onFailure(String msg) {
                showToast(R.string.attention_fail);
                requesting = false;
            }
        });
    }

    public void unsubscribe() {
        if (requesting) {
            return;
        }
        requesting = true;
        unsubscribeClient = CTMediaCloudRequest.getInstance().unsubscribeOA(AccountUtils.getMemberId
                (getContext()), accountId, PlatformCommon.class, new CmsSubscriber<PlatformCommon>(getContext()) {
            @Override
            public void onSuccess(PlatformCommon data) {
                // A null reply or a value other than 1 leaves the button unchanged; only the
                // value-other-than-1 case shows the failure toast.
                if (data != null) {
                    if (data.getData() == 1) {
                        updateAttentionState(false);
                        showToast(R.string.attention_cancel_success);
                        if (attentionListener != null) {
                            attentionListener.onAttentionChanged(false);
                        }
                    } else {
                        showToast(R.string.attention_cancel_fail);
                    }
                }

                // Cleared on every success path, including a null reply, so the button responds
                // again.
                requesting = false;
            }

            @Override
            public void onFailure(String msg) {
                showToast(R.string.attention_cancel_fail);
                requesting = false;
            }
        });
    }

    protected void showToast(int resId) {
        String message = getContext().getString(resId);
        ToastUtils.show(getContext(), message);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_attention:
                if (isAttentioned) {
                    unsubscribe();
                } else {
                    subscribe();
                }
                break;
        }
    }

    public void setOnAttentionClickListener(AttentionClickListener listener) {
        attentionListener = listener;
    }

    public interface AttentionClickListener {
        void onAttentionChanged(boolean isAttentioned);
    }

    /**
     * Cancels the latest subscribe request and the latest unsubscribe request, each only if it was
     * started.
     */
    public void cancelRequests() {
        cancelRequest(subscribeClient);
        cancelRequest(unsubscribeClient);
    }

    protected void cancelRequest(OpenCmsClient client) {
        if (client != null) {
            client.cancelRequests();
        }
    }
}
