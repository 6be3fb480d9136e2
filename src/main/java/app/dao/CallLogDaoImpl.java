package app.dao;

import android.database.Cursor;

import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.contacts.connection.MultiEntityInsertAdapter;
import app.feed.query.CallLogDao;
import app.feed.query.CleanupStatement;

import com.bravatix.models.IContact;
import com.bravatix.models.ICallLog;
import com.bravatix.repository.AppDatabaseV2;
import com.bravatix.utils.GsonProvider;

import java.util.ArrayList;
import java.util.List;

/**
 * Generated-style implementation of CallLogDao over the call_logs table. A row's _id is the call's
 * time in microseconds; with_whom and owner hold the contacts as JSON.
 */
public final class CallLogDaoImpl implements CallLogDao {
    public final AppDatabaseV2 database;
    /** INSERT OR REPLACE INTO call_logs. */
    public final MultiEntityInsertAdapter insertAdapter;
    /** Deletes the rows marked deleted. */
    public final CleanupStatement purgeStatement;
    /** Marks one row deleted. */
    public final CleanupStatement softDeleteStatement;
    /** Deletes every row. */
    public final CleanupStatement deleteAllStatement;
    /** Deletes the ? oldest rows. */
    public final CleanupStatement trimStatement;

    public CallLogDaoImpl(AppDatabaseV2 database) {
        this.database = database;
        this.insertAdapter = new MultiEntityInsertAdapter(this, database, 1);
        this.purgeStatement = new CleanupStatement(database, 0);
        this.softDeleteStatement = new CleanupStatement(database, 1);
        this.deleteAllStatement = new CleanupStatement(database, 2);
        this.trimStatement = new CleanupStatement(database, 3);
    }

    @Override
    public int countCallLogs() {
        Long count = readLong(RoomSQLiteQuery.acquire("SELECT COUNT(*) FROM call_logs", 0));
        return count == null ? 0 : count.intValue();
    }

    public Long getLatestCallLogId() {
        return readLong(RoomSQLiteQuery.acquire("SELECT MAX(_id) FROM call_logs", 0));
    }

    public Long getOldestCallLogId() {
        return readLong(RoomSQLiteQuery.acquire("SELECT MIN(_id) FROM call_logs", 0));
    }

    @Override
    public void deleteAllChats() {
        run(deleteAllStatement, deleteAllStatement.acquire());
    }

    @Override
    public void clear() {
        run(purgeStatement, purgeStatement.acquire());
    }

    @Override
    public void softDelete(long id) {
        SupportSQLiteStatement stmt = softDeleteStatement.acquire();
        stmt.bindLong(1, id);
        run(softDeleteStatement, stmt);
    }

    @Override
    public void delete(List<Long> ids) {
        execute("DELETE FROM call_logs WHERE _id IN (" + placeholders(ids.size()) + ")", ids);
    }

    @Override
    public void undoSoftDelete(List<Long> ids) {
        execute("UPDATE call_logs SET deleted = 0 WHERE _id IN (" + placeholders(ids.size()) + ")", ids);
    }

    /** The call logs whose data4 is either value. */
    public List<ICallLog> getCallLogsByData4(String value, String otherValue) {
        return readCallLogs("SELECT * FROM call_logs WHERE data4 = ? OR data4 = ? ORDER BY _id DESC", value, otherValue);
    }

    public List<ICallLog> getCallLogsByIcontactId(String iContactId) {
        return readCallLogs("SELECT * FROM call_logs WHERE with_whom_icontactid = ? ORDER BY _id DESC", iContactId);
    }

    /** The call logs whose contact JSON holds the number. */
    public List<ICallLog> searchCallLogsByIcontactId(String number) {
        return readCallLogs("SELECT * FROM call_logs WHERE with_whom LIKE '%' || ? || '%' ORDER BY _id DESC", number);
    }

    public List<ICallLog> getCallLogsByIcontactIds(List<String> iContactIds) {
        return readCallLogs("SELECT * FROM call_logs WHERE with_whom_icontactid IN (" + placeholders(iContactIds.size())
                + ") ORDER BY _id DESC", iContactIds.toArray());
    }

    /** The call logs of the number that are not linked to a saved contact. */
    public List<ICallLog> getUnnamedCallLogs(String number) {
        return readCallLogs("SELECT * FROM call_logs WHERE with_whom LIKE '%' || ? || '%' AND "
                + "with_whom_icontactid IS NULL ORDER BY _id DESC", number);
    }

