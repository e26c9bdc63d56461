/*
 * Lets the user pick photos up to a limit, either from the camera or from a separate gallery
 * screen, and shows them in a horizontal strip where tapping a photo toggles whether it is
 * selected. On launch the screen opens the camera or the gallery straight away, depending on an
 * intent extra. allPhotos backs the strip and selectedPhotos holds the chosen subset; the toggle
 * handler, the result handler and the submit label all share these two lists. Sending, cancelling
 * or pressing back all go through sendResult. It either sets an activity result or posts a message
 * to a JsBridge handler, then closes the screen.
 */
package com.drabetro.cloud.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.common.core.events.PhotoItemEvents;
import base.app.core.bridge.JsBridge;

import com.drabetro.cloud.adapters.ImagePickerAdapter;
import com.drabetro.cloud.base.AppConfig;
import com.drabetro.cloud.base.BaseFragmentActivity;
import com.drabetro.cloud.entities.JsSdkEntity;
import com.drabetro.cloud.entities.JsSdkPictureEntity;
import com.drabetro.cloud.views.HorizontalListView;
import com.drabetro.cloud.webview.CmsWebView;
import com.drabetro.cnhubei.R;
import com.cmstopcloud.librarys.utils.AnimationUtil;
import com.cmstopcloud.librarys.utils.FastJsonTools;
import com.cmstopcloud.librarys.utils.MediaUtils;
import com.cmstopcloud.librarys.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class PicUploadActivity extends BaseFragmentActivity implements PhotoItemEvents.Listener {

    private LinearLayout cameraButton;

    private LinearLayout galleryButton;

    private HorizontalListView photoList;

    private TextView cancelButton;

    private TextView sendButton;

    private ImagePickerAdapter photoAdapter;

    /**
     * Chosen paths, always a subset of allPhotos: the camera adds to both lists, the gallery sets
     * both to the same list, and a toggle only adds or removes a path taken from allPhotos.
     */
    private ArrayList<String> selectedPhotos;

    /**
     * Same list object handed to the adapter in afterViewInit, so it is changed in place and never
     * reassigned.
     */
    private List<String> allPhotos;

    /**
     * Bare file name of the last camera shot, the current time in milliseconds plus ".jpg". The
     * full path is rebuilt in onActivityResult by prefixing AppConfig.IMAGE_FLODER_PATH.
     */
    private String cameraImagePath = "";

    /**
     * Replaced in initData by the "max" extra, which keeps 9 when the extra is absent.
     */
    private int maxCount = 9;

    /**
     * Selects the return route in sendResult: setResult when true, JsBridge messages when false.
     */
    private boolean editHeadIcon;

    private LinearLayout sendLayout;

    @Override
    protected int getLayoutId() {
        return R.layout.aty_camerapic;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        maxCount = getIntent().getIntExtra("max", 9); // 最大选择图片数目
        editHeadIcon = getIntent().getBooleanExtra("isEditHeadIcon", false); // 判断一下是否是来修改头像的
    }

    @Override
    protected void initView() {
        cameraButton = (LinearLayout) findView(R.id.pictureupload_camera);
        galleryButton = (LinearLayout) findView(R.id.pictureupload_gallery);
        photoList = (HorizontalListView) findView(R.id.pictureupload_list);
        cancelButton = (TextView) findView(R.id.pictureupload_cancel);
        sendButton = (TextView) findView(R.id.pictureupload_send);
        sendLayout = (LinearLayout) findView(R.id.pictureupload_send_layout);

        cameraButton.setOnClickListener(this);
        galleryButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        sendLayout.setOnClickListener(this);
    }

    @Override
    protected void afterViewInit() {
        // Created here rather than in initData because openCamera and openGallery, called just
        // below, read selectedPhotos.size().
        selectedPhotos = new ArrayList<String>();
        allPhotos = new ArrayList<String>();
        photoAdapter = new ImagePickerAdapter();
        photoAdapter.setPhotos(this, allPhotos);
        photoList.setAdapter(photoAdapter);

        // A missing "isCamera" extra counts as false, so the gallery opens.
        if (getIntent().getBooleanExtra("isCamera", false)) {
            openCamera();
        } else {
            openGallery();
        }
    }

    /**
     * For head-icon editing, success returns the list under "strSelectPhotos" with RESULT_OK and
     * failure returns RESULT_CANCELED. Otherwise success posts what 202 with the list, and failure
     * posts what 200 with the JSON of a "photoSelect" entity whose status is "cancel". Every route
     * ends with finishActi.
     */
    private void sendResult(boolean success) {

        // The bridge gets its own new CmsWebView, and only its handler is used here.
        JsBridge dispatcher = new JsBridge(this, new CmsWebView(this));
        if (editHeadIcon) {
            if (success) {
                Intent intent = new Intent();
                intent.putStringArrayListExtra("strSelectPhotos", selectedPhotos);
                setResult(Activity.RESULT_OK, intent);
            } else {
                setResult(Activity.RESULT_CANCELED);
            }
        } else {
            Message msg = dispatcher.handler.obtainMessage();
            if (success) {
                msg.what = 202;
                msg.obj = selectedPhotos;
                dispatcher.handler.sendMessage(msg);
            } else {
                JsSdkEntity entity = new JsSdkEntity();
                entity.setMethod("photoSelect");
                JsSdkPictureEntity physicalEntity = new JsSdkPictureEntity();
                physicalEntity.setStatus("cancel");
                entity.setData(physicalEntity);
                // If serialization throws, the trace is printed and no cancel message goes out,
                // but the screen still finishes below.
                try {
                    String strJsonData = FastJsonTools.createJsonString(entity);
                    msg.what = 200;
                    msg.obj = strJsonData;
                    dispatcher.handler.sendMessage(msg);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }
        finishActi(this, 1);
    }

    @Override
    public void onItemToggle(int index) {
        String path = allPhotos.get(index);
        if (selectedPhotos.size() >= maxCount && !selectedPhotos.contains(path)) {
            showLimitToast();
        } else {
            if (selectedPhotos.contains(path)) {
                selectedPhotos.remove(path);
            } else {
                selectedPhotos.add(path);
            }
            updateSubmitState();
        }
    }

    @Override
    public void onItemRemoved(int index) {
    }

    /**
     * Enables the send row only when something is selected and writes the count between two
     * strings. With 2 selected the label reads submit + left + "2" + right.
     */
    private void updateSubmitState() {
        if (selectedPhotos.isEmpty()) {
            sendLayout.setEnabled(false);
            sendButton.setTextColor(getResources().getColor(R.color.color_262626));
            sendButton.setText(getString(R.string.gallery_submit));
        } else {
            sendLayout.setEnabled(true);
            sendButton.setTextColor(getResources().getColor(R.color.color_04be02));
            sendButton.setText(getString(R.string.gallery_submit)
                    + getString(R.string.gallery_submit_left) + selectedPhotos.size()
                    + getString(R.string.gallery_submit_right));
        }
    }

    private void openCamera() {
        // Request code 100 is what onActivityResult matches to add the new file.
        if (selectedPhotos.size() < maxCount) {
            cameraImagePath = System.currentTimeMillis() + ".jpg";
            MediaUtils.startCamera(this, 100, cameraImagePath);
        } else {
            showLimitToast();
        }
    }

    private void openGallery() {
        // The gallery receives the limit and the current selection; its result, under code 101,
        // replaces both lists.
        if (selectedPhotos.size() < maxCount) {
            Intent intent = new Intent(this, PicGalleryActivity.class);
            intent.putExtra("max", maxCount);
            intent.putStringArrayListExtra("selectPhotos", selectedPhotos);
            startActivityForResult(intent, 101);
            AnimationUtil.setActivityAnimation(this, 0);
        } else {
            showLimitToast();
        }
    }

    public void showLimitToast() {
        ToastUtils.show(this, getString(R.string.select_image_left) + maxCount + getString(R.string.select_image_right));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.pictureupload_camera:
                openCamera();
                break;
            case R.id.pictureupload_gallery:
                openGallery();
                break;
            case R.id.pictureupload_cancel:
                sendResult(false);
                break;
            case R.id.pictureupload_send_layout:
                sendResult(true);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 100: // 拍照
                    // afterCamera is passed the full path before that path is added to both lists
                    // and shown.
                    MediaUtils.afterCamera(this, AppConfig.IMAGE_FLODER_PATH + cameraImagePath);
                    selectedPhotos.add(AppConfig.IMAGE_FLODER_PATH + cameraImagePath);
                    allPhotos.add(AppConfig.IMAGE_FLODER_PATH + cameraImagePath);
                    photoAdapter.updatePhotos(this, allPhotos, selectedPhotos, this);
                    break;
                case 101:
                    // Clearing first keeps both lists equal to the gallery's selection instead of
                    // appending to what was there.
                    selectedPhotos.clear();
                    allPhotos.clear();
                    // 相册选取
                    selectedPhotos.addAll(data.getStringArrayListExtra("selectPhotos"));
                    allPhotos.addAll(data.getStringArrayListExtra("selectPhotos"));
                    photoAdapter.updatePhotos(this, allPhotos, selectedPhotos, this);
                    break;
            }
        } else {
            if (selectedPhotos.isEmpty()) {
                sendResult(false);
            }
        }
        updateSubmitState();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed and treated the same as the cancel button.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            sendResult(false);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
