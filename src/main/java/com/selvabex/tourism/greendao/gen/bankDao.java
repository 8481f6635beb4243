/*
 * Maps the bank entity to the BANK table for greenDAO, using four columns: an id key plus
 * bank_code, bank_name and branch. The bindValues overloads copy entity fields into statement
 * parameters 1 to 4 in column order. readEntity builds a new entity from a cursor row, or refills
 * an existing one, starting at a given column offset. The key methods let the framework read the
 * id, store the new row id after an insert, and tell unsaved entities from saved ones. Property
 * ordinals, bind positions and cursor offsets all follow the same column order, so reordering one
 * means reordering all.
 */
package com.selvabex.tourism.greendao.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.nordazo.huiyou.DB.Entity.bank;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 *
 * 映射表的操作
 */

public class bankDao extends AbstractDao<bank, Long> {

    public static final String TABLENAME = "BANK";

    /**
     * Properties of entity bank.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 is the primary key; its column name is lowercase "id", unlike the uppercase
         * names of the other three columns.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "id");
        public final static Property Bank_code = new Property(1, String.class, "bank_code", false, "BANK_CODE");
        public final static Property Bank_name = new Property(2, String.class, "bank_name", false, "BANK_NAME");
        public final static Property Branch = new Property(3, String.class, "branch", false, "BRANCH");
    }


    public bankDao(DaoConfig config) {
        super(config);
    }
    
    public bankDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, bank entity) {
        // Clearing first matters because statements are reused; a null field is then simply left
        // unbound, which SQLite binds as NULL.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String bank_code = entity.getBank_code();
        if (bank_code != null) {
            stmt.bindString(2, bank_code);
        }
 
        String bank_name = entity.getBank_name();
        if (bank_name != null) {
            stmt.bindString(3, bank_name);
        }
 
        String branch = entity.getBranch();
        if (branch != null) {
            stmt.bindString(4, branch);
        }
    }

    /**
     * Same steps as the DatabaseStatement overload; the two must stay identical so either
     * statement type writes the same row.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, bank entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String bank_code = entity.getBank_code();
        if (bank_code != null) {
            stmt.bindString(2, bank_code);
        }
 
        String bank_name = entity.getBank_name();
        if (bank_name != null) {
            stmt.bindString(3, bank_name);
        }
 
        String branch = entity.getBranch();
        if (branch != null) {
            stmt.bindString(4, branch);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The offset says where this entity's columns begin in the row; with offset 4, for
        // example, the id is read from column 4.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    
    
    /** @inheritdoc */
    @Override
    public bank readEntity(Cursor cursor, int offset) {
        // Constructor arguments follow column order: id, bank_code, bank_name, branch; a SQL NULL
        // in any column becomes a Java null.
        bank entity = new bank( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // bank_code
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // bank_name
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3) // branch
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, bank entity, int offset) {
        // Fills an existing instance in place instead of creating a new one, so references already
        // held to it see the fresh values.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setBank_code(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setBank_name(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setBranch(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(bank entity, long rowId) {
        // Stores the SQLite row id as the entity's id, so hasKey returns true for this entity
        // afterwards.
        entity.setId(rowId);
        return rowId;
    }
    @Override
    public Long getKey(bank entity) {
        // A null entity yields a null key here, while hasKey below calls getId without a null
        // check.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(bank entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true allows greenDAO to run updates on existing bank rows.
        return true;
    }

}
