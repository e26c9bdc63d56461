/*
 * The header card for an official account: avatar, name, follower count, description and a follow
 * toggle. bindData fills the views from a POADetailEntity and records accountId and the follow
 * state. Tapping the toggle calls subscribe or unsubscribe depending on the attentioned flag. Each
 * sends a request for the current member and accountId, and on a result of 1 restyles the button
 * through updateAttentionState and notifies the OnAttentionClickListener. The requesting flag
 * blocks a second request until the first one's callback arrives.
 */
package com.drabetro.cloud.politicalofficialaccount.view;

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
import com.drabetro.cloud.politicalofficialaccount.entity.POADetailEntity;
import com.drabetro.cnhubei.R;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.cmstopcloud.librarys.utils.ToastUtils;

public class POAView extends LinearLayout implements View.OnClickListener {

    private ImageView topImage;
    private ImageView authenticateView;
    /**
     * Set before a request is sent and cleared in every success and failure path. While it is
     * true, subscribe and unsubscribe return at once.
     */
    private boolean requesting;
    /**
     * Only bindData sets this; subscribe and unsubscribe send whatever value was bound last.
     */
    private String accountId;

    private TextView nameView, attentionView, fansView, signatureView;
    /**
     * Mirrors the button's current look, and only updateAttentionState writes it.
     */
    private boolean attentioned;
    private OnAttentionClickListener attentionListener;

    public POAView(Context context) {
        this(context, null);
    }

    public POAView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public POAView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        inflate(context, R.layout.official_account_view, this);
        topImage = (ImageView) findViewById(R.id.top_img);
        authenticateView = (ImageView) findViewById(R.id.authenticate_img);
        nameView = (TextView) findViewById(R.id.tv_name);
        attentionView = (TextView) findViewById(R.id.tv_attention);
        fansView = (TextView) findViewById(R.id.tv_fans_sum);
        View line = findViewById(R.id.line);
        signatureView = (TextView) findViewById(R.id.tv_signature);
        attentionView.setOnClickListener(this);
    }

    public void bindData(POADetailEntity entity, boolean hasEntry, String accountId) {
        this.accountId = accountId;
        nameView.setText(entity.getAccountName());
        // The fans text is hidden when either value is 0. For example, subscribeNum 120 with
        // issubscribeNum 1 shows the formatted platform_fans string filled with "120".
        if (entity.getSubscribeNum() == 0 || entity.getIssubscribeNum() == 0) {
            fansView.setVisibility(View.GONE);
        } else {
            String string = String.format(getResources().getString(R.string.platform_fans), "" + entity.getSubscribeNum());
            fansView.setText(string);
        }
        // The no_desc fallback is used only when both descriptions are empty. Otherwise, hasEntry
        // true picks faqDes and false picks desc.
        String desc = TextUtils.isEmpty(entity.getDesc()) && TextUtils.isEmpty(entity.getFaqDes()) ? getResources().getString(R.string.no_desc) : hasEntry ? entity.getFaqDes() : entity.getDesc();
        signatureView.setText(desc);
        authenticateView.setImageResource(R.drawable.organization_authenticate);
        authenticateView.setVisibility(View.GONE);
        // Only an issubscribed value of 1 counts as followed.
        updateAttentionState(entity.getIssubscribed() == 1);
        ImageLoaderHelper.displayImage(entity.getAvatar(), topImage, ImageOptionsUtils.getListOptions(16));
    }

    /**
     * The followed state uses a flat grey rounded rectangle, and the unfollowed state uses the
     * theme gradient drawn left to right. Both use the same corner dimension.
     */
    private void updateAttentionState(boolean attentioned) {
        if (attentioned) {
            this.attentioned = true;
            attentionView.setBackground(ShapeUtils.createRectangleGradientDrawable(getResources()
                            .getDimension(R.dimen.DIMEN_24DP),
                    getResources().getColor(R.color.color_dedede)));
            attentionView.setText(getResources().getString(R.string.attentioned_label));
        } else {
            this.attentioned = false;
            attentionView.setBackground(ShapeUtils.createRectangleGradientDrawable(getResources()
                            .getDimension(R.dimen.DIMEN_24DP),
                    TemplateManager.getGradientThemeColor(getContext()), GradientDrawable.Orientation.LEFT_RIGHT));
            attentionView.setText(getResources().getString(R.string.attention_label));
        }
    }

    @Override
    public void onClick(View v) {
        // The request is chosen from the local flag, so the state bound by bindData or set by the
        // last successful request decides what a tap does.
        if (v.getId() == R.id.tv_attention) {
            if (attentioned) {
                unsubscribe();
            } else {
                subscribe();
            }
        }
    }

    public void unsubscribe() {
        if (requesting) {
            return;
        }
        requesting = true;
        // A result of 1 means the unfollow took effect. Any other value shows the failure toast
        // and leaves the state unchanged, and a null response shows nothing.
        CTMediaCloudRequest.getInstance()
                .unSubscribePOA(AccountUtils.getMemberId(getContext()), accountId + "", PlatformCommon.class, new CmsSubscriber<PlatformCommon>(getContext()) {
                    @Override
                    public void onSuccess(PlatformCommon data) {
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
                        // Cleared after both branches, so a null response does not leave the view
                        // locked.
                        requesting = false;
                    }

                    @Override
                    public void onFailure(String message) {
                        showToast(R.string.attention_cancel_fail);
                        requesting = false;
                    }
                });
    }

    public void subscribe() {
        if (requesting) {
            return;
        }
        requesting = true;
        // Uses the same guard and member and account arguments as unsubscribe.
        CTMediaCloudRequest.getInstance().subscribePOA(AccountUtils.getMemberId(getContext()), accountId + "", PlatformCommon.class, new CmsSubscriber<PlatformCommon>(getContext()) {
            @Override
            public void onSuccess(PlatformCommon data) {
                // A null response shows nothing but still clears requesting. Any value other than 1
                // shows the "followed" label text.
                if (data == null) {
                    requesting = false;
                    return;
                }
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
            public void onFailure(String message) {
                showToast(R.string.attention_fail);
                requesting = false;
            }
        });
    }

    protected void showToast(int stringId) {
        ToastUtils.show(getContext(), getContext().getString(stringId));
    }

    /**
     * The listener fires only after a successful response with a result of 1, never on a tap
     * alone.
     */
    public void setOnAttentionClickListener(OnAttentionClickListener attentionListener) {
        this.attentionListener = attentionListener;
    }

    public interface OnAttentionClickListener {
        void onAttentionChanged(boolean attentioned);
    }
}
