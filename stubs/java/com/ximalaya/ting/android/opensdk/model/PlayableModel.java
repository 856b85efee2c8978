// Replacement of the Ximalaya open SDK's PlayableModel (not served by any registry): the base of
// everything the player can play, identified by its data id.
package com.ximalaya.ting.android.opensdk.model;

public class PlayableModel {
    protected long dataId;

    public long getDataId() {
        return dataId;
    }
}
