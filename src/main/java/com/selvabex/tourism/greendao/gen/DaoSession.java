/*
 * greenDAO session that creates and registers the DAOs for the bank and BankName entities. The
 * constructor copies each DAO's config from the map the caller supplies and gives each copy an
 * identity scope of the requested type. It then creates both DAOs and registers them by entity
 * class, so the base session can route entity operations to them. clear empties both identity
 * scopes.
 */
package com.selvabex.tourism.greendao.gen;

import com.nordazo.huiyou.DB.Entity.BankName;
import com.nordazo.huiyou.DB.Entity.bank;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

public class DaoSession extends AbstractDaoSession {

    private final DaoConfig bankDaoConfig;
    private final DaoConfig bankNameDaoConfig;


    private final bankDao bankDao;
    private final BankNameDao bankNameDao;//银行卡名称



    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>,
            DaoConfig> daoConfigMap) {
        super(db);

        // The map must hold both DAO classes, or get returns null and clone throws; cloning gives
        // this session its own identity scope.
        bankDaoConfig = daoConfigMap.get(bankDao.class).clone();
        bankDaoConfig.initIdentityScope(type);

        bankNameDaoConfig  = daoConfigMap.get(BankNameDao.class).clone();
        bankNameDaoConfig.initIdentityScope(type);

        bankDao = new bankDao(bankDaoConfig, this);
        bankNameDao = new BankNameDao(bankNameDaoConfig, this);


        registerDao(bank.class, bankDao);
        registerDao(BankName.class, bankNameDao);
    }

    public void clear() {
        bankDaoConfig.clearIdentityScope();
        bankNameDaoConfig.clearIdentityScope();
    }

    public bankDao getBankDao() {
        return bankDao;
    }

    public BankNameDao getBankNameDao() {
        return bankNameDao;
    }


}
