/*
 * Converts the display's pixel width and height to dp by dividing by the density: 1080 px at
 * density 3.0 gives 360 dp.
 */
package com.ralvavia.lookcomicjp.utils;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Screen size in dp.
 */
public class UIUtils {

    public static float getScreenWidthDp(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels / dm.density;
    }

    public static float getHeight(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.heightPixels / dm.density;
    }
}
