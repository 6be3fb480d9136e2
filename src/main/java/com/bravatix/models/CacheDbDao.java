/*
 * Maps CacheDb objects to the data_cache SQLite table for greenDAO's AbstractDao: it creates,
 * drops and patches the table, binds an entity's fields to insert and update statements, and reads
 * entities back from cursor rows. Properties, createTable, bindValues and both readEntity methods
 * share one column order. Position n in a row is Property ordinal n and statement bind index n +
 * 1. The id column is the key: readKey reads it, updateKeyAfterInsert writes it back after an
 * insert, and isEntityUpdateable returning true lets greenDAO update rows in place.
 */
package com.bravatix.models;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "data_cache".
 */
public class CacheDbDao extends AbstractDao<CacheDb, Long> {

    public static final String TABLENAME = "data_cache";

    /**
     * Properties of entity CacheDb.
     */
    public static class Properties {
        /**
         * Ordinals 0 to 6 are the column positions that readEntity reads at offset + ordinal and
         * that bindValues binds at ordinal + 1. Id is the primary key, stored in the _id column.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Api_type = new Property(1, String.class, "api_type", false, "API_TYPE");
        public final static Property Key = new Property(2, String.class, "key", false, "KEY");
        public final static Property Data = new Property(3, String.class, "data", false, "DATA");
        public final static Property Time_updated = new Property(4, Long.class, "time_updated", false, "TIME_UPDATED");
        public final static Property Time_expires = new Property(5, Long.class, "time_expires", false, "TIME_EXPIRES");
        public final static Property Hash = new Property(6, String.class, "hash", false, "HASH");
    }

    /**
     * Passes a null DaoSession to AbstractDao; the second constructor supplies one.
     */
    public CacheDbDao(DaoConfig config) {
        super(config, null);
    }
    
    public CacheDbDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }


    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS 'data_cache'
        // (...), so calling it on an existing table does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // DATA is the only column declared NOT NULL. Because _id is INTEGER PRIMARY KEY, it is
        // SQLite's rowid, so the row id an insert returns is the key.
        db.execSQL("CREATE TABLE " + constraint + "'data_cache' (" +
                "'_id' INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "'API_TYPE' TEXT," + // 1: api_type
                "'KEY' TEXT," + // 2: key
                "'DATA' TEXT NOT NULL ," + // 3: data
                "'TIME_UPDATED' INTEGER," + // 4: time_updated
                "'TIME_EXPIRES' INTEGER," + // 5: time_expires
                "'HASH' TEXT);"); // 6: hash
    }

    /**
     * Adds the HASH column to a data_cache table of an older version when it is missing; true when
     * the table has the column afterwards, false on an error.
     */
    public static boolean addHashToCacheTable(SQLiteDatabase db) {
        try {
            android.database.Cursor columns = db.rawQuery("PRAGMA table_info('data_cache')", null);
            try {
                while (columns.moveToNext()) {
                    // The name comparison ignores case, so a column spelled hash or Hash also
                    // counts as present and no second column is added.
                    if ("HASH".equalsIgnoreCase(columns.getString(columns.getColumnIndex("name")))) {
                        return true;
                    }
                }
            } finally {
                // Closing in finally releases the cursor both on the early return and before the
                // ALTER TABLE runs.
                columns.close();
            }
            // Reached only when no column matched. Existing rows get NULL in the new HASH column.
            db.execSQL("ALTER TABLE 'data_cache' ADD COLUMN 'HASH' TEXT;");
            return true;
        } catch (Exception e) {
            // Any failure in the query or the ALTER, such as a missing table, is returned as false
            // rather than thrown.
            return false;
        }
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'data_cache'";
        db.execSQL(sql);
    }

    /**
     * @inheritdoc
     */
    @Override
    public void bindValues(SQLiteStatement stmt, CacheDb entity) {
        // Clearing first makes every parameter skipped below bind as NULL instead of keeping a
        // value from an earlier binding.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String api_type = entity.getApi_type();
        if (api_type != null) {
            stmt.bindString(2, api_type);
        }
 
        String key = entity.getKey();
        if (key != null) {
            stmt.bindString(3, key);
        }
        // data is bound with no null check, so an entity must have data set before it is saved
        // into the NOT NULL DATA column.
        stmt.bindString(4, entity.getData());
 
        Long time_updated = entity.getTime_updated();
        if (time_updated != null) {
            stmt.bindLong(5, time_updated);
        }
 
        Long time_expires = entity.getTime_expires();
        if (time_expires != null) {
            stmt.bindLong(6, time_expires);
        }
 
        String hash = entity.getHash();
        if (hash != null) {
            stmt.bindString(7, hash);
        }
    }

    /**
     * @inheritdoc
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor row, and column offset + 0 is
        // _id.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /**
     * @inheritdoc
     */
    @Override
    public CacheDb readEntity(Cursor cursor, int offset) {
        // Uses the seven-argument constructor so the stored HASH is kept as read instead of being
        // recomputed from data. DATA is read without a null check because its column is NOT NULL.
        CacheDb entity = new CacheDb(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // api_type
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // key
            cursor.getString(offset + 3), // data
            cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4), // time_updated
            cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5), // time_expires
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6) // hash
        );
        return entity;
    }
     
    /**
     * @inheritdoc
     */
    @Override
    public void readEntity(Cursor cursor, CacheDb entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setApi_type(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setKey(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setData(cursor.getString(offset + 3));
        entity.setTime_updated(cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4));
        entity.setTime_expires(cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5));
        // Runs after setData, which has already hashed DATA. The stored HASH therefore replaces
        // that value, and a NULL column leaves hash null.
        entity.setHash(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
     }
    
    /**
     * @inheritdoc
     */
    @Override
    public Long updateKeyAfterInsert(CacheDb entity, long rowId) {
        // For this table the row id SQLite returns equals _id, so after this the entity carries
        // its key.
        entity.setId(rowId);
        return rowId;
    }
    
    /**
     * @inheritdoc
     */
    @Override
    public Long getKey(CacheDb entity) {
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
