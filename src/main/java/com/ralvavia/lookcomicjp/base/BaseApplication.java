package com.ralvavia.lookcomicjp.base;

import android.app.Application;

import com.ralvavia.lookcomicjp.R;
import com.ralvavia.lookcomicjp.dao.DbManager;
import com.ralvavia.lookcomicjp.utils.TTAdManagerHolder;
import com.ximalaya.ting.android.opensdk.player.XmPlayerManager;

import cn.leancloud.AVOSCloud;

/**
 * Sets up the local database, LeanCloud (at the server the server_url setting names), the ad SDK
 * and the Ximalaya player once per process.
 */
public class BaseApplication extends Application {
    private static final String LC_APP_ID = "YOUR_LEANCLOUD_APP_ID";
    private static final String LC_APP_KEY = "YOUR_LEANCLOUD_APP_KEY";

    public static DbManager dbManager;
    public static XmPlayerManager xmPlayerManager;

    @Override
    public void onCreate() {
        super.onCreate();
        dbManager = new DbManager(this);
        AVOSCloud.initialize(this, LC_APP_ID, LC_APP_KEY, getString(R.string.server_url));
        TTAdManagerHolder.init(this);
        xmPlayerManager = XmPlayerManager.getInstance(this);
    }
}
