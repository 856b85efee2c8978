// Stand-in for the ad SDK (an ad service, not rebuilt): no ads are ever served, so the app's no-ad paths run.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/** Hands out ad loaders. */
public class TTAdManager {

    /** Error code of every load: there is no ad. */
    private static final int NO_AD = -1;
    private static final String NO_AD_MESSAGE = "no ad";

    TTAdManager() {
    }

    public TTAdNative createAdNative(Context context) {
        return new NoAdNative();
    }

    /** Answers each load with onError, posted to the main looper as a network answer would be. */
    private static final class NoAdNative implements TTAdNative {
        private final Handler mHandler = new Handler(Looper.getMainLooper());

        @Override
        public void loadFullScreenVideoAd(AdSlot adSlot, final FullScreenVideoAdListener listener) {
            mHandler.post(() -> listener.onError(NO_AD, NO_AD_MESSAGE));
        }

        @Override
        public void loadNativeExpressAd(AdSlot adSlot, NativeExpressAdListener listener) {
            postError(listener);
        }

        @Override
        public void loadExpressDrawFeedAd(AdSlot adSlot, NativeExpressAdListener listener) {
            postError(listener);
        }

        private void postError(final NativeExpressAdListener listener) {
            mHandler.post(() -> listener.onError(NO_AD, NO_AD_MESSAGE));
        }
    }
}
