// Replacement of the Ximalaya open SDK's Schedule (not served by any registry): a scheduled live
// programme. The stub server has no live radio, so the player never holds one; it exists for the
// callers' instanceof branches.
package com.ximalaya.ting.android.opensdk.model.live.schedule;

import com.ximalaya.ting.android.opensdk.model.PlayableModel;
import com.ximalaya.ting.android.opensdk.model.live.program.Program;

public class Schedule extends PlayableModel {
    private Program relatedProgram = new Program();
    private String radioName;

    public Program getRelatedProgram() {
        return relatedProgram;
    }

    public String getRadioName() {
        return radioName;
    }
}
