/*
 * Builds and posts two kinds of notifications from the same custom RemoteViews layout. The first
 * is a one-off, auto-cancelling message with sound, vibration and lights. The second is a
 * persistent, silent one that shows how many coins can still be claimed today. Both methods create
 * their channel on Android O and later and use a plain builder before that. Both attach a
 * PendingIntent that opens the app's main screen through a deep-link URI, and post under a fixed
 * id so a repeated call replaces the earlier entry instead of adding one. Any exception is
 * swallowed, so a failure posts nothing and logs nothing.
 */
package common.support.utils;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.view.View;
import android.widget.RemoteViews;

import com.common.R;

import common.support.base.BaseApp;
import common.support.model.config.ParameterConfig;

public class NotificationUtils {
    /**
     * Used both as the channel id (as a string) and as the notification id of the persistent
     * notification, so each call to showFinalNotification updates the same entry.
     */
    public static final int channelId = 139810;
    /**
     * Used both as the channel id string and as the notification id of the one-off message.
     */
    public static final int cid = 0x1234;

    /**
     * 显示自定义通知
     */
    @SuppressLint({"NewApi", "WrongConstant"})
    public static void showCustomNotification(Context context, int small, String smallTxt, String bigTxt) {
        try {
            NotificationManager _notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            Notification.Builder builder;
            // Creating a channel whose id already exists leaves its importance and alert settings
            // as they were first created, so changing these values does not affect installs that
            // already have the channel.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                String CHANNEL_ID = String.valueOf(cid);
                NotificationChannel channel = new NotificationChannel(CHANNEL_ID, "chanel_name", NotificationManager.IMPORTANCE_MAX);
                channel.enableLights(true);
                channel.setLightColor(Color.RED);
                channel.enableVibration(true);
                _notificationManager.createNotificationChannel(channel);
                // On O and later the builder uses the application context, and the passed context
                // only supplies the NotificationManager.
                builder = new Notification.Builder(BaseApp.getContext(), CHANNEL_ID);
                builder.setSmallIcon(R.mipmap.ic_launcher_small);
            }else {
                builder = new Notification.Builder(context);
                builder.setSmallIcon(R.mipmap.ic_launcher_small);
            }

            Intent intent = new Intent();
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setData(Uri.parse("qujianpan_fast://app/main"));
            // This method uses request code cid and the persistent one uses 0, so the two
            // notifications keep separate PendingIntents and their own extras.
            PendingIntent pendingIntent = PendingIntent.getActivity(BaseApp.getContext(), cid, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            // The layout is shared with the persistent notification; here llyBtn is hidden, and
            // taskDesc and numberDesc carry the two caller strings.
            RemoteViews remoteViews = new RemoteViews(BaseApp.getContext().getPackageName(), R.layout.notification_message_layout);
            remoteViews.setImageViewResource(R.id.icon, R.mipmap.mainapp_icon_launcher);
            remoteViews.setTextViewText(R.id.taskDesc, smallTxt);
            remoteViews.setTextViewText(R.id.numberDesc, bigTxt);
            remoteViews.setViewVisibility(R.id.llyBtn, View.GONE);
            builder.setContent(remoteViews).setContentIntent(pendingIntent)
                    .setPriority(Notification.PRIORITY_MIN);
            // Defaults and flags are OR-ed into the built object rather than set on the builder;
            // FLAG_AUTO_CANCEL removes the entry once it is tapped.
            Notification notification=builder.build();
            notification.defaults |= Notification.DEFAULT_SOUND;
            notification.defaults |= Notification.DEFAULT_VIBRATE;
            notification.defaults |= Notification.DEFAULT_LIGHTS;
            notification.flags |= Notification.FLAG_AUTO_CANCEL;
            // Posting under the fixed cid replaces any earlier message from this method, so only
            // the latest one is shown.
            _notificationManager.notify(cid, notification);

            Logger.i("gernal Notification", "onOpen");
        } catch (Exception e) {
        }
    }

    /**
     * 显示常驻通知，展示今日剩余可领取金币
     */
    @SuppressLint({"NewApi", "WrongConstant"})
    public static void showFinalNotification(String dayLimit, String afterStr, boolean showTips) {
        try {
            NotificationManager _notificationManager = (NotificationManager) BaseApp.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
            NotificationCompat.Builder builder;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                String CHANNEL_ID = String.valueOf(channelId);
                // IMPORTANCE_MIN, with lights, vibration and sound turned off, keeps the ongoing
                // entry silent on O and later.
                NotificationChannel channel = new NotificationChannel(CHANNEL_ID, "chanel_name", NotificationManager.IMPORTANCE_MIN);
                channel.enableLights(false);
                channel.enableVibration(false);
                channel.setVibrationPattern(new long[]{0});
                channel.setSound(null, null);
                _notificationManager.createNotificationChannel(channel);
                builder = new NotificationCompat.Builder(BaseApp.getContext(), CHANNEL_ID);
                builder.setSmallIcon(R.mipmap.ic_launcher_small);
            } else {
                // Before O the channel id has no effect, so silence comes from the empty vibration
                // pattern and the null sound instead.
                builder = new NotificationCompat.Builder(BaseApp.getContext(), String.valueOf(channelId));
                builder.setSmallIcon(R.mipmap.ic_launcher_small);
                builder.setDefaults(8);
                builder.setVibrate(new long[]{0});
                builder.setSound(null);
            }

            Intent intent = new Intent();
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setData(Uri.parse("qujianpan_fast://app/main"));
            // The extra lets the opened screen recognise a tap on this notification, and request
            // code 0 keeps its PendingIntent separate from the one-off message's.
            intent.putExtra("NOTIFICATION_CLICK", true);
            PendingIntent pendingIntent = PendingIntent.getActivity(BaseApp.getContext(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            RemoteViews remoteViews = new RemoteViews(BaseApp.getContext().getPackageName(), R.layout.notification_message_layout);
            // left stays 0 when no config is loaded. Otherwise it is the daily limit minus the
            // amount already claimed in dayLimit, floored at 0. With a limit of 100, dayLimit "30"
            // shows 70 and "120" shows 0. A dayLimit that is not an integer makes parseInt throw,
            // the outer catch swallows it, and nothing is posted.
            int left = 0;
            ParameterConfig config = ConfigUtils.getConfig();
            if (config != null) {
                left = config.dailyCoinLimit - Integer.parseInt(dayLimit);
                if (left < 0) {
                    left = 0;
                }
            }
            remoteViews.setImageViewResource(R.id.icon, R.mipmap.fastapp_ic_logo);
            remoteViews.setTextViewText(R.id.numberDesc, "今日还可领取" + left + "金币");
            remoteViews.setTextViewText(R.id.notificationNum, afterStr);
            builder.setContent(remoteViews).setContentIntent(pendingIntent)
                    .setPriority(Notification.PRIORITY_MIN);
            Notification notification = builder.build();
            // NO_CLEAR and ONGOING_EVENT stop the user from swiping the entry away, so it stays
            // until it is replaced or cancelled by id.
            notification.flags |= Notification.FLAG_NO_CLEAR;
            notification.flags |= Notification.FLAG_ONGOING_EVENT;
            _notificationManager.notify(channelId, notification);
            // The count event is sent only after the notification was posted without error, and
            // only when showTips is set.
            if (showTips) {
                CountUtil.doCount(BaseApp.getContext(), 8, 121);
            }
            Logger.i("Notification", "onOpen");
        } catch (Exception e) {
        }
    }
}
