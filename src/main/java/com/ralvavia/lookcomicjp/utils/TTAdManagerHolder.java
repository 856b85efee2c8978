package com.ralvavia.lookcomicjp.utils;

import android.content.Context;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdSdk;

/**
 * Sets up the ad SDK once with this app's id and name (init, called from the Application), and
 * hands out its ad manager (get) to the screens that load ads.
 */
public class TTAdManagerHolder {

    private static final String APP_ID = "YOUR_AD_APP_ID";
    private static final String APP_NAME = "看动漫学日语";

    private static boolean sInit;

    public static TTAdManager get() {
        return TTAdSdk.getAdManager();
    }

    /** Later calls do nothing: the SDK is initialised only once per process. */
    public static synchronized void init(Context context) {
        if (sInit) {
            return;
        }
        TTAdSdk.init(context, buildConfig());
        sInit = true;
    }

    private static TTAdConfig buildConfig() {
        return new TTAdConfig.Builder()
                .appId(APP_ID)
                .appName(APP_NAME)
                .build();
    }
}
