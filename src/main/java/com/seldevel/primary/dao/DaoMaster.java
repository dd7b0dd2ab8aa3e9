/*
 * Entry point to the app's local SQLite database through greenDAO. It registers the two DAO
 * classes, creates or drops their tables together, and hands out DaoSession objects built from its
 * DAO configs. A caller opens a database with DevOpenHelper, or with its own OpenHelper subclass,
 * wraps it in a DaoMaster and calls newSession to get the DAOs. Raising SCHEMA_VERSION sends an
 * existing database file through onUpgrade.
 */
package com.seldevel.primary.dao;

import android.content.Context;
import android.util.Log;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * Master of DAO (schema version 1): knows all DAOs of the app's database, written in the shape
 * of the greenDAO generator's output.
 */
public class DaoMaster extends AbstractDaoMaster {
    /**
     * Passed to both the master and the open helper; a database file with a lower stored version
     * triggers onUpgrade.
     */
    public static final int SCHEMA_VERSION = 1;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(Database db, boolean ifNotExists) {
        // Every entity's table is created here. A new entity needs a line in this method, in
        // dropAllTables, in the constructor and in DaoSession.
        DownloadInfoDaoDao.createTable(db, ifNotExists);
        UserAnswerDaoDao.createTable(db, ifNotExists);
    }

    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(Database db, boolean ifExists) {
        DownloadInfoDaoDao.dropTable(db, ifExists);
        UserAnswerDaoDao.dropTable(db, ifExists);
    }

    /**
     * registerDaoClass fills daoConfigMap. A DAO that is not registered here has no config, so
     * DaoSession's lookup of it returns null and the clone call fails.
     */
    public DaoMaster(Database db) {
        super(db, SCHEMA_VERSION);
        registerDaoClass(DownloadInfoDaoDao.class);
        registerDaoClass(UserAnswerDaoDao.class);
    }

    public DaoSession newSession() {
        // Session scope caches entities by key within the session, so loading the same id twice
        // returns the same object.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }

    /**
     * Opens the database at SCHEMA_VERSION and creates every table when the file is new.
     */
    public static abstract class OpenHelper extends DatabaseOpenHelper {
        public OpenHelper(Context context, String name) {
            super(context, name, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            // false is passed because the file is new, so the tables cannot already exist.
            createAllTables(db, false);
        }
    }

    /**
     * On a schema upgrade all tables are dropped and created again, so locally kept rows
     * (download records, unsent mock-exam answers) are lost.
     */
    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name) {
            super(context, name);
        }

        @Override
        public void onUpgrade(Database db, int oldVersion, int newVersion) {
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            // IF EXISTS lets the upgrade go ahead even when a table is missing; every row is gone
            // before onCreate rebuilds the tables.
            dropAllTables(db, true);
            onCreate(db);
        }
    }

}
