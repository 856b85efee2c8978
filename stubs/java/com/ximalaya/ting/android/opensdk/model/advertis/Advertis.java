// Replacement of the Ximalaya open SDK's Advertis (not served by any registry): a sound ad. The
// stub server serves no sound ads, so the player never announces one.
package com.ximalaya.ting.android.opensdk.model.advertis;

public class Advertis {
    private String name;
    private String imageUrl;

    public String getName() {
        return name;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
