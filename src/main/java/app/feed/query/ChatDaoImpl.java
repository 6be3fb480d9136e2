package app.feed.query;

import app.contacts.connection.MultiEntityInsertAdapter;
import app.contacts.connection.MultiEntityUpdateAdapter;

import android.database.Cursor;

import androidx.room.RoomSQLiteQuery;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.session.SessionServices;

import com.bravatix.models.IChatLocal;
import com.bravatix.repository.AppDatabaseV2;

import helpers.AppHelper;

import java.util.List;

/**
 * Generated-style implementation of ChatDao over the chats table. Rows are read through
 * ChatItemQuery: kind 0 one Integer, kind 2 one chat, kind 4 a list of chats.
 */
public final class ChatDaoImpl implements ChatDao {
    public final AppDatabaseV2 database;
    /** Type converter of the payload__d_iuid column (SessionServices.parseStringList). */
    public final SessionServices converter = new SessionServices(0);
    /** Type converter of the payload__docs column (AppHelper.fromJsonDocs). */
    public final AppHelper listConverter = new AppHelper(0);

    public ChatDaoImpl(AppDatabaseV2 database) {
        this.database = database;
    }

    /** Stores the chat row, replacing a stored row with the same iuid; true when a row was written. */
    public boolean upsert(IChatLocal local) {
        MultiEntityInsertAdapter insert = new MultiEntityInsertAdapter(this, database, 2);
        if (insert.insertAndReturnId(local) != -1L) {
            return true;
        }
        new MultiEntityUpdateAdapter(database, 7).handle(local);
        return insert.insertAndReturnId(local) != -1L;
    }

    private RoomSQLiteQuery query(String sql, Object... args) {
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire(sql, args.length);
        for (int i = 0; i < args.length; i++) {
            Object arg = args[i];
            if (arg == null) {
                query.bindNull(i + 1);
            } else if (arg instanceof Number) {
                query.bindLong(i + 1, ((Number) arg).longValue());
            } else {
                query.bindString(i + 1, arg.toString());
            }
        }
        return query;
    }

    private int count(String sql, Object... args) {
        database.assertNotSuspendingTransaction();
        Integer count = (Integer) new ChatItemQuery(this, query(sql, args), 0).call();
        return count == null ? 0 : count;
    }

    private IChatLocal one(String sql, Object... args) {
        database.assertNotSuspendingTransaction();
        return (IChatLocal) new ChatItemQuery(this, query(sql, args), 2).call();
    }

    @SuppressWarnings("unchecked")
    private List<IChatLocal> list(String sql, Object... args) {
        database.assertNotSuspendingTransaction();
        return (List<IChatLocal>) new ChatItemQuery(this, query(sql, args), 4).call();
    }

    @Override
    public List<IChatLocal> getChatsAscending(String sourceIuid) {
        return list("SELECT * FROM chats WHERE source_iuid = ? ORDER BY time_create ASC", sourceIuid);
    }

    /** sync_status 0 marks a chat not yet synced with the server. */
    @Override
    public IChatLocal getLatestUnsyncedChat(String sourceIuid) {
        return one("SELECT * FROM chats WHERE source_iuid = ? AND sync_status = 0 ORDER BY time_create DESC LIMIT 1",
                sourceIuid);
    }

    @Override
    public IChatLocal getLatestModifiedChat(String sourceIuid) {
        return one("SELECT * FROM chats WHERE source_iuid = ? ORDER BY time_last_content_mod DESC LIMIT 1", sourceIuid);
    }

    @Override
    public IChatLocal getOldestChat(String sourceIuid) {
        return one("SELECT * FROM chats WHERE source_iuid = ? ORDER BY time_create ASC LIMIT 1", sourceIuid);
    }

    @Override
    public Long getDbIdOfLastRead(String sourceIuid, long lastTimeRead) {
        RoomSQLiteQuery query = query("SELECT rowid FROM chats WHERE source_iuid = ? AND time_create = ? LIMIT 1",
                sourceIuid, lastTimeRead);
        database.assertNotSuspendingTransaction();
        Cursor cursor = DBUtil.query(database, query, false, null);
        try {
            return cursor.moveToFirst() && !cursor.isNull(0) ? cursor.getLong(0) : null;
        } finally {
            cursor.close();
            query.release();
        }
    }

