// Replacement of the Ximalaya open SDK's Radio (not served by any registry): a live radio station.
// The stub server has no live radio, so the player never holds one; it exists for the callers'
// instanceof branches.
package com.ximalaya.ting.android.opensdk.model.live.radio;

import com.ximalaya.ting.android.opensdk.model.PlayableModel;

public class Radio extends PlayableModel {
    private String radioName;
    private String radioDesc;
    private String coverUrlLarge;

    public String getRadioName() {
        return radioName;
    }

    public String getRadioDesc() {
        return radioDesc;
    }

    public String getCoverUrlLarge() {
        return coverUrlLarge;
    }
}
