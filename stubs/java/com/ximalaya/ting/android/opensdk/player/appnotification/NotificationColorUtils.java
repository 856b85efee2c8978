// Replacement of the Ximalaya open SDK's NotificationColorUtils (not served by any registry): only
// the flag the app sets; the replacement notification uses the system colours either way.
package com.ximalaya.ting.android.opensdk.player.appnotification;

public class NotificationColorUtils {
    public static boolean isTargerSDKVersion24More = false;
}
