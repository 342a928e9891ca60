/*
 * Entry point of the greenDAO schema at version 1. createAllTables issues one CREATE TABLE per
 * entity. The constructor registers the five DAO classes so that their configs land in
 * daoConfigMap, and newSession hands those configs to a DaoSession. OpenHelper opens the database
 * file and creates the tables when the file is new.
 */
package cn.belralia.moviefans.db;

import android.content.Context;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * Master of the schema: creates the tables and opens sessions, written as greenDAO's generator
 * writes it.
 */
public class DaoMaster extends AbstractDaoMaster {
    /**
     * Passed both to the base class and to OpenHelper, which compares it with the version stored
     * in the database file.
     */
    public static final int SCHEMA_VERSION = 1;

    /** Creates underlying database tables. */
    public static void createAllTables(Database db, boolean ifNotExists) {
        MovieDownloadDao.createTable(db, ifNotExists);
        MovieHistoryDao.createTable(db, ifNotExists);
        SearchHisWordDao.createTable(db, ifNotExists);
        UserDao.createTable(db, ifNotExists);
        VideoDownloadDao.createTable(db, ifNotExists);
    }

    public DaoMaster(Database db) {
        super(db, SCHEMA_VERSION);
        // Each DAO must be registered here; otherwise DaoSession's lookup in daoConfigMap finds no
        // config for it.
        registerDaoClass(MovieDownloadDao.class);
        registerDaoClass(MovieHistoryDao.class);
        registerDaoClass(SearchHisWordDao.class);
        registerDaoClass(UserDao.class);
        registerDaoClass(VideoDownloadDao.class);
    }

    public DaoSession newSession() {
        // Session scope: an entity loaded twice by the same key within this session comes back as
        // the same object.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }

    /** Creates the schema on the first open. */
    public static class OpenHelper extends DatabaseOpenHelper {
        public OpenHelper(Context context, String name) {
            super(context, name, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            // false, because the file is new at this point, so no table can exist yet and a plain
            // CREATE TABLE is expected to succeed.
            createAllTables(db, false);
        }
    }
}
