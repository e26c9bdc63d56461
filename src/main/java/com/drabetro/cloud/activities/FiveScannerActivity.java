/*
 * Extends a QR scanner screen with two result paths chosen by the "isFromJsSdk" intent extra. When
 * that flag is set, a scan posts a "qrcodeScan" message with state true and the scanned text on
 * the EventBus and closes; leaving by the back button or back key posts state false first. Without
 * the flag, the scanned text opens QrcodeWebActivity and the scanner closes.
 */
package com.drabetro.cloud.activities;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import app.news.share.StatusBarHelper;

import com.drabetro.cloud.entities.EBJssdkEntity;
import com.drabetro.cloud.entities.JsSdkEntity;
import com.drabetro.cloud.entities.JsSdkQrCodeEntity;
import com.drabetro.cnhubei.R;
import com.cmstopcloud.librarys.utils.AnimationUtil;
import com.cmstopcloud.librarys.utils.BgTool;
import com.cmstopcloud.librarys.utils.MediaUtils;
import com.example.qrcode.ScannerActivity;

import de.greenrobot.event.EventBus;

public class FiveScannerActivity extends ScannerActivity {
    /**
     * Read from the launching intent in onCreate; only the click, key and scan handlers use it
     * afterwards.
     */
    private boolean isFromJsSdk = false;

    @Override
    protected void openAlbum() {
        MediaUtils.selectImageFromAlbum(this, 19);
    }

    @Override
    protected void initViews() {
        super.initViews();
        // Both toolbar icons are drawn as white icon text.
        BgTool.setTextColorAndIcon(this, backView, R.string.text_icon_back, R.color.color_ffffff, true);
        BgTool.setTextColorAndIcon(this, albumView, R.string.text_icon_five_select_pic, R.color.color_ffffff, true);

        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isFromJsSdk) {
                    // Closing from a JS SDK request still answers it, with state false and no
                    // result.
                    postScanResult(buildScanResult(false, ""));
                }
                finish();
                AnimationUtil.setActivityAnimation(FiveScannerActivity.this, 1);
            }
        });
        StatusBarHelper.setStatusBarColor(this, Color.TRANSPARENT, false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isFromJsSdk = getIntent().getBooleanExtra("isFromJsSdk", false);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key behaves like the back button and returns true so the default handling does
        // not run as well.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (isFromJsSdk) {
                postScanResult(buildScanResult(false, ""));
            }
            finish();
            AnimationUtil.setActivityAnimation(this, 1);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void postScanResult(JsSdkEntity<JsSdkQrCodeEntity> jsSdkEntity) {
        EventBus.getDefault().post(new EBJssdkEntity(jsSdkEntity));
    }

    /**
     * The result text is only set when state is true, so buildScanResult(false, "") yields a
     * message whose data has state false and no result.
     */
    private JsSdkEntity<JsSdkQrCodeEntity> buildScanResult(boolean state, String result) {
        JsSdkEntity<JsSdkQrCodeEntity> jsSdkEntity = new JsSdkEntity<>();
        jsSdkEntity.setMethod("qrcodeScan");
        JsSdkQrCodeEntity jsSdkQrCodeEntity = new JsSdkQrCodeEntity();
        jsSdkQrCodeEntity.setState(state);
        if (state) {
            jsSdkQrCodeEntity.setResult(result);
        }
        jsSdkEntity.setData(jsSdkQrCodeEntity);
        return jsSdkEntity;
    }

    @Override
    protected void onScanResult(String url) {
        // In JS SDK mode the scanned text goes back through the EventBus and nothing else opens.
        if (isFromJsSdk) {
            postScanResult(buildScanResult(true, url));
            finish();
            AnimationUtil.setActivityAnimation(this, 1);
        } else {
            Intent intent = new Intent(this, QrcodeWebActivity.class);
            // The scanned text goes to the web screen under "qrcodeStr", and the scanner finishes
            // so going back skips it.
            intent.putExtra("qrcodeStr", url);
            startActivity(intent);
            finish();
            AnimationUtil.setActivityAnimation(this, 0);
        }
    }
}
