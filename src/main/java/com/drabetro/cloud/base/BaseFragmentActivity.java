/*
 * Provides a base screen that other activities extend. onCreate registers the activity with
 * AppManager, runs the setWindowFlag hook, and sets the subclass layout. If checkPerm allows it,
 * startNormalWork then applies the saved language and calls initData, initView and afterViewInit
 * in that order. checkPerms shows a description dialog for missing runtime permissions and
 * requests them; onRequestPermissionsResult hides the dialog and hands the denied list to a
 * PermissionCallback. The dialog and its text view are shared state, created lazily by
 * initTopInDialog; a rightward fling or the back key finishes the screen.
 */
package com.drabetro.cloud.base;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.GestureDetector.OnGestureListener;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.drabetro.cloud.entities.EBPermissionDialogEntity;
import com.drabetro.cnhubei.R;
import com.drabetro.ctmediacloud.OpenCmsClient;
import com.cmstopcloud.librarys.utils.AnimationUtil;
import com.cmstopcloud.librarys.utils.AppManager;
import com.cmstopcloud.librarys.utils.ToastUtils;
import com.drabetro.ctmediacloud.util.XmlUtils;
import com.flyco.roundview.RoundTextView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zt.player.IjkVideoPlayerManager;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Suppresses lint's check that the activity is declared in the manifest; the class is abstract, so
 * only its subclasses are launched.
 */
@SuppressLint("Registered")
public abstract class BaseFragmentActivity extends FragmentActivity implements OnClickListener, OnTouchListener, OnGestureListener {
    /**
     * Request code that checkPerms sends; onRequestPermissionsResult only does its own handling
     * for this code, and any other code just goes to super.
     */
    public static final int ASK_FOR_PERMISSION = 100; // 权限申请返回
    protected static final String CAMERA_PERM = Manifest.permission.CAMERA;//相机
    protected static final String STORAGE_PERM = Manifest.permission.WRITE_EXTERNAL_STORAGE; //文件的写入读取权限
    protected static final String LOCATION_PERM = Manifest.permission.ACCESS_FINE_LOCATION; //精准定位
    protected static final String RECORD_PERM = Manifest.permission.RECORD_AUDIO;//录音权限
    protected static final String DEVICE_PERM = Manifest.permission.READ_PHONE_STATE; //获取设备信息
    /**
     * Kept so that startNormalWork, which may run after onCreate has returned, can still pass the
     * bundle to initData.
     */
    protected Bundle savedInstanceState;
    protected ImageLoader imageLoader;
    protected Activity activity;
    /**
     * Null until initTopInDialog runs, which happens from checkPerms or setPermissionCallback;
     * dialogShow and dialogHide both accept a null dialog.
     */
    protected com.example.qrcode.view.TopInDialog topInDialog;
    /**
     * Message view inside the permission dialog, assigned together with topInDialog; checkPerms
     * calls setText on it.
     */
    protected RoundTextView text;
    protected GestureDetector gestureDetector;
    /**
     * Values read from the "language" setting; the default of -1, or any other value, leaves the
     * locale unchanged.
     */
    private static final int CHINESE = 0;
    private static final int KOREAN = 1;
    private PermissionCallback permissionCallback;

    protected void setWindowFlag() {
    }

    /**
     * 获取布局资源ID
     *
     * @return 获布局资源ID
     */
    protected abstract int getLayoutId();

    /**
     * 获取页面传递数据
     */
    protected abstract void initData(Bundle savedInstanceState);

    /**
     * 页面控件初始化
     */
    protected abstract void initView();

    protected void showToast(String message) {
        ToastUtils.show(this, message);
    }

    protected void showToast(int resId) {
        ToastUtils.show(this, getString(resId));
    }

    /**
     * 查找绑定控件
     */
    protected <T extends View> T findView(int id) {
        // Unchecked cast: a wrong type T only fails with ClassCastException where the caller
        // assigns the result.
        return (T) findViewById(id);
    }

    /**
     * 页面数据初始化完毕后执行
     */
    protected abstract void afterViewInit();

    protected void startActi(Class<?> cls) {
        startActi(null, cls);
    }

    /**
     * The bundle goes under the extra key "bundle", so the target must read it from that key; a
     * null bundle adds no extra.
     */
    protected void startActi(Bundle bundle, Class<?> cls) {
        Intent intent = new Intent(this, cls);
        if (bundle != null)
            intent.putExtra("bundle", bundle);
        startActivity(intent);
    }

