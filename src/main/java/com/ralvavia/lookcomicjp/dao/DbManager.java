package com.ralvavia.lookcomicjp.dao;

import android.content.Context;

/**
 * Opens the app's one database. BaseApplication creates it at start; getDaoSession gives its
 * session to every screen.
 */
public class DbManager {
    private static final String DB_NAME = "lookcomicjp.db";
    private static DaoSession mDaoSession;

    public DbManager(Context context) {
        DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(context.getApplicationContext(), DB_NAME);
        mDaoSession = new DaoMaster(helper.getWritableDb()).newSession();
    }

    public static DaoSession getDaoSession(Context context) {
        if (mDaoSession == null) {
            new DbManager(context);
        }
        return mDaoSession;
    }
}
