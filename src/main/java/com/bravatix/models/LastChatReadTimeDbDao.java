package com.bravatix.models;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "last_chat_read_time": when the user last read each chat or comment thread.
 */
public class LastChatReadTimeDbDao extends AbstractDao<LastChatReadTimeDb, Long> {

    public static final String TABLENAME = "last_chat_read_time";

    /**
     * Properties of entity LastChatReadTimeDb. The ordinal is the column index; the bind position is ordinal + 1.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property For_whom_iuid = new Property(1, String.class, "for_whom_iuid", false, "FOR_WHOM_IUID");
        public final static Property Last_read_time = new Property(2, Long.class, "last_read_time", false, "LAST_READ_TIME");
    }

    public LastChatReadTimeDbDao(DaoConfig config) {
        super(config);
    }

    public LastChatReadTimeDbDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "'last_chat_read_time' (" + //
                "'_id' INTEGER PRIMARY KEY AUTOINCREMENT," + // 0: id
                "'FOR_WHOM_IUID' TEXT," + // 1: for_whom_iuid
                "'LAST_READ_TIME' INTEGER);"); // 2: last_read_time
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'last_chat_read_time'";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, LastChatReadTimeDb entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String for_whom_iuid = entity.getFor_whom_iuid();
        if (for_whom_iuid != null) {
            stmt.bindString(2, for_whom_iuid);
        }

        Long last_read_time = entity.getLast_read_time();
        if (last_read_time != null) {
            stmt.bindLong(3, last_read_time);
        }
    }

    @Override
    protected Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    protected LastChatReadTimeDb readEntity(Cursor cursor, int offset) {
        return new LastChatReadTimeDb( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0),
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1),
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2)
        );
    }

    @Override
    protected void readEntity(Cursor cursor, LastChatReadTimeDb entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setFor_whom_iuid(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setLast_read_time(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
    }

    @Override
    protected Long updateKeyAfterInsert(LastChatReadTimeDb entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    @Override
    protected Long getKey(LastChatReadTimeDb entity) {
        return entity != null ? entity.getId() : null;
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }
}
