/*
 * Builds one DAO per entity for a single session. Each DAO gets its own copy of the shared config,
 * with a fresh identity scope of the requested type. Each DAO is registered under its entity
 * class, so the base session's generic calls can find it. The getters return these same instances
 * for as long as the session lives.
 */
package cn.belralia.moviefans.db;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.Map;

/**
 * Holds one DAO per entity, written as greenDAO's generator writes it.
 */
public class DaoSession extends AbstractDaoSession {

    private final MovieDownloadDao movieDownloadDao;
    private final MovieHistoryDao movieHistoryDao;
    private final SearchHisWordDao searchHisWordDao;
    private final UserDao userDao;
    private final VideoDownloadDao videoDownloadDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);
        // All five DAOs are created before any of them is registered, and each one is given this
        // session.
        movieDownloadDao = new MovieDownloadDao(config(daoConfigMap, MovieDownloadDao.class, type), this);
        movieHistoryDao = new MovieHistoryDao(config(daoConfigMap, MovieHistoryDao.class, type), this);
        searchHisWordDao = new SearchHisWordDao(config(daoConfigMap, SearchHisWordDao.class, type), this);
        userDao = new UserDao(config(daoConfigMap, UserDao.class, type), this);
        videoDownloadDao = new VideoDownloadDao(config(daoConfigMap, VideoDownloadDao.class, type), this);

        // Registration keys each DAO by its entity class; the base session's calls that take an
        // entity look up the DAO in this map.
        registerDao(MovieDownload.class, movieDownloadDao);
        registerDao(MovieHistory.class, movieHistoryDao);
        registerDao(SearchHisWord.class, searchHisWordDao);
        registerDao(User.class, userDao);
        registerDao(VideoDownload.class, videoDownloadDao);
    }

    private static DaoConfig config(Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap,
                                    Class<? extends AbstractDao<?, ?>> daoClass, IdentityScopeType type) {
        // Cloned so that the identity scope set below belongs to this session alone, meaning two
        // sessions built from one DaoMaster do not share cached entities. If a DAO class is absent
        // from daoConfigMap, get returns null and this line throws.
        DaoConfig daoConfig = daoConfigMap.get(daoClass).clone();
        // Creates a scope of the given type: for example, IdentityScopeType.Session caches
        // entities by key, while None caches nothing.
        daoConfig.initIdentityScope(type);
        return daoConfig;
    }

    public MovieDownloadDao getMovieDownloadDao() {
        return movieDownloadDao;
    }

    public MovieHistoryDao getMovieHistoryDao() {
        return movieHistoryDao;
    }

    public SearchHisWordDao getSearchHisWordDao() {
        return searchHisWordDao;
    }

    public UserDao getUserDao() {
        return userDao;
    }

    public VideoDownloadDao getVideoDownloadDao() {
        return videoDownloadDao;
    }
}
