/*
 * Shows the end state of real-name verification: a submitted notice, a rejection with its reason,
 * or the verified identity. Arriving from the upload flow always shows the submitted notice;
 * otherwise the account's cert state chooses the panel. The action buttons post the account over
 * EventBus. That post closes this screen and any other verification screen still registered, such
 * as UploadIDCardPhotoActivity.
 */
package com.drabetro.cloud.activities;

import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.news.common.utils.DrawableUtils;

import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.entities.AccountEntity;
import com.drabetro.cloud.views.TitleView;
import com.drabetro.cnhubei.R;
import com.cmstopcloud.librarys.utils.BgTool;

import de.greenrobot.event.EventBus;

public class VerifiedEndingActivity extends BaseActivity {
    private AccountEntity account;

    private TextView titleRight;

    //未通过
    private LinearLayout notPassLayout;
    private TextView notPassNotice;
    private Button reCertifyButton;

    //已提交
    private LinearLayout submittedLayout;
    private Button submittedButton;

    //已认证
    private RelativeLayout verifiedLayout;
    private ImageView avatar;
    private TextView realNameText;
    private TextView identityNumText;

    private boolean fromUpload;  //从提交审核过来的

    @Override
    protected int getLayoutId() {
        return R.layout.aty_verified_ending;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        account = AccountUtils.getAccountEntity(this);
        EventBus.getDefault().register(this);

        if (getIntent() != null) {
            // Set by the caller after a successful submission; when the extra is absent, the value
            // is false.
            fromUpload = getIntent().getBooleanExtra("isFromUploadHandheldIDCardActivity", false);
        }
    }

    @Override
    protected void initView() {
        TitleView title = (TitleView) findView(R.id.title_view);
        title.setTitle(R.string.Verified);
        titleRight = (TextView) findView(R.id.title_right);
        titleRight.setOnClickListener(this);
        titleRight.setVisibility(View.VISIBLE);
        BgTool.setTextBgIcon(this, titleRight, R.string.txicon_top_back_48);

        notPassLayout = (LinearLayout) findView(R.id.ll_not_pass);
        notPassNotice = (TextView) findView(R.id.not_pass_verified_notice);
        reCertifyButton = (Button) findView(R.id.re_certification);
        DrawableUtils.setSolidColor((GradientDrawable) reCertifyButton.getBackground(),
                ActivityUtils.getThemeColor(this));

        submittedLayout = (LinearLayout) findView(R.id.ll_submitted);
        submittedButton = (Button) findView(R.id.submitted);
        DrawableUtils.setSolidColor((GradientDrawable) submittedButton.getBackground(),
                ActivityUtils.getThemeColor(this));

        verifiedLayout = (RelativeLayout) findView(R.id.rl_verified);
        avatar = (ImageView) findView(R.id.avatar);
        realNameText = (TextView) findView(R.id.real_name);
        identityNumText = (TextView) findView(R.id.identity_num);
    }

    @Override
    protected void afterViewInit() {
        // A fresh submission shows the submitted panel without consulting the cached cert state.
        if (fromUpload) { //提交成功
            submittedLayout.setVisibility(View.VISIBLE);
            submittedButton.setOnClickListener(this);
            return;
        }

        if (account != null) {
            int certState = account.getCert_state();
            // -1 shows the rejection panel and 1 the verified panel. 0 and any other value fall
            // through to the submitted panel.
            switch (certState) {
                case -1: //未通过
                    notPassLayout.setVisibility(View.VISIBLE);
                    // The reject reason is substituted into the formatted notice string.
                    notPassNotice.setText(String.format(getResources().getString(R.string.not_pass_verified_notice),
                            account.getMember_reject_reason()));
                    reCertifyButton.setOnClickListener(this);
                    break;
                case 0: //认证中
                default:
                    submittedLayout.setVisibility(View.VISIBLE);
                    submittedButton.setOnClickListener(this);
                    break;
                case 1: //已通过
                    verifiedLayout.setVisibility(View.VISIBLE);
                    submittedButton.setOnClickListener(this);
                    imageLoader.displayImage(account.getThumb(), avatar);
                    realNameText.setText(account.getTruename());
                    // Keeps the first character and everything from index 15 on, with thirteen
                    // asterisks in between. An 18-character number gives 1 + 13 + 3 = 17
                    // characters. The number must have at least 15 characters.
                    String identityNumber = account.getId_card_number().substring(0, 1) + "*************"
                            + account.getId_card_number().substring(15);
                    identityNumText.setText(identityNumber);
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.submitted:
                // Posting the account makes every registered onEventMainThread subscriber finish,
                // this screen included.
                EventBus.getDefault().post(account);
                break;

            case R.id.re_certification:
                EventBus.getDefault().post(account);
                // The post above also closes this screen, so only the edit screen remains open.
                startActivity(new Intent(this, EditVerifiedActivity.class));
                break;

            case R.id.title_right:
                Intent intent = new Intent(this, LinkActivity.class);
                intent.putExtra("isShareVisi", false);
                intent.putExtra("html", account.getCert_html());
                intent.putExtra("title", getResources().getString(R.string.verified_common_problem));
                startActivity(intent);
                break;
        }
    }

    public void onEventMainThread(AccountEntity entity) {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

}