    /**
     * animType -1 means no transition; any other value is passed to AnimationUtil for this
     * activity, not for the activity argument.
     */
    protected void finishActi(Activity activity, int animType) {
        AppManager.getAppManager().finishActivity(activity);
        if (animType != -1)
            AnimationUtil.setActivityAnimation(this, animType);
    }

    protected void finishAllActi() {
        AppManager.getAppManager().finishAllActivity();
    }

    /**
     * A null client is ignored.
     */
    protected void cancelApiRequest(OpenCmsClient client) {
        if (client != null) {
            client.cancelRequests();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Stored before anything else so that a delayed startNormalWork sees the same bundle.
        this.savedInstanceState = savedInstanceState;
        // requestWindowFeature has to come before setContentView, which is why it runs ahead of
        // getLayoutId.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        // 添加Activity到堆栈
        AppManager.getAppManager().addActivity(this);
        // Hook that runs before setContentView, so subclasses can set window flags before the
        // content is added.
        setWindowFlag();
        setContentView(getLayoutId());

        imageLoader = ImageLoader.getInstance();
        gestureDetector = new GestureDetector(this, this);
        activity = this;
        // The default checkPerm returns true; a subclass that returns false skips startNormalWork
        // here, and nothing else in this class calls it.
        if (checkPerm()) {
            startNormalWork();
        }
    }

    protected void startNormalWork() {

        // Runs before initData and initView, so strings and views loaded afterwards already use
        // the chosen locale.
        switchLang();
        initData(savedInstanceState);
        initView();
        afterViewInit();
    }

    protected boolean checkPerm() {
        return true;
    }

    /**
     * 多语言切换
     */
    protected void switchLang() {
        // For example, a stored 1 selects Locale.KOREA, 0 selects Locale.CHINESE, and -1 (unset)
        // keeps the current config.locale.
        int language = XmlUtils.getInstance(this).getKeyIntValue("language", -1);
        Resources resources = getResources();// 获得res资源对象
        Configuration config = resources.getConfiguration();// 获得设置对象
        DisplayMetrics dm = resources.getDisplayMetrics();// 获得屏幕参数：主要是分辨率，像素等。
        if (language == KOREAN) {
            config.locale = Locale.KOREA;
        }
        if (language == CHINESE) {
            config.locale = Locale.CHINESE;
        }
        resources.updateConfiguration(config, dm);
    }

    /**
     * 检查权限，缺少时显示说明并申请
     *
     * @return 是否已全部授权
     */
    protected boolean checkPerms(String[] perms) {
        // Runtime permissions only exist from API 23; below that they are granted at install, so
        // the method reports success.
        if (Build.VERSION.SDK_INT < 23) {
            return true;
        }
        // Makes sure text and topInDialog exist before the switch below calls setText on text.
        initTopInDialog();
        List<String> requests = new ArrayList<>();
        for (String perm : perms) {
            if (ContextCompat.checkSelfPermission(this,
                    perm) != PackageManager.PERMISSION_GRANTED) {
                requests.add(perm);
                // Maps each missing permission to a message type, where read and write storage
                // share one text. The text is overwritten for each missing permission, so with
                // CAMERA and ACCESS_FINE_LOCATION both missing the dialog ends up showing the
                // location message.
                int type = -1;
                switch (perm) {
                    case Manifest.permission.ACCESS_FINE_LOCATION:
                        type = 3;
                        break;

                    case Manifest.permission.READ_EXTERNAL_STORAGE:
                        type = 2;
                        break;

                    case Manifest.permission.WRITE_EXTERNAL_STORAGE:
                        type = 1;
                        break;

                    case Manifest.permission.CAMERA:
                        type = 0;
                        break;
                    case Manifest.permission.RECORD_AUDIO:
                        type = 4;
                        break;
                    case Manifest.permission.CALL_PHONE:
                        type = 5;
                        break;
                    // An unlisted permission keeps type -1: it is still requested, but it shows no
                    // dialog text.
                    default:
                        break;
                }
                switch (type) {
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
                    case 4:
                        text.setText(getResources().getString(R.string.permission_audio));
                        dialogShow();
                        break;
                    case 5:
                        text.setText(getResources().getString(R.string.permission_call_phone));
                        dialogShow();
                        break;
                }
            }
        }
        if (requests.size() > 0) {
            // Requests the whole perms array, already granted entries included, and returns false;
            // the outcome arrives later in onRequestPermissionsResult.
            ActivityCompat.requestPermissions(this,
                    perms, ASK_FOR_PERMISSION);
            return false;
        }
        return true;
    }

    protected void initTopInDialog() {
        // Builds the dialog only once; later calls reuse the same dialog and text view.
        if (topInDialog == null) {
            View v1 = View.inflate(this, R.layout.permission_description_layout, null);
            text = v1.findViewById(R.id.txt_des);
            topInDialog = new com.example.qrcode.view.TopInDialog(this, v1);
            topInDialog.setCanceledOnTouchOutside(false);
            // Reads the activity field, which onCreate sets, so this method must not run before
            // onCreate.
            text.getDelegate().setBackgroundColor(ContextCompat.getColor(activity, R.color.color_6d6d6d));
            text.setTextColor(ContextCompat.getColor(activity, R.color.color_ffffff));
        }
    }

    protected void dialogShow() {
        if (topInDialog != null && !topInDialog.isShowing()) {
            topInDialog.show();
        }
    }

    protected void dialogHide() {
        // Posts the EventBus event on every call, even when no dialog exists or it is already
        // hidden.
        EventBus.getDefault().post(new EBPermissionDialogEntity(false));
        if (topInDialog != null && topInDialog.isShowing()) {
            topInDialog.dismiss();
        }
    }

    /**
     * 隐藏软键盘
     */
    protected void closeKeyboard() {
        // getCurrentFocus returns null when no view has focus; the resulting NullPointerException
        // is caught, and then nothing happens.
        try {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (NullPointerException e) {
        }
    }

    @Override
    protected void onDestroy() {
        // Dismisses the dialog while the activity is still alive; removal from AppManager comes
        // after super.onDestroy.
        dialogHide();
        super.onDestroy();
        AppManager.getAppManager().finishActivity(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public boolean onDown(MotionEvent arg0) {
        return false;
    }

    @SuppressWarnings("unused")
    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // For example, e1.x=100, e2.x=350, velocityX=1200 and velocityY=300 give a 250px rightward
        // move with mostly horizontal speed, so the screen finishes. Leftward or mostly vertical
        // swipes never finish it.
        if (e1 != null && e2 != null && Math.abs(velocityX) > Math.abs(velocityY)
                && (e2.getX() - e1.getX()) > 200 && Math.abs(velocityX) > 0) {
            finish();
            AnimationUtil.setActivityAnimation(this, 1);
        }
        // Always returns false, so the fling is never reported as consumed, even when the activity
        // finishes.
        return false;

    }

    @Override
    public void onLongPress(MotionEvent arg0) {

    }

    @Override
    public boolean onScroll(MotionEvent arg0, MotionEvent arg1, float arg2, float arg3) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent arg0) {
    }

    @Override
    public boolean onSingleTapUp(MotionEvent arg0) {
        return false;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Only views that have this activity set as their touch listener feed the gesture
        // detector.
        return gestureDetector.onTouchEvent(event);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The video player handles back first; if it returns true, the key is consumed and the
            // activity stays open.
            if (IjkVideoPlayerManager.getInstance().onBackKeyPressed()) {
                return true;
            }
            // The activity is finished with animation 1, and super.onKeyDown still runs the
            // default back handling afterwards.
            finishActi(this, 1);
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int keyCode = event.getKeyCode();
        // Volume and menu keys return false without being passed to super, so this activity's
        // views and key handlers never receive them.
        if (keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN || keyCode == KeyEvent.KEYCODE_MENU) {
            return false;
        } else {
            return super.dispatchKeyEvent(event);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == ASK_FOR_PERMISSION) {
            dialogHide();
            List<String> perms = new ArrayList<>();
            // Index i lines up permissions with grantResults; only the entries that are not
            // granted are collected.
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    perms.add(permissions[i]);
                }
            }
            // The callback is also called with an empty list when every permission was granted.
            if (permissionCallback != null) {
                permissionCallback.noPermission(perms);
            }
        }
    }

    public void setPermissionCallback(PermissionCallback permissionCallback) {
        // Creates the dialog ahead of time; like initTopInDialog, this must run after onCreate has
        // set activity.
        initTopInDialog();
        this.permissionCallback = permissionCallback;
    }

    public interface PermissionCallback {
        void noPermission(List<String> perms);
    }
}
