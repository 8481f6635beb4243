/*
 * Sets up the schema-version-1 DAO set over a plain Android database by registering two DAO
 * classes, and hands out sessions that share their configurations.
 */
package com.selvabex.tourism.greendao.gen;

import android.database.sqlite.SQLiteDatabase;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * The DAOs of bank.db. Its tables are made by GreenDaoManager from the shipped bank list.
 */
public class DaoMaster extends AbstractDaoMaster {
    public static final int SCHEMA_VERSION = 1;

    public DaoMaster(SQLiteDatabase db) {
        super(new StandardDatabase(db), SCHEMA_VERSION);
        registerDaoClass(bankDao.class);
        registerDaoClass(BankNameDao.class);
    }

    @Override
    public DaoSession newSession() {
        // With no argument, each session gets a session-wide identity scope, so loading one key
        // twice in a session returns the same entity object.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    @Override
    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }
}
