/*
 * Guides the user through photographing both sides of an identity card, checks each shot in the
 * background, and uploads the pair. The camera opens as soon as the views are ready. Tapping
 * either card area reopens it and records in currentSide which side the next result belongs to.
 * onActivityResult stores the image path for that side and starts verifyPhotoFile, whose worker
 * thread posts a pass/fail flag to messageHandler; the handler redraws the matching card and
 * recolours the next-step button. The next-step button uploads only when both paths are set, and
 * any AccountEntity event arriving over EventBus closes the screen.
 */
package com.drabetro.cloud.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.news.share.ConsultMediaHelper;

import app.news.common.utils.DrawableUtils;
import base.app.common.utils.ImageLoaderHelper;

import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.AppConfig;
import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.base.ImageOptionsUtils;
import com.drabetro.cloud.entities.AccountEntity;
import com.drabetro.cloud.views.TitleView;
import com.drabetro.cnhubei.R;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.base.UploadSubscriber;
import com.cmstopcloud.librarys.utils.BgTool;
import com.cmstopcloud.librarys.utils.DialogUtils;
import com.cmstopcloud.librarys.utils.MediaUtils;
import com.cmstopcloud.librarys.utils.StringUtils;
import com.cmstopcloud.librarys.utils.ToastUtils;

import de.greenrobot.event.EventBus;

import java.io.File;

public class UploadIDCardPhotoActivity extends BaseActivity {
    /**
     * Loaded once in initData. Its member id goes into the upload request and its cert HTML into
     * the help page.
     */
    private AccountEntity account;
    private RelativeLayout positiveLayout;
    private RelativeLayout negativeLayout;
    private ImageView positivePhoto;
    private ImageView positiveCenterIcon;
    private TextView positiveCenterText;
    private ImageView negativePhoto;
    private ImageView negativeCenterIcon;
    private TextView negativeCenterText;
    private Button nextStepButton;
    private TextView titleRight;
    /**
     * Written by the two card-area clicks and read both in onActivityResult and when the check
     * result arrives, so it must still name the side that was just photographed.
     */
    private int currentSide; // 0:正面照，1:反面照

    /**
     * Also works as an in-flight flag: uploadPhotos will not start while this dialog is showing.
     */
    private Dialog progressDialog;
    /**
     * Full file paths of the latest capture for each side. They are stored before the photo check
     * runs, so a photo that fails the check still counts as present for the next-step checks.
     */
    private String positivePhotoPath;
    private String negativePhotoPath;

    @Override
    protected int getLayoutId() {
        return R.layout.aty_upload_id_card_photo;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        account = AccountUtils.getAccountEntity(this);
        progressDialog = DialogUtils.getInstance(this).createProgressDialog(null);
        // Paired with the unregister call in onDestroy; registering is what lets onEventMainThread
        // close this screen.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void initView() {
        TitleView title = (TitleView) findView(R.id.title_view);
        title.setTitle(R.string.Verified);
        titleRight = (TextView) findView(R.id.title_right);
        titleRight.setOnClickListener(this);
        BgTool.setTextBgIcon(this, titleRight, R.string.txicon_top_back_48);
        BgTool.setTextColorAndIcon(this, titleRight, R.string.text_icon_common_problem, R.color.color_ffffff,
                true);

        positiveLayout = (RelativeLayout) findView(R.id.rl_id_card_photo_positive);
        positivePhoto = (ImageView) findView(R.id.id_card_photo_positive);
        positiveCenterIcon = (ImageView) findView(R.id.id_card_photo_positive_center_iv);
        positiveCenterText = (TextView) findView(R.id.id_card_photo_positive_center_tv);

        negativeLayout = (RelativeLayout) findView(R.id.rl_id_card_photo_negative);
        negativeCenterIcon = (ImageView) findView(R.id.id_card_photo_negative_center_iv);
        negativeCenterText = (TextView) findView(R.id.id_card_photo_negative_center_tv);
        negativePhoto = (ImageView) findView(R.id.id_card_photo_negative);

        positiveLayout.setOnClickListener(this);
        negativeLayout.setOnClickListener(this);
        nextStepButton = (Button) findView(R.id.next_step);
        nextStepButton.setOnClickListener(this);
        // Starts grey. showPositivePhoto and showNegativePhoto switch it to the theme colour once
        // both sides have a path. The colour is only a hint, because the click handler does its
        // own path checks.
        DrawableUtils.setSolidColor((GradientDrawable) nextStepButton.getBackground(),
                getResources().getColor(R.color.color_bdbdbd));

    }

