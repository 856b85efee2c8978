// Stand-in for the ad SDK (an ad service, not rebuilt): no ads are ever served, so the app's no-ad paths run.
package com.bytedance.sdk.openadsdk;

import java.util.List;

/** The reasons offered for dismissing an ad. */
public class DislikeInfo {
    private final List<FilterWord> mFilterWords;

    public DislikeInfo(List<FilterWord> filterWords) {
        mFilterWords = filterWords;
    }

    public List<FilterWord> getFilterWords() {
        return mFilterWords;
    }
}
