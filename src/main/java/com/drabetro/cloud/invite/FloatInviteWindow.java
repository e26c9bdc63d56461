/*
 * Keeps a small tappable view floating at the bottom right of an activity's window and opens
 * InviteActivity when it is tapped. A static enabled flag gates the class: while it is false the
 * constructor binds nothing, and resume and hide return at once. Binding creates a main-looper
 * Handler, posts the attach and registers with EventBus. Hide and resume post removal and
 * reattachment to that same queue, so they run after the first attach, and the attached flag keeps
 * add and remove calls paired.
 */
package com.drabetro.cloud.invite;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.drabetro.cloud.entities.EBAudioVoiceVisiEntity;
import com.drabetro.cnhubei.R;

import de.greenrobot.event.EventBus;

public class FloatInviteWindow implements View.OnClickListener {

    private FrameLayout floatView;
    private WindowManager windowManager;
    private WindowManager.LayoutParams layoutParams;

    private Activity activity;
    private int floatX = 20;
    /**
     * Base distance from the bottom edge, because gravity is BOTTOM; computeOffsets sets it and a
     * shown player bar is added on top of it.
     */
    private int floatY;

    /**
     * Static, so one switch covers every instance; it must be set before construction because bind
     * reads it only there.
     */
    private static boolean enabled;
    private boolean showEnabled = true;
    private boolean canShow = true;
    private boolean attached = true;
    /**
     * Stays null when the class was disabled at construction, which is how resume and hide detect
     * that nothing was bound.
     */
    private Handler handler;

    public FloatInviteWindow(Activity activity) {
        bind(activity);
    }

    /**
     * Example: with a 58dp base and the player shown, y becomes 58dp + 72dp = 130dp above the
     * bottom edge. The view must be attached, because WindowManager rejects layout updates for
     * detached views.
     */
    private void updatePosition(boolean playerShow) {
        if (playerShow) {
            int playerHeight = activity.getResources().getDimensionPixelSize(R.dimen.DIMEN_72DP);
            layoutParams.y = floatY + playerHeight;
        } else {
            layoutParams.y = floatY;
        }
        windowManager.updateViewLayout(floatView, layoutParams);
    }

    private void addFloatView() {
        layoutParams = new WindowManager.LayoutParams();
        // 赋值WindowManager&LayoutParam.
        windowManager = activity.getWindowManager();

        computeOffsets();

        // 设置type.应用程序窗口.
        layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        // 设置效果为背景透明.
        layoutParams.format = PixelFormat.TRANSLUCENT;
        // 设置flags.不可聚焦.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;

        // 设置窗口初始停靠位置.
        layoutParams.gravity = Gravity.RIGHT | Gravity.BOTTOM;
        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // 新建悬浮窗控件.
        floatView = (FrameLayout) LayoutInflater.from(activity).inflate(R.layout.float_invite_layout, null);
        windowManager.addView(floatView, layoutParams);
        attached = true;
        // 调用的视图的measure()方法进行自我测量
        int specWidth = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int specHeight = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        floatView.measure(specWidth, specHeight);
        floatView.setOnClickListener(this);
        // 设置悬浮窗位置.
        layoutParams.y = floatY;
        // With RIGHT|BOTTOM gravity these offsets count in from the right and bottom edges. The
        // view was added before they were set, so the layout is updated again.
        layoutParams.x = floatX;
        windowManager.updateViewLayout(floatView, layoutParams);
    }

    private void removeFloatView() {
        if (floatView != null && attached) {
            windowManager.removeViewImmediate(floatView);
            attached = false;
        }
    }

    /**
     * Example: at 2x density 48dp is 96px and 10dp is 20px, so floatX = 20 and floatY = 96 + 20 =
     * 116px, one margin above a bottom bar.
     */
    private void computeOffsets() {
        int bottomBarHeight = activity.getResources().getDimensionPixelSize(R.dimen.DIMEN_48DP);
        floatX = activity.getResources().getDimensionPixelOffset(R.dimen.DIMEN_10DP);
        floatY = bottomBarHeight + floatX;
    }

    /**
     * Re-adds the same view with the kept layoutParams, so an offset from the last player event
     * survives a hide and resume.
     */
    private void reattachView() {
        if (floatView != null && !attached) {
            windowManager.addView(floatView, layoutParams);
            attached = true;
        }
    }

    public void resume() {
        if (!enabled || handler == null) {
            return;
        }

        handler.post(new Runnable() {
            @Override
            public void run() {
                reattachView();
            }
        });
    }

    @Override
    public void onClick(View view) {
        openInviteActivity(activity);
    }

    /**
     * EventBus delivers this on the main thread by its method name. Status 1 drops the view to its
     * base offset and 2 raises it above the player; other values change nothing. It is skipped
     * while detached or GONE.
     */
    public void onEventMainThread(final EBAudioVoiceVisiEntity entity) {
        if (floatView != null && floatView.getVisibility() != View.GONE && attached) {
            switch (entity.status) {
                case 1:
                    updatePosition(false);
                    break;
                case 2:
                    updatePosition(true);
                    break;
            }
        }
    }

    private void bind(Activity activity) {
        if (!enabled) {
            return;
        }
        this.activity = activity;
        handler = new Handler(activity.getMainLooper());
        // Deferred through the queue, so a later hide or resume posted to the same handler runs
        // after this attach.
        handler.post(new Runnable() {
            public void run() {
                addFloatView();
            }
        });
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    public void setShowEnabled(boolean showEnabled) {
        this.showEnabled = showEnabled;
    }

    public boolean canShowNow() {
        return showEnabled && canShow;
    }

    public static void setEnabled(boolean enabled) {
        FloatInviteWindow.enabled = enabled;
    }

    public boolean isShowEnabled() {
        return showEnabled;
    }

    public void destroy() {
        if (floatView != null) {
            if (attached) {
                windowManager.removeViewImmediate(floatView);
                attached = false;
            }
            floatView = null;
        }
        activity = null;
        windowManager = null;
        EventBus.getDefault().unregister(this);
    }

    public void hide() {
        if (!enabled || handler == null) {
            return;
        }

        handler.post(new Runnable() {
            @Override
            public void run() {
                removeFloatView();
            }
        });
    }

    private void openInviteActivity(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, InviteActivity.class);
        context.startActivity(intent);
    }

    public void setCanShow(boolean canShow) {
        this.canShow = canShow;
    }
}
