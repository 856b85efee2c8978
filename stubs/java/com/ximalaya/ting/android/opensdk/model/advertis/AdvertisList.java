// Replacement of the Ximalaya open SDK's AdvertisList (not served by any registry): the ads found
// before a sound plays. The stub server serves no sound ads, so the replacement player always
// reports an empty one and it carries nothing.
package com.ximalaya.ting.android.opensdk.model.advertis;

public class AdvertisList {
}
