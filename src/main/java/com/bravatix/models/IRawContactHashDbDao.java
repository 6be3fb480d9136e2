/*
 * Maps IRawContactHashDb records to the irawcontacts_hash SQLite table for greenDAO. createTable
 * and dropTable manage the schema, and bindValues writes an entity into a prepared statement. The
 * readKey and readEntity methods read a cursor row back, and updateKeyAfterInsert stores the new
 * row id on the entity. Column positions 0, 1 and 2 are shared by the schema, the Properties
 * ordinals, the statement bindings (shifted by one) and the cursor offsets, so they must change
 * together.
 */
package com.bravatix.models;

import de.greenrobot.dao.internal.DaoConfig;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;

/**
 * DAO for table "IRAWCONTACTS_HASH".
 */
public class IRawContactHashDbDao extends AbstractDao<IRawContactHashDb, Long> {

    public static final String TABLENAME = "irawcontacts_hash";

    /**
     * Properties of entity IRawContactHashDb.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each Property gives the column ordinal, the Java type, the field name, whether it is the
         * primary key, and the column name used in queries.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Irawcontact_id = new Property(1, String.class, "irawcontact_id", false, "IRAWCONTACT_ID");
        public final static Property Hash = new Property(2, String.class, "hash", false, "HASH");
    }
    

    public IRawContactHashDbDao(DaoConfig config) {
        super(config, null);
    }
    
    public IRawContactHashDbDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // IRAWCONTACT_ID is UNIQUE, so a second row for the same raw contact fails on insert,
        // while HASH may repeat. Both columns are NOT NULL, so an entity needs both values set
        // before it is inserted.
        db.execSQL("CREATE TABLE " + constraint + "'irawcontacts_hash' (" + //
                "'_id' INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "'IRAWCONTACT_ID' TEXT NOT NULL UNIQUE ," + // 1: irawcontact_id
                "'HASH' TEXT NOT NULL );"); // 2: hash
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'irawcontacts_hash'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    public void bindValues(SQLiteStatement stmt, IRawContactHashDb entity) {
        // Clearing first stops a value from an earlier entity on a reused statement from leaking
        // into this one.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id leaves parameter 1 unbound, so SQLite assigns the key on insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // Parameters are 1-based, so property ordinals 1 and 2 bind at positions 2 and 3.
        stmt.bindString(2, entity.getIrawcontact_id());
        stmt.bindString(3, entity.getHash());
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is column 0 relative to offset, so the DAO can read entities from a cursor that
        // holds columns of several tables.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public IRawContactHashDb readEntity(Cursor cursor, int offset) {
        IRawContactHashDb entity = new IRawContactHashDb( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getString(offset + 1), // irawcontact_id
            cursor.getString(offset + 2) // hash
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, IRawContactHashDb entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setIrawcontact_id(cursor.getString(offset + 1));
        entity.setHash(cursor.getString(offset + 2));
     }
    
    /** @inheritdoc */
    @Override
    public Long updateKeyAfterInsert(IRawContactHashDb entity, long rowId) {
        // With an INTEGER PRIMARY KEY column the row id is the _id value, so it is copied straight
        // into the entity.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(IRawContactHashDb entity) {
        // A null entity yields a null key rather than an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean isEntityUpdateable() {
        return true;
    }
    
}
