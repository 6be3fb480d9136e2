/*
 * Maps PermissionDb to the SQLite table user_permissions through greenDAO's AbstractDao, with the
 * Long id as key. Properties fixes each field's column index and name, and createTable, bindValues
 * and both readEntity methods must keep that same order: id, name, allowed, on_upgrade. Booleans
 * are stored as INTEGER 1 or 0 and read back as true for any non-zero value. After an insert,
 * updateKeyAfterInsert copies the new row id onto the entity.
 */
package com.bravatix.models;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

public class PermissionDbDao extends AbstractDao<PermissionDb, Long> {

    public static final String TABLENAME = "user_permissions";

    /**
     * Properties of entity PermissionDb.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Arguments are ordinal, type, field name, primary-key flag and column name; the ordinals
         * match the bind and cursor positions used below.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");;
        public final static Property Allowed = new Property(2, boolean.class, "allowed", false, "ALLOWED");
        public final static Property On_upgrade = new Property(3, boolean.class, "on_upgrade", false, "ON_UPGRADE");
    }

    public PermissionDbDao(DaoConfig config) {
        // Builds the DAO without a session.
        super(config, null);
    }

    public PermissionDbDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists the statement becomes CREATE TABLE IF NOT EXISTS, so running it against
        // an existing table does not fail.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // NAME is NOT NULL and UNIQUE, so the database rejects a second row with the same name.
        db.execSQL("CREATE TABLE " + constraint + "'" + TABLENAME + "' (" +
                "'_id' INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "'NAME' TEXT NOT NULL UNIQUE ," + // 1: name
                "'ALLOWED' INTEGER NOT NULL ," + // 2: allowed
                "'ON_UPGRADE' INTEGER NOT NULL );"); // 3: on_upgrade
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'" + TABLENAME + "'";
        db.execSQL(sql);
    }

    @Override
    public void bindValues(SQLiteStatement stmt, PermissionDb entity) {
        // Clearing first stops a value bound for an earlier entity on a reused statement from
        // staying in slot 1 when this id is null; the id then stays unbound, so AUTOINCREMENT
        // assigns the key.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // Name must be non-null, because the column is NOT NULL and SQLiteStatement.bindString
        // rejects null with IllegalArgumentException.
        stmt.bindString(2, entity.getName());
        stmt.bindLong(3, entity.getAllowed() ? 1L: 0L);
        stmt.bindLong(4, entity.getOn_upgrade() ? 1L: 0L);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads the key from the first column at offset, giving null for a NULL value.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public PermissionDb readEntity(Cursor cursor, int offset) {
        // Columns are read at offset plus 0 to 3, so a cursor row that has other columns first can
        // be read by passing their count as offset.
        PermissionDb entity = new PermissionDb(
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.getString(offset + 1), // name
                cursor.getShort(offset + 2) != 0, // allowed
                cursor.getShort(offset + 3) != 0 // on_upgrade
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, PermissionDb entity, int offset) {
        // Fills an existing instance in place, using the same column order as the constructing
        // readEntity.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setName(cursor.getString(offset + 1));
        entity.setAllowed(cursor.getShort(offset + 2) != 0);
        entity.setOn_upgrade(cursor.getShort(offset + 3) != 0);
    }

    @Override
    public Long updateKeyAfterInsert(PermissionDb entity, long rowId) {
        // Stores the SQLite row id as the entity key so that later updates and deletes address the
        // inserted row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(PermissionDb entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean isEntityUpdateable() {
        return true;
    }
}
