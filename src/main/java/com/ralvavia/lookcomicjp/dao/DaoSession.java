/*
 * Builds the AlbumBeanDao for one session from the config DaoMaster registered. It then registers
 * that DAO so session-level calls on AlbumBean go to it.
 */
package com.ralvavia.lookcomicjp.dao;

import com.ralvavia.lookcomicjp.bean.AlbumBean;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.Map;

/**
 * Holds the DAO of each entity for one database, as greenDAO's generator shapes it.
 */
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig albumBeanDaoConfig;

    private final AlbumBeanDao albumBeanDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // The shared config is cloned so that this session's identity scope, set on the next line,
        // belongs to it alone; other sessions never see its cached entities.
        albumBeanDaoConfig = daoConfigMap.get(AlbumBeanDao.class).clone();
        albumBeanDaoConfig.initIdentityScope(type);

        albumBeanDao = new AlbumBeanDao(albumBeanDaoConfig, this);

        registerDao(AlbumBean.class, albumBeanDao);
    }

    public AlbumBeanDao getAlbumBeanDao() {
        return albumBeanDao;
    }
}
