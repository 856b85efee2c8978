// Replacement of the Ximalaya open SDK's ConstantsOpenSdk (not served by any registry): the debug
// switch; when true, CommonRequest logs its requests.
package com.ximalaya.ting.android.opensdk.constants;

public class ConstantsOpenSdk {
    public static boolean isDebug = false;
}
