/*
 * Posts a reminder notification when a broadcast for a scheduled TV programme fires. The receiver
 * accepts only one action and rebuilds the programme entity from the JSON in the "itemEntity"
 * extra. It then wraps an intent for either the splash screen or the programme detail screen in a
 * PendingIntent that the notification opens when tapped. Which screen is used depends on whether
 * any activity of the app is currently alive.
 */
package com.drabetro.cloud.receiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import app.news.share.ActivityLifecycleManager;
import base.app.core.log.LogUtils;
import app.core.base.utils.NotificationUtils;

import com.drabetro.cloud.activities.SplashActivity;
import com.drabetro.cloud.activities.TvBroadcastDetailActivity;
import com.drabetro.cloud.entities.TvBroadcastItemEntity;
import com.drabetro.cnhubei.R;
import com.drabetro.ctmediacloud.util.FastJsonTools;

/**
 * 直播节目预约提醒广播接收器
 */

public class TvBroadcastProgramReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        // A null intent, or an intent with any other action, falls through and nothing is shown.
        if (null == intent) {
            return;
        }
        String action = intent.getAction();
        if ("com.drabetro.cloud.receiver.TvBroadcastProgramReceiver.TV_BROADCAST_TIMER".equals(action)) {
            LogUtils.log("TvBroadcastProgramReceiver", "onReceive");

            String itemEntityString = intent.getStringExtra("itemEntity");
            // A missing or empty extra ends the call before any notification is built. So does
            // JSON that fails to parse into the entity, whose exception is only printed.
            if (TextUtils.isEmpty(itemEntityString)) {
                return;
            }
            TvBroadcastItemEntity itemEntity = null;
            try {
                itemEntity = FastJsonTools.createJsonBean(itemEntityString, TvBroadcastItemEntity.class);
            } catch (Exception exception) {
                exception.printStackTrace();
            }
            if (null == itemEntity) {
                LogUtils.log("TvBroadcastProgramReceiver", "onReceive   itemEntity == null");
                return;
            }

            Intent startIntent = new Intent();
            // With no live activity, the app starts from its splash screen, and
            // FLAG_ACTIVITY_NEW_TASK is needed because a receiver's context has no task of its
            // own. Otherwise the detail screen opens directly. Both intents carry the entity and
            // the detail screen's class name.
            if (ActivityLifecycleManager.getInstance().getActivityCount() == 0) {
                startIntent.setClass(context, SplashActivity.class);
                startIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            } else {
                startIntent.setClass(context, TvBroadcastDetailActivity.class);
            }
            startIntent.putExtra("itemEntity", itemEntity);
            startIntent.putExtra("class", TvBroadcastDetailActivity.class.getName());
            // FLAG_CANCEL_CURRENT drops any earlier PendingIntent with the same request code, so a
            // tap delivers this reminder's extras.
            PendingIntent pendingIntent = PendingIntent.getActivities(context, 0, new Intent[]{startIntent}, PendingIntent.FLAG_CANCEL_CURRENT);

            NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "notification_drabetro");
            builder.setSmallIcon(R.drawable.ic_launcher);   //设置小图标
            builder.setContentTitle(context.getResources().getString(R.string.appointment_reminder_title));   //设置通知栏标题
            builder.setContentText(context.getResources().getString(R.string.appointment_reminder_title));        //设置通知栏显示内容
            // The summary line fills the reminder text with the programme name.
            builder.setSubText(String.format(context.getResources().getString(R.string.appointment_reminder_text), itemEntity.getName()));     //设置通知栏消息摘要
            builder.setContentIntent(pendingIntent);               //设置通知栏点击意图
            Notification notification = builder.build();    //构建通知

            notification.flags |= Notification.FLAG_AUTO_CANCEL;            //点击后自动取消通知

            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // The channel is created before notify so the notification has a channel to post to.
            // The fixed id 1 makes a newer reminder replace an older one that is still shown.
            NotificationUtils.createChannel(manager, "notification_drabetro");
            manager.notify(1, notification);

            LogUtils.log("TvBroadcastProgramReceiver", "onReceive  通知完成");
        }
    }
}
