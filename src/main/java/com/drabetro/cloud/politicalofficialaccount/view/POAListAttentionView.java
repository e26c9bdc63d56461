/*
 * Shows one political official account as a row with avatar, name, description and a follow
 * button, and lets the user follow or unfollow it. bindData fills the views and wires two click
 * listeners: the button calls subscribe or unsubscribe depending on the subscribed flag, and the
 * row itself opens the account through openAccount. Both requests go through CTMediaCloudRequest
 * with the current member id, and the shared requesting flag lets only one be pending per row. A
 * successful reply updates the entity's stored flag and, when that entity is still bound, the
 * subscribed flag and the button drawn by refreshSubscribeButton.
 */
package com.drabetro.cloud.politicalofficialaccount.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.ui.module.poa.navigation.AccountRouter;
import base.app.common.utils.ImageLoaderHelper;

import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.ImageOptionsUtils;
import com.drabetro.cloud.base.ShapeUtils;
import com.drabetro.cloud.officialaccount.entity.PlatformCommon;
import com.drabetro.cloud.politicalofficialaccount.entity.POAInfoItemEntity;
import com.drabetro.cnhubei.R;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.cmstopcloud.librarys.utils.ToastUtils;

public class POAListAttentionView extends RelativeLayout {
    protected ImageView accountImage;
    protected TextView accountName;
    protected TextView description;
    protected TextView subscribeButton;
    /**
     * Set just before a follow or unfollow request is sent and cleared in both its success and
     * failure callbacks; while true, further button clicks return at once, so a fast double tap
     * sends one request.
     */
    protected boolean requesting = false;
    /**
     * Decides which request the button sends next and which look refreshSubscribeButton draws;
     * true means the account is followed.
     */
    protected boolean subscribed;
    /** The entity the row shows now; a reply for another one changes only that entity. */
    protected POAInfoItemEntity boundEntity;

    public POAListAttentionView(Context context) {
        this(context, null);
    }

    public POAListAttentionView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public POAListAttentionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    protected void initView(Context context) {
        inflate(context, R.layout.poa_view_subscribe, this);
        accountImage = (ImageView) findViewById(R.id.poa_account_img);
        accountName = (TextView) findViewById(R.id.poa_account_name);
        description = (TextView) findViewById(R.id.poa_desc);
        subscribeButton = (TextView) findViewById(R.id.tv_subscribe);
    }

    public void bindData(final POAInfoItemEntity entity) {
        // Visibility is reset first because a row hidden by an earlier bind with no usable entity
        // must show again when given a valid one.
        this.setVisibility(View.VISIBLE);
        // A null entity or one without a name hides the row and returns before the bound entity,
        // texts or listeners are touched.
        if (entity == null || TextUtils.isEmpty(entity.getAccount_name())) {
            this.setVisibility(View.GONE);
            return;
        }
        boundEntity = entity;
        ImageLoaderHelper.displayImage(entity.getAvatar(), accountImage, ImageOptionsUtils.getHeadOptions());
        accountName.setText(entity.getAccount_name());
        description.setText(entity.getDescription());
        // Only the value 1 counts as followed; 0 or any other value draws the unfollowed button.
        subscribed = entity.is_subscribed() == 1;
        refreshSubscribeButton();
        subscribeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                // The choice is made from the subscribed flag at click time, which the request
                // callbacks update, so the same listener switches between following and
                // unfollowing.
                if (!subscribed) {
                    //未订阅
                    subscribe(entity);
                } else {
                    //取消订阅
                    unsubscribe(entity);
                }
            }
        });

        this.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                openAccount(getContext(), entity.getAccount_id());
            }
        });
    }

    /**
     * Opens the account page for the given id; subclasses can override it to change where a row
     * click leads.
     */
    protected void openAccount(Context context, String accountId) {
        AccountRouter.openAccount(context, accountId);
    }

    protected void subscribe(final POAInfoItemEntity entity) {
        if (requesting) {
            return;
        }
        requesting = true;
        CTMediaCloudRequest.getInstance().subscribePOA(AccountUtils.getMemberId(getContext()), entity.getAccount_id(), PlatformCommon.class, new CmsSubscriber<PlatformCommon>(getContext()) {
            @Override
            public void onSuccess(PlatformCommon returnData) {
                requesting = false;
                // Any successful reply marks the entity followed; the flag is kept on the entity
                // so a later bind of it draws the right state.
                entity.setIssubscribed(1);
                if (entity == boundEntity) {
                    subscribed = true;
                    refreshSubscribeButton();
                }
                ToastUtils.show(getContext(), getContext().getString(R.string.attention_success));
            }

            @Override
            public void onFailure(String message) {
                requesting = false;
                ToastUtils.show(getContext(), getContext().getString(R.string.attention_fail));
            }
        });
    }

    protected void unsubscribe(final POAInfoItemEntity entity) {
        if (requesting) {
            return;
        }
        requesting = true;
        CTMediaCloudRequest.getInstance().unSubscribePOA(AccountUtils.getMemberId(getContext()), entity.getAccount_id(), PlatformCommon.class, new CmsSubscriber<PlatformCommon>(getContext()) {
            @Override
            public void onSuccess(PlatformCommon returnData) {
                requesting = false;
                // Unfollowing counts as done only when the reply's data equals 1; any other value,
                // e.g. 0, leaves the entity and button unchanged and shows the cancel-failure
                // toast, while the request is still marked finished.
                if (returnData.getData() == 1) {
                    entity.setIssubscribed(0);
                    if (entity == boundEntity) {
                        subscribed = false;
                        refreshSubscribeButton();
                    }
                    ToastUtils.show(getContext(), getContext().getString(R.string.attention_cancel_success));
                } else {
                    ToastUtils.show(getContext(), getContext().getString(R.string.attention_cancel_fail));
                }
            }

            @Override
            public void onFailure(String message) {
                requesting = false;
                ToastUtils.show(getContext(), getContext().getString(R.string.attention_cancel_fail));
            }
        });
    }

    protected void refreshSubscribeButton() {
        // The theme color is read on every redraw, so the unfollowed button follows the current
        // theme; the radius comes from a 24dp dimension and the border width from a dimension cut
        // to whole pixels.
        int themeColor = ActivityUtils.getThemeColor(this.getContext());
        float radius = getResources().getDimension(R.dimen.DIMEN_24DP);
        int borderWidth = (int) getResources().getDimension(R.dimen.DIMEN_D5P);

        // Followed uses grey text on a rounded shape built from a light grey and white; unfollowed
        // uses the theme color for the text and in place of that grey.
        if (subscribed) {
            subscribeButton.setTextColor(getResources().getColor(R.color.color_aaaaaa));
            Drawable draw = ShapeUtils.createRectangleGradientDrawableWithBorder(radius, getResources().getColor(R.color.color_dedede), Color.WHITE, borderWidth);
            subscribeButton.setBackgroundDrawable(draw);
            subscribeButton.setText(getResources().getString(R.string.attentioned_label));
        } else {
            Drawable draw = ShapeUtils.createRectangleGradientDrawableWithBorder(radius, themeColor, Color.WHITE, borderWidth);
            subscribeButton.setBackgroundDrawable(draw);
            subscribeButton.setText(getResources().getString(R.string.attention_label));
            subscribeButton.setTextColor(themeColor);
        }
    }
}
