package com.bravatix.models;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "activity_logs": the activity log (calls, shares, notices ...) kept on the device.
 */
public class ActivityLogsDbDao extends AbstractDao<ActivityLogsDb, Long> {

    public static final String TABLENAME = "activity_logs";

    /**
     * Properties of entity ActivityLogsDb. The ordinal is the column index; the bind position is ordinal + 1.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Activity_type = new Property(1, String.class, "activity_type", false, "activity_type");
        public final static Property With_whom = new Property(2, String.class, "with_whom", false, "with_whom");
        public final static Property With_whom_icontactid = new Property(3, String.class, "with_whom_icontactid", false, "with_whom_icontactid");
        public final static Property Start_time = new Property(4, Long.class, "start_time", false, "start_time");
        public final static Property End_time = new Property(5, Long.class, "end_time", false, "end_time");
        public final static Property Owner = new Property(6, String.class, "owner", false, "owner");
        public final static Property Meta_data = new Property(7, String.class, "meta_data", false, "meta_data_json");
        public final static Property Data0 = new Property(8, String.class, "data0", false, "data0");
        public final static Property Data1 = new Property(9, String.class, "data1", false, "data1");
        public final static Property Data2 = new Property(10, String.class, "data2", false, "data2");
        public final static Property Data3 = new Property(11, String.class, "data3", false, "data3");
        public final static Property Data4 = new Property(12, String.class, "data4", false, "data4");
        public final static Property Link = new Property(13, String.class, "link", false, "link");
        public final static Property Is_private = new Property(14, Boolean.class, "is_private", false, "is_private");
        public final static Property Deleted = new Property(15, Boolean.class, "deleted", false, "deleted");
    }

    public ActivityLogsDbDao(DaoConfig config) {
        super(config);
    }

    public ActivityLogsDbDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "'activity_logs' (" + //
                "'_id' INTEGER PRIMARY KEY AUTOINCREMENT," + // 0: id
                "'activity_type' TEXT," + // 1: activity_type
                "'with_whom' TEXT," + // 2: with_whom
                "'with_whom_icontactid' TEXT," + // 3: with_whom_icontactid
                "'start_time' INTEGER," + // 4: start_time
                "'end_time' INTEGER," + // 5: end_time
                "'owner' TEXT," + // 6: owner
                "'meta_data_json' TEXT," + // 7: meta_data
                "'data0' TEXT," + // 8: data0
                "'data1' TEXT," + // 9: data1
                "'data2' TEXT," + // 10: data2
                "'data3' TEXT," + // 11: data3
                "'data4' TEXT," + // 12: data4
                "'link' TEXT," + // 13: link
                "'is_private' INTEGER," + // 14: is_private
                "'deleted' INTEGER);"); // 15: deleted
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'activity_logs'";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, ActivityLogsDb entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String activity_type = entity.getActivity_type();
        if (activity_type != null) {
            stmt.bindString(2, activity_type);
        }

        String with_whom = entity.getWith_whom();
        if (with_whom != null) {
            stmt.bindString(3, with_whom);
        }

        String with_whom_icontactid = entity.getWith_whom_icontactid();
        if (with_whom_icontactid != null) {
            stmt.bindString(4, with_whom_icontactid);
        }

        Long start_time = entity.getStart_time();
        if (start_time != null) {
            stmt.bindLong(5, start_time);
        }

        Long end_time = entity.getEnd_time();
        if (end_time != null) {
            stmt.bindLong(6, end_time);
        }

        String owner = entity.getOwner();
        if (owner != null) {
            stmt.bindString(7, owner);
        }

        String meta_data = entity.getMeta_data();
        if (meta_data != null) {
            stmt.bindString(8, meta_data);
        }

        String data0 = entity.getData0();
        if (data0 != null) {
            stmt.bindString(9, data0);
        }

        String data1 = entity.getData1();
        if (data1 != null) {
            stmt.bindString(10, data1);
        }

        String data2 = entity.getData2();
        if (data2 != null) {
            stmt.bindString(11, data2);
        }

        String data3 = entity.getData3();
        if (data3 != null) {
            stmt.bindString(12, data3);
        }

        String data4 = entity.getData4();
        if (data4 != null) {
            stmt.bindString(13, data4);
        }

        String link = entity.getLink();
        if (link != null) {
            stmt.bindString(14, link);
        }

        Boolean is_private = entity.getIs_private();
        if (is_private != null) {
            stmt.bindLong(15, is_private ? 1L : 0L);
        }

        Boolean deleted = entity.getDeleted();
        if (deleted != null) {
            stmt.bindLong(16, deleted ? 1L : 0L);
        }
    }

    @Override
    protected Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    protected ActivityLogsDb readEntity(Cursor cursor, int offset) {
        return new ActivityLogsDb( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0),
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1),
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2),
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3),
            cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4),
            cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5),
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6),
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7),
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8),
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9),
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10),
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11),
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12),
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13),
            cursor.isNull(offset + 14) ? null : cursor.getShort(offset + 14) != 0,
            cursor.isNull(offset + 15) ? null : cursor.getShort(offset + 15) != 0
        );
    }

    @Override
    protected void readEntity(Cursor cursor, ActivityLogsDb entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setActivity_type(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setWith_whom(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setWith_whom_icontactid(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setStart_time(cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4));
        entity.setEnd_time(cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5));
        entity.setOwner(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setMeta_data(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setData0(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setData1(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setData2(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setData3(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setData4(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setLink(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setIs_private(cursor.isNull(offset + 14) ? null : cursor.getShort(offset + 14) != 0);
        entity.setDeleted(cursor.isNull(offset + 15) ? null : cursor.getShort(offset + 15) != 0);
    }

    @Override
    protected Long updateKeyAfterInsert(ActivityLogsDb entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    @Override
    protected Long getKey(ActivityLogsDb entity) {
        return entity != null ? entity.getId() : null;
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }
}
