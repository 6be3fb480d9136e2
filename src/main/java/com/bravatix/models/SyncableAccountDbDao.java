/*
 * greenDAO data access object that maps SyncableAccountDb to the syncable_accounts table. For each
 * field, column position, Properties ordinal, cursor offset and bind index minus one are the same
 * number, from 0 for _id to 7 for CONFIRMATION_REQUIRED, so a change to the column list must be
 * made in all of them together. Booleans are stored as INTEGER 0 or 1 and read back as true for
 * any nonzero value, and nulls pass through as SQL NULL.
 */
package com.bravatix.models;

import de.greenrobot.dao.internal.DaoConfig;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;

public class SyncableAccountDbDao extends AbstractDao<SyncableAccountDb, Long> {

    public static final String TABLENAME = "syncable_accounts";

    public SyncableAccountDbDao(DaoConfig config) {
        super(config, null);
    }

    public SyncableAccountDbDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists the statement becomes CREATE TABLE IF NOT EXISTS, so running it on an
        // existing table does nothing instead of failing. _id is INTEGER PRIMARY KEY and therefore
        // SQLite's rowid, and AUTOINCREMENT keeps ids of deleted rows from being reused.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "'" + TABLENAME + "' (" +
                "'_id' INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "'ACCOUNT_TYPE' TEXT," + // 1: account_type
                "'ACCOUNT_NAME' TEXT," + // 2: account_name
                "'LABEL' TEXT," + // 3: label
                "'SYNC' INTEGER," + // 4: sync
                "'COUNT' INTEGER," + // 5: count
                "'READ_ONLY' INTEGER," + // 6: read_only
                "'CONFIRMATION_REQUIRED' INTEGER);"); // 7: confirmation_required
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists the drop also succeeds when the table is absent.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'" + TABLENAME + "'";
        db.execSQL(sql);
    }

    @Override
    public void bindValues(SQLiteStatement stmt, SyncableAccountDb entity) {
        // Clearing first means each field skipped below for being null is bound as NULL instead of
        // keeping a value from an earlier entity on the reused statement. Bind positions start at
        // 1, so each index is the column ordinal plus one: account_name, ordinal 2, binds at 3.
        stmt.clearBindings();

        // A null id leaves _id as NULL, so on insert SQLite assigns the key.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String account_type = entity.getAccount_type();
        if (account_type != null) {
            stmt.bindString(2, account_type);
        }

        String account_name = entity.getAccount_name();
        if (account_name != null) {
            stmt.bindString(3, account_name);
        }

        String label = entity.getLabel();
        if (label != null) {
            stmt.bindString(4, label);
        }

        Boolean sync = entity.getSync();
        if (sync != null) {
            stmt.bindLong(5, sync ? 1L : 0L);
        }

        Integer count = entity.getCount();
        if (count != null) {
            stmt.bindLong(6, count);
        }

        Boolean read_only = entity.getRead_only();
        if (read_only != null) {
            stmt.bindLong(7, read_only ? 1L : 0L);
        }

        // getConfirmation_required never returns null, so this column is always bound as 0 or 1.
        Boolean confirmation_required = entity.getConfirmation_required();
        if (confirmation_required != null) {
            stmt.bindLong(8, confirmation_required ? 1L : 0L);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns begin in the cursor, which is past 0 when the
        // query returns other columns first.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public SyncableAccountDb readEntity(Cursor cursor, int offset) {
        // Any nonzero SYNC, READ_ONLY or CONFIRMATION_REQUIRED value reads as true; a NULL column
        // gives a null field.
        SyncableAccountDb entity = new SyncableAccountDb( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // account_type
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // account_name
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // label
                cursor.isNull(offset + 4) ? null : cursor.getShort(offset + 4) != 0, // sync
                cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5), // count
                cursor.isNull(offset + 6) ? null : cursor.getShort(offset + 6) != 0, // read_only
                cursor.isNull(offset + 7) ? null : cursor.getShort(offset + 7) != 0 // confirmation_required
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, SyncableAccountDb entity, int offset) {
        // Refills an existing entity in the same column order instead of building a new one.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setAccount_type(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setAccount_name(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setLabel(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setSync(cursor.isNull(offset + 4) ? null : cursor.getShort(offset + 4) != 0);
        entity.setCount(cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5));
        entity.setRead_only(cursor.isNull(offset + 6) ? null : cursor.getShort(offset + 6) != 0);
        entity.setConfirmation_required(cursor.isNull(offset + 7) ? null : cursor.getShort(offset + 7) != 0);
    }

    @Override
    public Long updateKeyAfterInsert(SyncableAccountDb entity, long rowId) {
        // The new rowid is the _id value because _id is the INTEGER PRIMARY KEY; so after the
        // insert in createOrUpdate, dbObj carries its id.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(SyncableAccountDb entity) {
        // A null entity gives a null key instead of throwing.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean isEntityUpdateable() {
        // Returning true lets greenDAO run update statements for this entity, as createOrUpdate
        // and turnOffSyncByAccountType do.
        return true;
    }

    /**
     * Properties of entity SyncableAccountDb.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Arguments are ordinal, Java type, field name, primary-key flag and column name; the
         * queries in SyncableAccountDb build their WHERE clauses from these.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Account_type = new Property(1, String.class, "account_type", false, "ACCOUNT_TYPE");
        public final static Property Account_name = new Property(2, String.class, "account_name", false, "ACCOUNT_NAME");
        public final static Property Label = new Property(3, String.class, "label", false, "LABEL");
        public final static Property Sync = new Property(4, Boolean.class, "sync", false, "SYNC");
        public final static Property Count = new Property(5, Integer.class, "count", false, "COUNT");
        public final static Property Read_only = new Property(6, Boolean.class, "read_only", false, "READ_ONLY");
        public final static Property Confirmation_required = new Property(7, Boolean.class, "confirmation_required", false, "CONFIRMATION_REQUIRED");
    }

}
