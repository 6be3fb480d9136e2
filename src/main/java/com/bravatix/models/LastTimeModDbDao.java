package com.bravatix.models;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "last_time_mod": the last server modification time fetched per item.
 */
public class LastTimeModDbDao extends AbstractDao<LastTimeModDb, Long> {

    public static final String TABLENAME = "last_time_mod";

    /**
     * Properties of entity LastTimeModDb. The ordinal is the column index; the bind position is ordinal + 1.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Iuid = new Property(1, String.class, "iuid", false, "IUID");
        public final static Property Type = new Property(2, String.class, "type", false, "TYPE");
        public final static Property Time_last_mod = new Property(3, Long.class, "time_last_mod", false, "TIME_LAST_MOD");
    }

    public LastTimeModDbDao(DaoConfig config) {
        super(config);
    }

    public LastTimeModDbDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "'last_time_mod' (" + //
                "'_id' INTEGER PRIMARY KEY AUTOINCREMENT," + // 0: id
                "'IUID' TEXT," + // 1: iuid
                "'TYPE' TEXT," + // 2: type
                "'TIME_LAST_MOD' INTEGER);"); // 3: time_last_mod
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'last_time_mod'";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, LastTimeModDb entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String iuid = entity.getIuid();
        if (iuid != null) {
            stmt.bindString(2, iuid);
        }

        String type = entity.getType();
        if (type != null) {
            stmt.bindString(3, type);
        }

        Long time_last_mod = entity.getTime_last_mod();
        if (time_last_mod != null) {
            stmt.bindLong(4, time_last_mod);
        }
    }

    @Override
    protected Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    protected LastTimeModDb readEntity(Cursor cursor, int offset) {
        return new LastTimeModDb( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0),
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1),
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2),
            cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3)
        );
    }

    @Override
    protected void readEntity(Cursor cursor, LastTimeModDb entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setIuid(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setType(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setTime_last_mod(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
    }

    @Override
    protected Long updateKeyAfterInsert(LastTimeModDb entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    @Override
    protected Long getKey(LastTimeModDb entity) {
        return entity != null ? entity.getId() : null;
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }
}
