package com.ralvavia.lookcomicjp.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * Short toasts through one shared Toast, so a new message replaces the one on screen instead of
 * queueing behind it. Call it on the main thread.
 */
public class TToast {

    private static Toast sToast;

    public static void show(Context context, String msg) {
        if (sToast == null) {
            Context app = context.getApplicationContext();
            sToast = Toast.makeText(app != null ? app : context, msg, Toast.LENGTH_SHORT);
        } else {
            sToast.setText(msg);
            sToast.setDuration(Toast.LENGTH_SHORT);
        }
        sToast.show();
    }
}
