// Replacement of the Ximalaya open SDK's DeviceInfoProviderDefault (not served by any registry):
// a device info provider that knows no advertising id; apps override oaid() to supply one.
package com.ximalaya.ting.android.opensdk.datatrasfer;

import android.content.Context;

public class DeviceInfoProviderDefault implements IDeviceInfoProvider {
    protected final Context context;

    public DeviceInfoProviderDefault(Context context) {
        this.context = context == null ? null : context.getApplicationContext();
    }

    @Override
    public String oaid() {
        return "";
    }
}