    @Override
    protected void afterViewInit() {
        // Set before the first camera launch; the flag lives on ConsultMediaHelper and is read
        // there.
        ConsultMediaHelper.isIdCardMode = true;
        ConsultMediaHelper.openCamera(this, null, false, null);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result for request code 103 is handled, so a cancelled capture leaves
        // the stored paths unchanged. The path is rebuilt from the folder and the helper's current
        // image name, so that name must still refer to the capture just taken.
        if (resultCode == Activity.RESULT_OK && requestCode == 103) {
            MediaUtils.afterCamera(this, AppConfig.IMAGE_FLODER_PATH + ConsultMediaHelper.imageName);
            if (currentSide == 0) {
                positivePhotoPath = AppConfig.IMAGE_FLODER_PATH + ConsultMediaHelper.imageName;
                verifyPhotoFile(positivePhotoPath);
            } else {
                negativePhotoPath = AppConfig.IMAGE_FLODER_PATH + ConsultMediaHelper.imageName;
                verifyPhotoFile(negativePhotoPath);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_id_card_photo_positive:
                currentSide = 0;
                // currentSide is set before the camera opens so the result is filed under this
                // side.
                ConsultMediaHelper.openCamera(activity, null, true);
                break;

            case R.id.rl_id_card_photo_negative:
                currentSide = 1;
                ConsultMediaHelper.openCamera(activity, null, true);
                break;

            case R.id.title_right:
                Intent intent = new Intent(this, LinkActivity.class);
                intent.putExtra("isShareVisi", false);
                intent.putExtra("html", account.getCert_html());
                intent.putExtra("title", getResources().getString(R.string.verified_common_problem));
                startActivity(intent);
                break;

            case R.id.next_step:
                // The front side is checked first, so with neither photo taken the user sees the
                // front-side prompt.
                if (StringUtils.isEmpty(positivePhotoPath)) {
                    ToastUtils.show(activity, getResources().getString(R.string.upload_id_card_photo_positive));
                    return;
                } else if (StringUtils.isEmpty(negativePhotoPath)) {
                    ToastUtils.show(activity, getResources().getString(R.string.upload_id_card_photo_negative));
                    return;
                }
                uploadPhotos();
                break;
        }
    }

    /**
     * Main-thread subscriber for AccountEntity events. Any posted account finishes this screen,
     * including the one VerifiedEndingActivity posts from its buttons.
     */
    public void onEventMainThread(AccountEntity entity) {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Decodes the file off the main thread and reports through messageHandler instead of touching
     * views from the worker. The check passes only if the file exists, decodes, and width / height
     * in integer division is non-zero, meaning the image is at least as wide as it is tall. For
     * example, 4000x3000 gives 1 and passes, while 3000x4000 gives 0 and fails.
     */
    private void verifyPhotoFile(final String path) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                File file = new File(path);
                boolean checkPass = false;
                if (file.exists()) {
                    Bitmap bitmap = BitmapFactory.decodeFile(path);
                    if (null != bitmap && bitmap.getWidth() / bitmap.getHeight() != 0) {
                        checkPass = true;
                    }
                }
                Message msg = Message.obtain();
                // Tag that messageHandler matches to recognise this result.
                msg.what = 123456;
                msg.obj = checkPass;
                messageHandler.sendMessage(msg);
            }
        }).start();
    }

    /**
     * Bound to the main looper so the view updates requested by verifyPhotoFile run on the UI
     * thread. The side is read from currentSide when the message is handled; the message itself
     * does not carry it.
     */
    private Handler messageHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 123456) {
                boolean result = (Boolean) msg.obj;
                if (currentSide == 0) { // 刷新视图
                    // The stored value is a bare file path, so the file scheme is prefixed for the
                    // image loader.
                    showPositivePhoto("file://" + positivePhotoPath, result);
                } else {
                    showNegativePhoto("file://" + negativePhotoPath, result);
                }
            }
        }
    };

    /**
     * Updates the back-side card. It sizes the image by the check result, shows the photo on a
     * light background, hides the centre hint icon and text, and recolours the next-step button
     * based on both stored paths.
     */
    private void showNegativePhoto(String imgUrl, boolean isCheckPass) {
        setPhotoSize(negativePhoto, isCheckPass);
        negativeLayout.setBackgroundColor(getResources().getColor(R.color.color_f4f4f4));
        ImageLoaderHelper.displayImage(activity, imgUrl, negativePhoto, R.drawable.id_card_photo_negative,
                ImageOptionsUtils.getListOptions(12));
        negativeCenterIcon.setVisibility(View.GONE);
        negativeCenterText.setVisibility(View.GONE);
        // Theme colour only when both sides have a path, grey otherwise.
        if (!StringUtils.isEmpty(positivePhotoPath) && !StringUtils.isEmpty(negativePhotoPath)) {
            DrawableUtils.setSolidColor((GradientDrawable) nextStepButton.getBackground(),
                    ActivityUtils.getThemeColor(this));
        } else {
            DrawableUtils.setSolidColor((GradientDrawable) nextStepButton.getBackground(),
                    getResources().getColor(R.color.color_bdbdbd));
        }
    }

    /**
     * Front-side counterpart of showNegativePhoto, with its own placeholder drawable and image
     * options.
     */
    private void showPositivePhoto(String imgUrl, boolean isCheckPass) {
        setPhotoSize(positivePhoto, isCheckPass);
        positiveLayout.setBackgroundColor(getResources().getColor(R.color.color_f4f4f4));
        ImageLoaderHelper.displayImage(activity, imgUrl, positivePhoto, R.drawable.loading_default_bg,
                ImageOptionsUtils.getListOptions(9));
        positiveCenterIcon.setVisibility(View.GONE);
        positiveCenterText.setVisibility(View.GONE);

        if (!StringUtils.isEmpty(positivePhotoPath) && !StringUtils.isEmpty(negativePhotoPath)) {
            DrawableUtils.setSolidColor((GradientDrawable) nextStepButton.getBackground(),
                    ActivityUtils.getThemeColor(this));
        } else {
            DrawableUtils.setSolidColor((GradientDrawable) nextStepButton.getBackground(),
                    getResources().getColor(R.color.color_bdbdbd));
        }
    }

    /**
     * A passing photo is shown at 204dp by 153dp and a failing one at 115dp by 153dp, both centred
     * in the card. Only the width differs between the two.
     */
    private void setPhotoSize(ImageView view, boolean isCheckPass) {
        if (isCheckPass) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    getResources().getDimensionPixelOffset(R.dimen.DIMEN_204DP),
                    getResources().getDimensionPixelOffset(R.dimen.DIMEN_153DP));
            params.addRule(RelativeLayout.CENTER_IN_PARENT);
            view.setLayoutParams(params);
        } else {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    getResources().getDimensionPixelOffset(R.dimen.DIMEN_115DP),
                    getResources().getDimensionPixelOffset(R.dimen.DIMEN_153DP));
            params.addRule(RelativeLayout.CENTER_IN_PARENT);
            view.setLayoutParams(params);
        }
    }

    /**
     * Sends both paths and the member id in one request; onClick has already checked that both
     * paths are set. The progress dialog is shown first and dismissed in both the success and
     * failure callbacks.
     */
    private void uploadPhotos() {
        if (progressDialog.isShowing()) {
            return;
        }
        progressDialog.show();
        CTMediaCloudRequest.getInstance().uploadIDCardPhoto(account.getMemberid(), positivePhotoPath, negativePhotoPath,
                null, new UploadSubscriber() {
                    @Override
                    public void onLoading(long total, long current) {
                    }

                    @Override
                    public void onSuccess(Object result) {
                        progressDialog.dismiss();
                        // On success the next step opens on top, and this screen stays in the
                        // stack until an AccountEntity event closes it.
                        startActivity(new Intent(UploadIDCardPhotoActivity.this, UploadHandheldIDCardActivity.class));
                    }

                    @Override
                    public void onFailure(Throwable e) {
                        progressDialog.dismiss();
                        ToastUtils.show(activity, getResources().getString(R.string.requestfail));
                    }
                });
    }
}
