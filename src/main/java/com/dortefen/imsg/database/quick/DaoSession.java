/*
 * Holds the IMQuickList DAO for one greenDAO session, with its own copy of the master's config and
 * identity scope.
 */
package com.dortefen.imsg.database.quick;

import android.database.sqlite.SQLiteDatabase;

import java.util.Map;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * Session of the quick-reply database (greenDAO 2 generated-code layout): one DAO per entity.
 */
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig iMQuickListDaoConfig;

    private final IMQuickListDao iMQuickListDao;

    public DaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // The config is cloned so this session's identity scope stays separate from other sessions
        // built from the same master's map.
        iMQuickListDaoConfig = daoConfigMap.get(IMQuickListDao.class).clone();
        iMQuickListDaoConfig.initIdentityScope(type);

        iMQuickListDao = new IMQuickListDao(iMQuickListDaoConfig, this);

        registerDao(IMQuickList.class, iMQuickListDao);
    }

    public void clear() {
        // Empties only this session's cached entities; rows in the database stay.
        iMQuickListDaoConfig.getIdentityScope().clear();
    }

    public IMQuickListDao getIMQuickListDao() {
        return iMQuickListDao;
    }
}
