// Stand-in for the ad SDK (an ad service, not rebuilt): no ads are ever served, so the app's no-ad paths run.
package com.bytedance.sdk.openadsdk;

public final class TTAdConstant {
    public static final int VERTICAL = 1;

    public static final int IMAGE_MODE_LARGE_IMG = 3;
    public static final int IMAGE_MODE_GROUP_IMG = 4;
    public static final int IMAGE_MODE_VIDEO = 5;
    public static final int IMAGE_MODE_VIDEO_VERTICAL = 15;

    public static final int INTERACTION_TYPE_DOWNLOAD = 4;

    private TTAdConstant() {
    }

    /** The scene a full-screen video ad is shown in. */
    public enum RitScenes {
        GAME_GIFT_BONUS
    }
}
