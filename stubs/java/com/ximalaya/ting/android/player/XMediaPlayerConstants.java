// Replacement of the Ximalaya open SDK's XMediaPlayerConstants (not served by any registry): the
// player debug switch; when true, XmPlayerManager logs what it plays.
package com.ximalaya.ting.android.player;

public class XMediaPlayerConstants {
    public static boolean isDebug = false;
}
