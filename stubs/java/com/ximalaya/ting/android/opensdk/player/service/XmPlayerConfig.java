// Replacement of the Ximalaya open SDK's XmPlayerConfig (not served by any registry): keeps the
// title and text XmNotificationCreater puts in the player notification.
package com.ximalaya.ting.android.opensdk.player.service;

import android.content.Context;

public class XmPlayerConfig {
    private static XmPlayerConfig sInstance;

    private String notificationNickName;
    private String notificationInfo;

    private XmPlayerConfig() {
    }

    public static synchronized XmPlayerConfig getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new XmPlayerConfig();
        }
        return sInstance;
    }

    public void setDefualtNotificationNickNameAndInfo(String nickName, String info) {
        notificationNickName = nickName;
        notificationInfo = info;
    }

    /** May be null when never set. */
    public String getNotificationNickName() {
        return notificationNickName;
    }

    /** May be null when never set. */
    public String getNotificationInfo() {
        return notificationInfo;
    }
}
