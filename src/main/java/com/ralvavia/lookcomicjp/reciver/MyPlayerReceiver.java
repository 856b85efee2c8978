/*
 * Acts on the two broadcast actions declared here through the process-wide Ximalaya player from
 * XmPlayerManager.getInstance; any other action is ignored.
 */
package com.ralvavia.lookcomicjp.reciver;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ximalaya.ting.android.opensdk.player.XmPlayerManager;

/**
 * The player notification's buttons: Action_PAUSE_START toggles play and pause, Action_Close stops
 * playing and closes the notification.
 */
public class MyPlayerReceiver extends BroadcastReceiver {
    public static final String ACTION_PAUSE_START = "com.ralvavia.lookcomicjp.Action_PAUSE_START";
    public static final String ACTION_CLOSE = "com.ralvavia.lookcomicjp.Action_Close";

    @Override
    public void onReceive(Context context, Intent intent) {
        XmPlayerManager playerManager = XmPlayerManager.getInstance(context);
        if (ACTION_PAUSE_START.equals(intent.getAction())) {
            // The same action both pauses and resumes, depending on whether the player is playing
            // when the broadcast arrives.
            if (playerManager.isPlaying()) {
                playerManager.pause();
            } else {
                playerManager.play();
            }
        } else if (ACTION_CLOSE.equals(intent.getAction())) {
            playerManager.stop();
            NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // cancelAll removes every notification this app has posted, not only the player's.
            nm.cancelAll();
        }
    }
}
