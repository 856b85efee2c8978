// Replacement of the Ximalaya open SDK's XmPlayerException (not served by any registry): a
// playback failure, made from the MediaPlayer error codes what and extra.
package com.ximalaya.ting.android.opensdk.player.service;

import android.media.MediaPlayer;

public class XmPlayerException extends Exception {
    private static final long serialVersionUID = 1L;

    public XmPlayerException(int what, int extra) {
        super("playback error: what=" + what + " (" + describe(what) + "), extra=" + extra
                + " (" + describe(extra) + ")");
    }

    private static String describe(int code) {
        switch (code) {
            case MediaPlayer.MEDIA_ERROR_UNKNOWN:
                return "unknown";
            case MediaPlayer.MEDIA_ERROR_SERVER_DIED:
                return "media server died";
            case MediaPlayer.MEDIA_ERROR_IO:
                return "cannot read the sound (network or file)";
            case MediaPlayer.MEDIA_ERROR_MALFORMED:
                return "malformed sound";
            case MediaPlayer.MEDIA_ERROR_UNSUPPORTED:
                return "unsupported sound";
            case MediaPlayer.MEDIA_ERROR_TIMED_OUT:
                return "timed out";
            default:
                return "code " + code;
        }
    }
}
