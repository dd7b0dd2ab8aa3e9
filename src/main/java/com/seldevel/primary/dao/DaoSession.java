/*
 * Provides one set of DAOs per session, each with its own identity scope. The constructor clones
 * the configs that DaoMaster registered, so sessions do not share entity caches. It then builds
 * each DAO and registers it under its entity class, for the session's generic methods.
 */
package com.seldevel.primary.dao;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.Map;

/**
 * Session of the app's database: holds one DAO per entity, written in the shape of the greenDAO
 * generator's output.
 *
 * @see org.greenrobot.greendao.AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig downloadInfoDaoDaoConfig;
    private final DaoConfig userAnswerDaoDaoConfig;

    private final DownloadInfoDaoDao downloadInfoDaoDao;
    private final UserAnswerDaoDao userAnswerDaoDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloning keeps this session's identity scope apart from other sessions built from the
        // same map: two sessions that load the same DOWNLOAD_INFO_DAO row get two separate
        // objects.
        downloadInfoDaoDaoConfig = daoConfigMap.get(DownloadInfoDaoDao.class).clone();
        downloadInfoDaoDaoConfig.initIdentityScope(type);

        userAnswerDaoDaoConfig = daoConfigMap.get(UserAnswerDaoDao.class).clone();
        userAnswerDaoDaoConfig.initIdentityScope(type);

        downloadInfoDaoDao = new DownloadInfoDaoDao(downloadInfoDaoDaoConfig, this);
        userAnswerDaoDao = new UserAnswerDaoDao(userAnswerDaoDaoConfig, this);

        // Keyed by entity class, so generic session calls such as insert(entity) find the matching
        // DAO.
        registerDao(DownloadInfoDao.class, downloadInfoDaoDao);
        registerDao(UserAnswerDao.class, userAnswerDaoDao);
    }

    public DownloadInfoDaoDao getDownloadInfoDaoDao() {
        return downloadInfoDaoDao;
    }

    public UserAnswerDaoDao getUserAnswerDaoDao() {
        return userAnswerDaoDao;
    }

}
