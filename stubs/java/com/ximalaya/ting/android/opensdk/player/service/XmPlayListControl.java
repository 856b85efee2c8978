// Replacement of the Ximalaya open SDK's XmPlayListControl (not served by any registry): only the
// play modes XmPlayerManager understands.
package com.ximalaya.ting.android.opensdk.player.service;

public class XmPlayListControl {
    public enum PlayMode {
        /** Play the list once, then stop. */
        PLAY_MODEL_LIST,
        /** Play the list over and over, going back to the first sound after the last. */
        PLAY_MODEL_LIST_LOOP
    }
}
