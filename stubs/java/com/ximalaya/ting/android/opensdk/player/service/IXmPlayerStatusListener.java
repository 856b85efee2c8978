// Replacement of the Ximalaya open SDK's IXmPlayerStatusListener (not served by any registry):
// what XmPlayerManager tells the app about playback, always on the main thread.
package com.ximalaya.ting.android.opensdk.player.service;

import com.ximalaya.ting.android.opensdk.model.PlayableModel;

public interface IXmPlayerStatusListener {
    void onPlayStart();

    void onPlayPause();

    void onPlayStop();

    void onSoundPlayComplete();

    void onSoundPrepared();

    void onSoundSwitch(PlayableModel lastModel, PlayableModel curModel);

    void onBufferingStart();

    void onBufferingStop();

    void onBufferProgress(int percent);

    /** Both in milliseconds. */
    void onPlayProgress(int currPos, int duration);

    /** The return value is not used by the replacement player. */
    boolean onError(XmPlayerException exception);
}
