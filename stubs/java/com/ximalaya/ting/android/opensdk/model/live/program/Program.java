// Replacement of the Ximalaya open SDK's Program (not served by any registry): a live radio
// programme. The stub server has no live radio, so nothing fills it; it exists for the callers'
// instanceof branches.
package com.ximalaya.ting.android.opensdk.model.live.program;

public class Program {
    private String programName;
    private String backPicUrl;

    public String getProgramName() {
        return programName;
    }

    public String getBackPicUrl() {
        return backPicUrl;
    }
}
