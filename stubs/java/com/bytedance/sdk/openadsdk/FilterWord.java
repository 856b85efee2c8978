// Stand-in for the ad SDK (an ad service, not rebuilt): no ads are ever served, so the app's no-ad paths run.
package com.bytedance.sdk.openadsdk;

/** One reason a user can give for not wanting an ad. */
public class FilterWord {
    private final String mName;

    public FilterWord(String name) {
        mName = name;
    }

    public String getName() {
        return mName;
    }
}
