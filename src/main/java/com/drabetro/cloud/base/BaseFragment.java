/*
 * Base fragment that explains and requests runtime permissions through a lazily built top dialog,
 * closes its activity on a rightward fling, and offers empty hooks for subclasses to override.
 * onAttach stores the activity that the dialog, gesture detector and toasts use as their context,
 * so it must run before them; onCreate then builds the detector and image loader and calls
 * initData. checkPerms fills in the dialog text, shows the dialog and issues the request, and
 * onRequestPermissionsResult hides it and reports the denied permissions to the registered
 * PermissionCallback. Touches reach onFling through onTouch and the shared gestureDetector.
 */
package com.drabetro.cloud.base;

import android.Manifest.permission;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import app.detail.LinkContentFragment;

import com.drabetro.cloud.entities.MenuEntity;
import com.drabetro.cloud.listener.FragmentListener;
import com.drabetro.cnhubei.R;
import com.drabetro.ctmediacloud.OpenCmsClient;
import com.cmstopcloud.librarys.utils.AnimationUtil;
import com.cmstopcloud.librarys.utils.ToastUtils;
import com.example.qrcode.view.TopInDialog;
import com.flyco.roundview.RoundTextView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseFragment extends LazyFragment implements View.OnClickListener,
        View.OnTouchListener, GestureDetector.OnGestureListener {

    public boolean secondNavIsTop = false;

    public int topTitleHeight = -1;

    /**
     * Set in onAttach; the dialog, gesture detector, toasts and permission checks all use it as
     * their context.
     */
    protected Activity currentActivity;

    protected TopInDialog topInDialog;

    protected boolean isNeedBack = false;

    /**
     * Message label inside topInDialog, assigned only by initTopInDialog.
     */
    protected RoundTextView text;

    protected LinkContentFragment.WebPageListener changeViewByLink;

    private PermissionCallback permissionCallback;

    protected ImageLoader imageLoader;

    public interface PermissionCallback {

        void noPermission(List<String> noPerms);
    }

    /**
     * Request code passed by checkPerms and the only code onRequestPermissionsResult acts on.
     */
    protected final int ASK_FOR_PERMISSION_FRAGMENT = 200;

    protected FragmentListener lister;

    // 用户手势动作监听
    protected GestureDetector gestureDetector;

    /**
     * Does nothing when no client is given.
     */
    protected void cancelApiRequest(OpenCmsClient openCmsClient) {
        if (openCmsClient != null) {
            openCmsClient.cancelRequests();
        }
    }

    /**
     * Returns true when nothing needs asking, including on every device below API 23; otherwise it
     * shows the explanation and returns false while the request is pending.
     */
    protected boolean checkPerms(String[] perms) {
        if (Build.VERSION.SDK_INT < 23) {
            return true;
        }
        // Builds the dialog first so that text is non-null before it is written below.
        initTopInDialog();
        List<String> permList = new ArrayList<>();
        for (String perm : perms) {
            if (ContextCompat.checkSelfPermission(currentActivity, perm) != PackageManager.PERMISSION_GRANTED) {
                permList.add(perm);
                int permCode = -1;
                switch (perm) {
                    case permission.CAMERA:
                        permCode = 0;
                        break;
                    case permission.WRITE_EXTERNAL_STORAGE:
                        permCode = 1;
                        break;
                    case permission.READ_EXTERNAL_STORAGE:
                        permCode = 2;
                        break;
                    case permission.ACCESS_FINE_LOCATION:
                        permCode = 3;
                        break;
                    case permission.RECORD_AUDIO:
                        permCode = 4;
                        break;
                    case permission.CALL_PHONE:
                        permCode = 5;
                        break;
                    default:
                        break;
                }
                // Each denied permission overwrites the label, so the last recognised one wins:
                // with CAMERA and RECORD_AUDIO both denied, the dialog ends up showing the audio
                // text. Unlisted permissions map to -1 and leave the label unchanged.
                switch (permCode) {
                    case 0:
                        text.setText(getResources().getString(R.string.permission_camera));
                        dialogShow();
                        break;
                    case 1:
                    case 2:
                        text.setText(getResources().getString(R.string.permission_storage));
                        dialogShow();
                        break;
                    case 3:
                        text.setText(getResources().getString(R.string.permission_location));
                        dialogShow();
                        break;
                    case 5:
                        text.setText(getResources().getString(R.string.permission_call_phone));
                        dialogShow();
                        break;
                    case 4:
                        text.setText(getResources().getString(R.string.permission_audio));
                        dialogShow();
                        break;
                    default:
                        break;
                }
            }
        }
        if (permList.size() > 0) {
            // The whole perms array is requested, including entries that are already granted.
            ActivityCompat.requestPermissions(currentActivity, perms,
                    ASK_FOR_PERMISSION_FRAGMENT);
            return false;
        }
        return true;
    }

    protected void dialogHide() {
        if (topInDialog != null && topInDialog.isShowing()) {
            topInDialog.dismiss();
        }
    }

    protected void dialogShow() {
        if (topInDialog != null && !topInDialog.isShowing()) {
            topInDialog.show();
        }
    }

    protected <T extends View> T findView(View view, int id) {
        return (T) view.findViewById(id);
    }

    /**
     * Builds the dialog only once and reuses it on later calls. It needs currentActivity, so it
     * must not run before onAttach; disabling cancel on outside touch keeps the dialog up until
     * dialogHide.
     */
    protected void initTopInDialog() {
        if (topInDialog == null) {
            View view = View.inflate(currentActivity, R.layout.permission_description_layout, null);
            text = view.findViewById(R.id.txt_des);
            topInDialog = new TopInDialog(currentActivity, view);
            topInDialog.setCanceledOnTouchOutside(false);
            text.getDelegate().setBackgroundColor(ContextCompat.getColor(currentActivity, R.color.color_6d6d6d));
            text.setTextColor(ContextCompat.getColor(currentActivity, R.color.color_ffffff));
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.currentActivity = activity;
    }

    @Override
    @SuppressLint("Override")
    public void onRequestPermissionsResult(int requestCode, final String[] permissions,
                                           int[] grantResults) {
        // Results with other request codes are ignored. The callback runs even when everything was
        // granted, and then receives an empty list.
        if (requestCode == ASK_FOR_PERMISSION_FRAGMENT) {
            dialogHide();
            List<String> noPermList = new ArrayList<>();
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    noPermList.add(permissions[i]);
                }
            }
            if (this.permissionCallback != null) {
                this.permissionCallback.noPermission(noPermList);
            }
        }
    }

    /**
     * Also builds the dialog, so call it only after the fragment is attached.
     */
    public void setPermissionCallback(PermissionCallback permissionCallback) {
        initTopInDialog();
        this.permissionCallback = permissionCallback;
    }

    protected void showToast(int text) {
        // Skips the toast when the fragment is not attached to its activity.
        if (isAdded()) {
            ToastUtils.show(currentActivity, currentActivity.getString(text));
        }
    }

    protected void showToast(String text) {
        if (isAdded()) {
            ToastUtils.show(currentActivity, text);
        }
    }

    public void goBack() {
    }

    public boolean isNeedBack() {
        return isNeedBack;
    }

    public void setChangeViewByLink(LinkContentFragment.WebPageListener mChangeViewByLink) {
        this.changeViewByLink = mChangeViewByLink;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Relies on onAttach, which runs before onCreate, having set the context the detector
        // needs.
        gestureDetector = new GestureDetector(currentActivity, this);
        imageLoader = ImageLoader.getInstance();
        initData(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismisses a dialog that is still showing so it does not stay on screen after the
        // fragment is destroyed.
        dialogHide();
    }

    public void onFragmentPause() {
    }

    public void onFragmentResume() {
    }

    public void onTabPauseFragment() {
    }

    public void onTabResumeFragment() {
    }

    public void bindData(MenuEntity menuEntity) {
    }

    public void reloadData() {
    }

    public void reloadWebView() {
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // The detector's return value, and so whether the touch counts as consumed, comes from the
        // OnGestureListener methods below.
        return gestureDetector.onTouchEvent(event);
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {

    }

    /**
     * 向右滑动关闭当前页面（首页除外）
     */
    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // The home activity is never closed by a fling.
        if (ActivityUtils.isHomeActivity(currentActivity)) {
            return false;
        }
        // Needs both events, a horizontal velocity larger than the vertical one, and a rightward
        // travel of more than 200 pixels. For example, e1 at x 100 and e2 at x 350 with velocities
        // 1500 and 300 passes; a leftward swipe gives a negative difference and fails.
        if ((e1 != null) && (e2 != null) && Math.abs(velocityX) > Math.abs(velocityY)
                && e2.getX() - e1.getX() > 200 && Math.abs(velocityX) > 0) {
            currentActivity.finish();
            AnimationUtil.setActivityAnimation(currentActivity, 1);
        }
        // Returns false in every case, so the fling is never reported as consumed.
        return false;
    }
}
