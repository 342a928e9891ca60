package cn.belralia.moviefans.db;

import android.content.Context;

import java.util.List;

/**
 * The app's database session, opened on the file "moviefans.db" by init, which the Application
 * runs before any getInstance.
 */
public class DbManager {
    private static DbManager instance;
    private final DaoSession daoSession;
    private final UserHelper userHelper = new UserHelper();

    private DbManager(Context context) {
        daoSession = new DaoMaster(new DaoMaster.OpenHelper(context, "moviefans.db").getWritableDb()).newSession();
    }

    public static synchronized void init(Context context) {
        instance = new DbManager(context.getApplicationContext());
    }

    public static DbManager getInstance() {
        return instance;
    }

    public MovieDownloadDao getMovieDownloadDao() {
        return daoSession.getMovieDownloadDao();
    }

    public VideoDownloadDao getVideoDownloadDao() {
        return daoSession.getVideoDownloadDao();
    }

    public MovieHistoryDao getMovieHistoryDao() {
        return daoSession.getMovieHistoryDao();
    }

    /** The offline movie cache: the downloaded movies. */
    public MovieDownloadDao movieCacheDao() {
        return daoSession.getMovieDownloadDao();
    }

    public SearchHisWordDao searchHistoryDao() {
        return daoSession.getSearchHisWordDao();
    }

    public UserDao userDao() {
        return daoSession.getUserDao();
    }

    public UserHelper getUserHelper() {
        return userHelper;
    }

    /** Keeps at most one user: the one logged in. */
    public class UserHelper {
        public void saveUser(User user) {
            userDao().deleteAll();
            userDao().insert(user);
        }

        /** The logged-in user, or null. */
        public User getUser() {
            List<User> users = userDao().loadAll();
            return users.isEmpty() ? null : users.get(0);
        }
    }
}
