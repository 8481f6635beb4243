/*
 * Maps BankName objects to and from rows of a two-column table: the key id in _id and the name in
 * NAME. Writes bind the entity's fields by position into prepared statements. Reads take the two
 * columns starting at a given cursor offset. After an insert, the new row id is written back into
 * the entity.
 */
package com.selvabex.tourism.greendao.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.nordazo.huiyou.DB.Entity.BankName;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO of table BANK_NAME (the distinct bank names).
 */
public class BankNameDao extends AbstractDao<BankName, Long> {

    public static final String TABLENAME = "BANK_NAME";

    public static class Properties {
        /**
         * Ordinals 0 and 1 set the column order that the bind indexes 1 and 2 and the read offsets
         * follow.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
    }

    public BankNameDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, BankName entity) {
        // Bindings are cleared first, so a null id or name stays unbound and is stored as SQL NULL
        // rather than as the previous entity's value.
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, BankName entity) {
        // Same bindings as the DatabaseStatement form, used for the plain SQLiteStatement path;
        // the two overloads must stay in step.
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset) ? null : cursor.getLong(offset);
    }

    @Override
    public BankName readEntity(Cursor cursor, int offset) {
        return new BankName(cursor.isNull(offset) ? null : cursor.getLong(offset),
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
    }

    @Override
    public void readEntity(Cursor cursor, BankName entity, int offset) {
        entity.setId(cursor.isNull(offset) ? null : cursor.getLong(offset));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
    }

    @Override
    protected final Long updateKeyAfterInsert(BankName entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(BankName entity) {
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(BankName entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
