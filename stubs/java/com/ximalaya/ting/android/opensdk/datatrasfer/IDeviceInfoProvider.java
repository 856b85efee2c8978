// Replacement of the Ximalaya open SDK's IDeviceInfoProvider (not served by any registry): gives
// CommonRequest the device ids it may need.
package com.ximalaya.ting.android.opensdk.datatrasfer;

public interface IDeviceInfoProvider {
    String oaid();
}
