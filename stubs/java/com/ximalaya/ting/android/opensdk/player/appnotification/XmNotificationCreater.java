// Replacement of the Ximalaya open SDK's XmNotificationCreater (not served by any registry): builds
// the player notification (title and text from XmPlayerConfig, a tap opens the given activity,
// one button per control PendingIntent the app set).
package com.ximalaya.ting.android.opensdk.player.appnotification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Icon;
import android.os.Build;

import com.ximalaya.ting.android.opensdk.player.service.XmPlayerConfig;

public class XmNotificationCreater {
    private static final String CHANNEL_ID = "xm_player";

    private static XmNotificationCreater sInstance;

    private PendingIntent nextPendingIntent;
    private PendingIntent prePendingIntent;
    private PendingIntent closePendingIntent;
    private PendingIntent startOrPausePendingIntent;

    private XmNotificationCreater() {
    }

    public static synchronized XmNotificationCreater getInstanse(Context context) {
        if (sInstance == null) {
            sInstance = new XmNotificationCreater();
        }
        return sInstance;
    }

    public void setNextPendingIntent(PendingIntent pendingIntent) {
        nextPendingIntent = pendingIntent;
    }

    public void setPrePendingIntent(PendingIntent pendingIntent) {
        prePendingIntent = pendingIntent;
    }

    public void setClosePendingIntent(PendingIntent pendingIntent) {
        closePendingIntent = pendingIntent;
    }

    public void setStartOrPausePendingIntent(PendingIntent pendingIntent) {
        startOrPausePendingIntent = pendingIntent;
    }

    @SuppressWarnings("deprecation")
    public Notification initNotification(Context context, Class<?> activityClass) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;

        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= 26) {
            NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
            if (nm != null) {
                nm.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "播放器",
                        NotificationManager.IMPORTANCE_LOW));
            }
            builder = new Notification.Builder(app, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(app);
        }

        int icon = app.getApplicationInfo().icon;
        if (icon == 0) {
            icon = android.R.drawable.ic_media_play;
        }
        XmPlayerConfig config = XmPlayerConfig.getInstance(app);
        CharSequence title = config.getNotificationNickName();
        if (title == null) {
            title = app.getApplicationInfo().loadLabel(app.getPackageManager());
        }
        String text = config.getNotificationInfo();

        int immutable = Build.VERSION.SDK_INT >= 23 ? PendingIntent.FLAG_IMMUTABLE : 0;
        Intent open = new Intent(app, activityClass);
        open.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        PendingIntent content = PendingIntent.getActivity(app, 0, open,
                immutable | PendingIntent.FLAG_UPDATE_CURRENT);

        builder.setSmallIcon(icon)
                .setContentTitle(title)
                .setContentText(text == null ? "" : text)
                .setContentIntent(content)
                .setShowWhen(false);

        addAction(builder, android.R.drawable.ic_media_previous, "上一首", prePendingIntent);
        // Plain action buttons replace the SDK's custom notification layout, and this button
        // always shows the pause icon whatever the playing state; a control whose PendingIntent
        // was never set gets no button.
        addAction(builder, android.R.drawable.ic_media_pause, "播放暂停", startOrPausePendingIntent);
        addAction(builder, android.R.drawable.ic_media_next, "下一首", nextPendingIntent);
        addAction(builder, android.R.drawable.ic_menu_close_clear_cancel, "关闭", closePendingIntent);
        return builder.build();
    }

    @SuppressWarnings("deprecation")
    private static void addAction(Notification.Builder builder, int icon, String title,
                                  PendingIntent intent) {
        if (intent == null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= 23) {
            builder.addAction(new Notification.Action.Builder(
                    Icon.createWithResource("android", icon), title, intent).build());
        } else {
            builder.addAction(icon, title, intent);
        }
    }
}