    @Override
    public IChatLocal getChatByIuid(String iuid) {
        return one("SELECT * FROM chats WHERE iuid = ? LIMIT 1", iuid);
    }

    @Override
    public int countAllChats() {
        return count("SELECT COUNT(*) FROM chats");
    }

    @Override
    public int countMessagesByUser(int type, String userIuid, String sourceIuid) {
        return count("SELECT COUNT(*) FROM chats WHERE chat_type = ? AND by_user__user_iuid = ? AND source_iuid = ?",
                type, userIuid, sourceIuid);
    }

    @Override
    public int countUnreadComments(String sourceIuid, long timeCreated, long now) {
        return count("SELECT COUNT(*) FROM chats WHERE source_iuid = ? AND time_create > ? AND time_create <= ?",
                sourceIuid, timeCreated, now);
    }

    @Override
    public Boolean isChatSynced(String iuid) {
        RoomSQLiteQuery query = query("SELECT sync_status FROM chats WHERE iuid = ? LIMIT 1", iuid);
        database.assertNotSuspendingTransaction();
        Cursor cursor = DBUtil.query(database, query, false, null);
        try {
            return cursor.moveToFirst() && !cursor.isNull(0) ? cursor.getInt(0) != 0 : null;
        } finally {
            cursor.close();
            query.release();
        }
    }

    @Override
    public String getOldestPreviousIuid(String sourceIuid) {
        RoomSQLiteQuery query = query("SELECT previous_iuid FROM chats WHERE source_iuid = ? ORDER BY time_create ASC LIMIT 1",
                sourceIuid);
        database.assertNotSuspendingTransaction();
        Cursor cursor = DBUtil.query(database, query, false, null);
        try {
            return cursor.moveToFirst() && !cursor.isNull(0) ? cursor.getString(0) : null;
        } finally {
            cursor.close();
            query.release();
        }
    }

    @Override
    public List<IChatLocal> getRecentChats(String sourceIuid, int limit) {
        return list("SELECT * FROM chats WHERE source_iuid = ? ORDER BY time_create DESC LIMIT ?", sourceIuid, limit);
    }

    @Override
    public List<IChatLocal> getChatsAfter(long time, String sourceIuid, int limit) {
        return list("SELECT * FROM chats WHERE source_iuid = ? AND time_create > ? ORDER BY time_create ASC LIMIT ?",
                sourceIuid, time, limit);
    }

    @Override
    public List<IChatLocal> getChatsUpTo(long time, String sourceIuid, int limit) {
        return list("SELECT * FROM chats WHERE source_iuid = ? AND time_create <= ? ORDER BY time_create DESC LIMIT ?",
                sourceIuid, time, limit);
    }

    @Override
    public int countChatsBefore(String sourceIuid, long time) {
        return count("SELECT COUNT(*) FROM chats WHERE source_iuid = ? AND time_create < ?", sourceIuid, time);
    }

    @Override
    public int countChatsAfter(String sourceIuid, long time) {
        return count("SELECT COUNT(*) FROM chats WHERE source_iuid = ? AND time_create > ?", sourceIuid, time);
    }

    @Override
    public List<IChatLocal> getChatsBefore(String sourceIuid, long time) {
        return list("SELECT * FROM chats WHERE source_iuid = ? AND time_create < ? ORDER BY time_create DESC",
                sourceIuid, time);
    }

    @Override
    public void deleteChats(List<String> iuids) {
        StringBuilder sql = new StringBuilder("DELETE FROM chats WHERE iuid IN (");
        for (int i = 0; i < iuids.size(); i++) {
            sql.append(i == 0 ? "?" : ",?");
        }
        sql.append(")");
        database.assertNotSuspendingTransaction();
        SupportSQLiteStatement statement = database.compileStatement(sql.toString());
        for (int i = 0; i < iuids.size(); i++) {
            String iuid = iuids.get(i);
            if (iuid == null) {
                statement.bindNull(i + 1);
            } else {
                statement.bindString(i + 1, iuid);
            }
        }
        database.beginTransaction();
        try {
            statement.executeUpdateDelete();
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            try {
                statement.close();
            } catch (Exception ignored) {
            }
        }
    }
}