    /** A cursor over the call logs linked to any of these contact ids, newest first. */
    public Cursor getCursorByIcontactIds(List<String> iContactIds) {
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM call_logs WHERE with_whom_icontactid IN ("
                + placeholders(iContactIds.size()) + ") ORDER BY _id DESC", iContactIds.size());
        bind(query, iContactIds.toArray());
        return database.query(query, null);
    }

    private static String placeholders(int count) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < count; i++) {
            sb.append(i == 0 ? "?" : ",?");
        }
        return sb.toString();
    }

    private static void bind(RoomSQLiteQuery query, Object[] args) {
        for (int i = 0; i < args.length; i++) {
            if (args[i] == null) {
                query.bindNull(i + 1);
            } else {
                query.bindString(i + 1, args[i].toString());
            }
        }
    }

    private List<ICallLog> readCallLogs(String sql, Object... args) {
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire(sql, args.length);
        bind(query, args);
        database.assertNotSuspendingTransaction();
        Cursor cursor = DBUtil.query(database, query, false, null);
        try {
            int id = CursorUtil.getColumnIndexOrThrow(cursor, "_id");
            int activityType = CursorUtil.getColumnIndexOrThrow(cursor, "activity_type");
            int withWhom = CursorUtil.getColumnIndexOrThrow(cursor, "with_whom");
            int withWhomIcontactId = CursorUtil.getColumnIndexOrThrow(cursor, "with_whom_icontactid");
            int owner = CursorUtil.getColumnIndexOrThrow(cursor, "owner");
            int endTime = CursorUtil.getColumnIndexOrThrow(cursor, "end_time");
            int metaData = CursorUtil.getColumnIndexOrThrow(cursor, "meta_data_json");
            int data0 = CursorUtil.getColumnIndexOrThrow(cursor, "data0");
            int data1 = CursorUtil.getColumnIndexOrThrow(cursor, "data1");
            int data2 = CursorUtil.getColumnIndexOrThrow(cursor, "data2");
            int data3 = CursorUtil.getColumnIndexOrThrow(cursor, "data3");
            int data4 = CursorUtil.getColumnIndexOrThrow(cursor, "data4");
            int link = CursorUtil.getColumnIndexOrThrow(cursor, "link");
            int isPrivate = CursorUtil.getColumnIndexOrThrow(cursor, "is_private");
            int deleted = CursorUtil.getColumnIndexOrThrow(cursor, "deleted");
            List<ICallLog> result = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                result.add(new ICallLog(cursor.getLong(id), cursor.getString(activityType),
                        contact(cursor, withWhom), string(cursor, withWhomIcontactId), contact(cursor, owner),
                        cursor.getLong(endTime), string(cursor, metaData), string(cursor, data0), string(cursor, data1),
                        string(cursor, data2), string(cursor, data3), string(cursor, data4), string(cursor, link),
                        cursor.getInt(isPrivate) != 0, cursor.getInt(deleted) != 0));
            }
            return result;
        } finally {
            cursor.close();
            query.release();
        }
    }

    private static String string(Cursor cursor, int index) {
        return cursor.isNull(index) ? null : cursor.getString(index);
    }

    private static IContact contact(Cursor cursor, int index) {
        String json = string(cursor, index);
        return json == null ? null : GsonProvider.getGson().fromJson(json, IContact.class);
    }

    private Long readLong(RoomSQLiteQuery query) {
        database.assertNotSuspendingTransaction();
        Cursor cursor = DBUtil.query(database, query, false, null);
        try {
            return cursor.moveToFirst() && !cursor.isNull(0) ? cursor.getLong(0) : null;
        } finally {
            cursor.close();
            query.release();
        }
    }

    private void run(CleanupStatement statement, SupportSQLiteStatement stmt) {
        database.assertNotSuspendingTransaction();
        try {
            database.beginTransaction();
            try {
                stmt.executeUpdateDelete();
                database.setTransactionSuccessful();
            } finally {
                database.endTransaction();
            }
        } finally {
            statement.release(stmt);
        }
    }

    private void execute(String sql, List<Long> ids) {
        database.assertNotSuspendingTransaction();
        SupportSQLiteStatement statement = database.compileStatement(sql);
        try {
            for (int i = 0; i < ids.size(); i++) {
                statement.bindLong(i + 1, ids.get(i));
            }
            database.beginTransaction();
            try {
                statement.executeUpdateDelete();
                database.setTransactionSuccessful();
            } finally {
                database.endTransaction();
            }
        } finally {
            try {
                statement.close();
            } catch (Exception ignored) {
            }
        }
    }
}
