/*
 * onStartCommand drops out unless it has a channel and the overlay permission. It then builds the
 * floating window once through showWindow and points the player at the channel's video. A later
 * start reuses the same window and switches the video in place. One touch listener both drags the
 * window, by rewriting its layout params, and treats a near-still touch as a tap that opens the
 * channel page. The close mark and openChannel both call stopSelf, so all teardown (player, then
 * window) happens in onDestroy.
 */
package com.drabetro.cloud.service;

import android.app.Service;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.IBinder;
import android.provider.Settings;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.drabetro.cloud.activities.TvBroadcastDetailActivity;
import com.drabetro.cloud.entities.TvBroadcastItemEntity;
import com.zt.player.StandardIjkVideoView;

/**
 * Keeps a TV channel playing in a small window floating over other screens, started with the
 * channel as "itemEntity". The window can be dragged; a tap goes back to the channel's page, the
 * close mark ends it. Without the overlay permission nothing floats and the service stops.
 */
public class TvBroadcastFloatVideoService extends Service {

    private WindowManager windowManager;
    private FrameLayout floatView;
    private StandardIjkVideoView playerView;
    private TvBroadcastItemEntity itemEntity;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        TvBroadcastItemEntity entity = intent == null ? null : (TvBroadcastItemEntity) intent.getSerializableExtra("itemEntity");
        // Without the overlay permission, adding a TYPE_APPLICATION_OVERLAY window would fail, so
        // the service ends instead.
        if (entity == null || !Settings.canDrawOverlays(this)) {
            stopSelf();
            return START_NOT_STICKY;
        }
        itemEntity = entity;
        showWindow();
        // These lines run on every start, so a second channel replaces the first in the existing
        // window.
        playerView.setVideoPath(entity.getVideo());
        playerView.start();
        return START_NOT_STICKY;
    }

    private void showWindow() {
        // Keeps repeated starts from adding a second window.
        if (floatView != null) {
            return;
        }
        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        // Half the screen width at 16:9; on a 1080-pixel-wide screen this gives 540 by 303 (4860 /
        // 16 in integer division).
        int width = getResources().getDisplayMetrics().widthPixels / 2;
        final WindowManager.LayoutParams params = new WindowManager.LayoutParams(width, width * 9 / 16,
                WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        params.gravity = Gravity.TOP | Gravity.START;
        // With TOP|START gravity, x = width - 20 puts the right edge 20 px from the screen edge:
        // for 1080, x is 520 and the right edge is at 1060.
        params.x = width - 20;
        params.y = getResources().getDisplayMetrics().heightPixels / 2;

        floatView = new FrameLayout(this);
        floatView.setBackgroundColor(Color.BLACK);
        playerView = new StandardIjkVideoView(this);
        floatView.addView(playerView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        TextView close = new TextView(this);
        close.setText("\u00D7");
        close.setTextColor(Color.WHITE);
        close.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        // Padding is in raw pixels, unlike the text size, which is in dip.
        close.setPadding(16, 0, 16, 0);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stopSelf();
            }
        });
        floatView.addView(close, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        // The down point and the window's start position are kept between events, so each move is
        // measured from where the drag began.
        floatView.setOnTouchListener(new View.OnTouchListener() {
            private float downX;
            private float downY;
            private int startX;
            private int startY;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        downX = event.getRawX();
                        downY = event.getRawY();
                        startX = params.x;
                        startY = params.y;
                        // Consuming ACTION_DOWN is required to receive the MOVE and UP events that
                        // follow.
                        return true;
                    case MotionEvent.ACTION_MOVE:
                        // Raw screen coordinates are used because the window itself moves, which
                        // would shift view-relative coordinates during the drag.
                        params.x = startX + (int) (event.getRawX() - downX);
                        params.y = startY + (int) (event.getRawY() - downY);
                        windowManager.updateViewLayout(floatView, params);
                        return true;
                    case MotionEvent.ACTION_UP:
                        // A total movement under 10 px on both axes counts as a tap: 6 by 4 opens
                        // the channel, while 12 px on either axis only drags.
                        if (Math.abs(event.getRawX() - downX) < 10 && Math.abs(event.getRawY() - downY) < 10) {
                            openChannel();
                        }
                        return true;
                    default:
                        return false;
                }
            }
        });
        windowManager.addView(floatView, params);
    }

    /** Goes back to the channel's page; the floating window closes. */
    private void openChannel() {
        Intent intent = new Intent(this, TvBroadcastDetailActivity.class);
        intent.putExtra("itemEntity", itemEntity);
        // Starting an activity from a service context requires FLAG_ACTIVITY_NEW_TASK.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        // stopSelf leads to onDestroy, which removes the window, so the channel plays only on its
        // page.
        stopSelf();
    }

    @Override
    public void onDestroy() {
        if (playerView != null) {
            // The player is released before its view leaves the window.
            playerView.onDestroy();
        }
        if (floatView != null && windowManager != null) {
            windowManager.removeView(floatView);
            // floatView is cleared so a later showWindow would build a fresh window.
            floatView = null;
        }
        super.onDestroy();
    }
}
