package app.feed.query;

import android.database.Cursor;

import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.contacts.connection.QueryStatement;

import com.bravatix.repository.AppDatabaseV2;

import java.util.ArrayList;
import java.util.List;

/**
 * Room DAO of the activity_logs_new table, where feeds were kept before the feeds table. The
 * database builds it and sets its database and its delete-all statement.
 */
public final class ActivityLogDao {
    public AppDatabaseV2 database;
    /** DELETE FROM activity_logs_new */
    public QueryStatement statement;

    /** Every stored feed (its _id is the feed's time), without its sender. */
    public List<Feed> queryTopicLogs() {
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM activity_logs_new", 0);
        database.assertNotSuspendingTransaction();
        Cursor c = DBUtil.query(database, query, false, null);
        try {
            int time = CursorUtil.getColumnIndexOrThrow(c, "_id");
            int actionUrl = CursorUtil.getColumnIndexOrThrow(c, "action_url");
            int actionDeeplink = CursorUtil.getColumnIndexOrThrow(c, "action_deeplink");
            int topicDeeplink = CursorUtil.getColumnIndexOrThrow(c, "topic_deeplink");
            int extraData = CursorUtil.getColumnIndexOrThrow(c, "extra_data");
            int uid = CursorUtil.getColumnIndexOrThrow(c, "uid");
            int type = CursorUtil.getColumnIndexOrThrow(c, "type");
            int subType = CursorUtil.getColumnIndexOrThrow(c, "sub_type");
            int topicId = CursorUtil.getColumnIndexOrThrow(c, "topic_id");
            int topicText = CursorUtil.getColumnIndexOrThrow(c, "topic_text");
            int message = CursorUtil.getColumnIndexOrThrow(c, "message");
            int cardIuid = CursorUtil.getColumnIndexOrThrow(c, "card_iuid");
            int cardLabel = CursorUtil.getColumnIndexOrThrow(c, "card_label");
            int senderIuid = CursorUtil.getColumnIndexOrThrow(c, "sender_iuid");
            int senderMci = CursorUtil.getColumnIndexOrThrow(c, "sender_mci");
            int level = CursorUtil.getColumnIndexOrThrow(c, "level");
            int actionCount = CursorUtil.getColumnIndexOrThrow(c, "action_count");
            int mutedTime = CursorUtil.getColumnIndexOrThrow(c, "muted_time");
            int lastReadTime = CursorUtil.getColumnIndexOrThrow(c, "last_read_time");
            int contactBadgeCount = CursorUtil.getColumnIndexOrThrow(c, "contact_badge_count");
            int topicBadgeCount = CursorUtil.getColumnIndexOrThrow(c, "topic_badge_count");
            List<Feed> feeds = new ArrayList<>(c.getCount());
            while (c.moveToNext()) {
                feeds.add(new Feed(c.getLong(time), stringOrNull(c, actionUrl), stringOrNull(c, actionDeeplink), stringOrNull(c, topicDeeplink),
                        stringOrNull(c, extraData), stringOrNull(c, uid), stringOrNull(c, type), stringOrNull(c, subType), stringOrNull(c, topicId), stringOrNull(c, topicText),
                        stringOrNull(c, message), stringOrNull(c, cardIuid), stringOrNull(c, cardLabel), stringOrNull(c, senderIuid), stringOrNull(c, senderMci),
                        c.getInt(level), c.getInt(actionCount), c.getLong(mutedTime), c.getLong(lastReadTime),
                        c.getInt(contactBadgeCount), c.getInt(topicBadgeCount), null));
            }
            return feeds;
        } finally {
            c.close();
            query.release();
        }
    }

    private static String stringOrNull(Cursor cursor, int index) {
        return cursor.isNull(index) ? null : cursor.getString(index);
    }

    /** Deletes every row of activity_logs_new. */
    public void runDeleteStatement() {
        database.assertNotSuspendingTransaction();
        SupportSQLiteStatement stmt = statement.acquire();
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
}
