// Stand-in for the ad SDK (an ad service, not rebuilt): no ads are ever served, so the app's no-ad paths run.
package com.bytedance.sdk.openadsdk;

/** The app's settings for the ad SDK. */
public class TTAdConfig {
    private String mAppId;
    private String mAppName;

    private TTAdConfig() {
    }

    public static class Builder {
        private final TTAdConfig mConfig = new TTAdConfig();

        public Builder appId(String appId) {
            mConfig.mAppId = appId;
            return this;
        }

        public Builder appName(String appName) {
            mConfig.mAppName = appName;
            return this;
        }

        public TTAdConfig build() {
            return mConfig;
        }
    }
}
