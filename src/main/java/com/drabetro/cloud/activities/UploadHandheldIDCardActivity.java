/*
 * Takes one photo and sends it as the member's handheld ID card picture. Tapping the photo area
 * opens the camera. A successful result for request 103 stores the photo path, shows the picture
 * and hides the placeholder. Submit checks that a photo exists and uploads it behind the progress
 * dialog inherited from the step base class. On success it saves the account as pending review and
 * opens the ending screen.
 */
package com.drabetro.cloud.activities;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.news.share.ConsultMediaHelper;
import base.app.common.utils.ImageLoaderHelper;

import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.AppConfig;
import com.drabetro.cloud.base.ImageOptionsUtils;
import com.drabetro.cloud.views.TitleView;
import com.drabetro.cnhubei.R;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.base.UploadSubscriber;
import com.cmstopcloud.librarys.utils.MediaUtils;
import com.cmstopcloud.librarys.utils.StringUtils;
import com.cmstopcloud.librarys.utils.ToastUtils;

/**
 * Last step of the real-name check: a photo of the user holding the ID card is taken and uploaded
 * for the member, then VerifiedEndingActivity shows the check as submitted.
 */
public class UploadHandheldIDCardActivity extends VerifiedStepActivity {
    private RelativeLayout photoLayout;
    private ImageView photoView;
    private ImageView centerIcon;
    private TextView centerText;
    private Button submitButton;
    /**
     * Null until a photo comes back; submit refuses to upload while it is null or empty.
     */
    private String photoPath;

    @Override
    protected int getLayoutId() {
        return R.layout.aty_upload_handheld_id_card;
    }

    @Override
    protected void initView() {
        TitleView title = (TitleView) findView(R.id.title_view);
        title.setTitle(R.string.Verified);
        photoLayout = (RelativeLayout) findView(R.id.rl_handheld_id_card_photo);
        photoView = (ImageView) findView(R.id.handheld_id_card_photo);
        centerIcon = (ImageView) findView(R.id.handheld_id_card_photo_center_iv);
        centerText = (TextView) findView(R.id.handheld_id_card_photo_center_tv);
        submitButton = (Button) findView(R.id.handheld_submit);
        photoLayout.setOnClickListener(this);
        submitButton.setOnClickListener(this);
    }

    @Override
    protected void afterViewInit() {
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.rl_handheld_id_card_photo) {
            // The helper's mode flag is static, so it is set here on every launch rather than
            // relying on a value left by an earlier screen.
            ConsultMediaHelper.isIdCardMode = false;
            ConsultMediaHelper.openCamera(activity, null, true);
        } else if (id == R.id.handheld_submit) {
            if (StringUtils.isEmpty(photoPath)) {
                ToastUtils.show(activity, getResources().getString(R.string.upload_handheld_id_card_photo));
                return;
            }
            upload();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result, including a cancelled one, leaves photoPath and the preview as they
        // were.
        if (resultCode == Activity.RESULT_OK && requestCode == 103) {
            // The path is rebuilt from the image folder and the helper's current static imageName.
            photoPath = AppConfig.IMAGE_FLODER_PATH + ConsultMediaHelper.imageName;
            MediaUtils.afterCamera(this, photoPath);
            // The file scheme lets the image loader read the saved photo from local storage.
            ImageLoaderHelper.displayImage(activity, "file://" + photoPath, photoView, R.drawable.loading_default_bg,
                    ImageOptionsUtils.getListOptions(9));
            centerIcon.setVisibility(View.GONE);
            centerText.setVisibility(View.GONE);
        }
    }

    private void upload() {
        // The dialog is showing while a request is in flight, so a second tap is ignored until
        // that request ends.
        if (progressDialog.isShowing()) {
            return;
        }
        progressDialog.show();
        // Only the handheld photo is sent; the two other image arguments go as null.
        CTMediaCloudRequest.getInstance().uploadIDCardPhoto(account.getMemberid(), null, null, photoPath,
                new UploadSubscriber() {
                    @Override
                    public void onLoading(long total, long current) {
                    }

                    @Override
                    public void onSuccess(Object result) {
                        progressDialog.dismiss();
                        // The check now waits for the server's review.
                        account.setCert_state(0);
                        // Saved right away, so code that later reads the stored account sees the
                        // pending state.
                        AccountUtils.setAccountEntity(UploadHandheldIDCardActivity.this, account);
                        Intent intent = new Intent(UploadHandheldIDCardActivity.this, VerifiedEndingActivity.class);
                        intent.putExtra("isFromUploadHandheldIDCardActivity", true);
                        startActivity(intent);
                    }

                    @Override
                    public void onFailure(Throwable e) {
                        progressDialog.dismiss();
                        // A failed upload keeps photoPath, so submit can be tapped again to retry.
                        ToastUtils.show(activity, getResources().getString(R.string.requestfail));
                    }
                });
    }
}
