package app.feed.query;

import android.database.Cursor;

import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.contacts.connection.EntityInserter;
import app.contacts.connection.MultiEntityUpdateAdapter;
import app.feed.AllFeedType;
import app.feed.ContactBadgeFilter;
import app.feed.FeedMode;
import app.feed.ModeByLocation;

import com.bravatix.models.FeedUiData;
import com.bravatix.models.FeedV2;
import com.bravatix.models.TopicFeedData;
import com.bravatix.repository.AppDatabaseV2;

import java.util.List;

/**
 * Room DAO of the feeds table. Feed rows are read joined with their sender's cached contact
 * (user_i_contacts) through FeedUiDataQuery.
 */
public final class FeedDao {
    public final AppDatabaseV2 database;
    /** The same database, under the name the paging source uses. */
    public final AppDatabaseV2 db;
    public final EntityInserter insertAdapter;
    public final MultiEntityUpdateAdapter replaceAdapter;
    public final MultiEntityUpdateAdapter updateAdapter;

    public FeedDao(AppDatabaseV2 database) {
        this.database = database;
        this.db = database;
        // Kind 4 inserts feeds (INSERT OR ABORT); update kinds 5 and 6 are OR REPLACE and OR ABORT.
        this.insertAdapter = new EntityInserter(database, 4);
        this.replaceAdapter = new MultiEntityUpdateAdapter(database, 5);
        this.updateAdapter = new MultiEntityUpdateAdapter(database, 6);
    }

    private static final String JOINED = "SELECT * FROM feeds LEFT JOIN user_i_contacts ON feeds.sender_iuid = "
            + "user_i_contacts.user_iuid WHERE type = 'information' OR type = 'information_extra'";

    public void insertFeed(FeedV2 feed) {
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            insertAdapter.insert(feed);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    public void updateFeed(FeedV2 feed) {
        runUpdate(updateAdapter, feed);
    }

    public void replaceFeed(FeedV2 feed) {
        runUpdate(replaceAdapter, feed);
    }

    private void runUpdate(MultiEntityUpdateAdapter adapter, FeedV2 feed) {
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            adapter.handle(feed);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    public FeedV2 getFeedByTopicId(String topicId) {
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM feeds WHERE topic_id = ? LIMIT 1", 1);
        bind(query, 1, topicId);
        return readFeed(query);
    }

    public FeedV2 getFeedByQuery(SupportSQLiteQuery query) {
        database.assertNotSuspendingTransaction();
        Cursor cursor = DBUtil.query(database, query, false, null);
        try {
            return cursor.moveToFirst() ? FeedV2.Companion.readEntity(cursor) : null;
        } finally {
            cursor.close();
        }
    }

    private FeedV2 readFeed(RoomSQLiteQuery query) {
        try {
            return getFeedByQuery(query);
        } finally {
            query.release();
        }
    }

    /** topic_id of the sender's latest feed. */
    public String getLatestTopicIdBySender(String senderIuid) {
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire(
                "SELECT topic_id FROM feeds WHERE sender_iuid = ? ORDER BY time DESC LIMIT 1", 1);
        bind(query, 1, senderIuid);
        return readString(query);
    }

    public String getSenderIuidByTopicId(String topicId) {
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT sender_iuid FROM feeds WHERE topic_id = ? LIMIT 1", 1);
        bind(query, 1, topicId);
        return readString(query);
    }

    /** Sum of the unread topic badges of the sender's feeds. */
    public int getTopicBadgeSumBySender(String senderIuid) {
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire(
                "SELECT SUM(topic_badge_count) FROM feeds WHERE sender_iuid = ? AND topic_badge_count > 0", 1);
        bind(query, 1, senderIuid);
        Long sum = readLong(query);
        return sum == null ? 0 : sum.intValue();
    }

    /** Sum of the unread topic badges of the feeds about this card. */
    public int getTopicBadgeSumByCard(String cardIuid) {
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire(
                "SELECT SUM(topic_badge_count) FROM feeds WHERE card_iuid = ? AND topic_badge_count > 0", 1);
        bind(query, 1, cardIuid);
        Long sum = readLong(query);
        return sum == null ? 0 : sum.intValue();
    }

    public Long getOldestFeedTime() {
        return readLong(RoomSQLiteQuery.acquire("SELECT MIN(time) FROM feeds", 0));
    }

    public TopicFeedData getTopicFeedData(String topicId) {
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire(
                "SELECT contact_badge_count, topic_badge_count FROM feeds WHERE topic_id = ? LIMIT 1", 1);
        bind(query, 1, topicId);
        database.assertNotSuspendingTransaction();
        Cursor cursor = DBUtil.query(database, query, false, null);
        try {
            if (!cursor.moveToFirst()) {
                return null;
            }
            return new TopicFeedData(cursor.getInt(CursorUtil.getColumnIndexOrThrow(cursor, "contact_badge_count")),
                    cursor.getInt(CursorUtil.getColumnIndexOrThrow(cursor, "topic_badge_count")));
        } finally {
            cursor.close();
            query.release();
        }
    }

    /** Marks every feed of the sender read. */
    public void clearTopicBadgeCount(String senderIuid) {
        execute("UPDATE feeds SET topic_badge_count = 0, contact_badge_count = 0 WHERE sender_iuid = ?", senderIuid);
    }

    /** Sets the sender's unread count on each of the sender's feeds. */
    public void updateTopicBadgeCount(int count, String senderIuid) {
        execute("UPDATE feeds SET contact_badge_count = ? WHERE sender_iuid = ?", count, senderIuid);
    }

    /** Sets the unread count of one topic's feed. */
    public void updateContactBadgeCount(Integer count, String topicId) {
        execute("UPDATE feeds SET topic_badge_count = ? WHERE topic_id = ?", count, topicId);
    }

    public void deleteByTopicIds(List<String> topicIds) {
        StringBuilder sql = new StringBuilder("DELETE FROM feeds WHERE topic_id IN (");
        for (int i = 0; i < topicIds.size(); i++) {
            sql.append(i == 0 ? "?" : ",?");
        }
        sql.append(")");
        execute(sql.toString(), topicIds.toArray());
    }

    public void deleteBySenderIuids(List<String> senderIuids) {
        StringBuilder sql = new StringBuilder("DELETE FROM feeds WHERE sender_iuid IN (");
        for (int i = 0; i < senderIuids.size(); i++) {
            sql.append(i == 0 ? "?" : ",?");
        }
        sql.append(")");
        execute(sql.toString(), senderIuids.toArray());
    }

    /** The unread feed rows (topic_badge_count > 0), read again whenever the feeds table changes. */
    public kotlinx.coroutines.flow.Flow<List<FeedV2>> newRecentsCountFlow() {
        return androidx.room.CoroutinesRoom.createFlow(database, false, new String[]{"feeds"}, () -> {
            RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM feeds WHERE topic_badge_count > 0", 0);
            Cursor cursor = DBUtil.query(database, query, false, null);
            try {
                List<FeedV2> rows = new java.util.ArrayList<>();
                while (cursor.moveToNext()) rows.add(FeedV2.Companion.readEntity(cursor));
                return rows;
            } finally {
                cursor.close();
                query.release();
            }
        });
    }

    /** The page of feeds at time or older, newest first (a refresh's key is a row's own time). */
    @SuppressWarnings("unchecked")
    public List<FeedUiData> getFeedsBefore(FeedMode mode, long time, int limit) {
        return (List<FeedUiData>) runFeedQuery(mode, "time <= ?", "DESC", time, limit);
    }

    /** The page of feeds newer than time, oldest first. */
    @SuppressWarnings("unchecked")
    public List<FeedUiData> getFeedsAfter(FeedMode mode, long time, int limit) {
        return (List<FeedUiData>) runFeedQuery(mode, "time > ?", "ASC", time, limit);
    }

    /**
     * The mode's rows as the paging source's first page selects them (grouped by sender for the
     * all and contact-badge modes, muted senders and read feeds left out where the mode does so),
     * limited to one side of time.
     */
    /** The number of feed rows. */
    public int getTotalSize() {
        Cursor cursor = database.query("SELECT COUNT(*) FROM feeds", null);
        try {
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        } finally {
            cursor.close();
        }
    }

    /** The activity feed, topic by topic, newest first. */
    public Cursor getActivityFeedsView() {
        return database.query(JOINED + " ORDER BY time DESC", null);
    }

    /** The unread topics of senders not muted at now. */
    public Cursor getActivityFeedsViewUnreadTopic(long now) {
        return database.query("SELECT * FROM (" + JOINED + ") WHERE muted_time < ? AND (topic_badge_count > 0 OR "
                + "topic_badge_count = -2) ORDER BY time DESC", new Object[]{now});
    }

    /** The activity feed, one row (the latest) per sender. */
    public Cursor getActivityFeedViewContact() {
        return database.query("SELECT MAX(time) AS time, * FROM (" + JOINED + " ORDER BY time DESC) GROUP BY sender_iuid "
                + "ORDER BY time DESC", null);
    }

    /** The senders with unread activity, not muted at now, one row per sender. */
    public Cursor getActivityFeedsViewUnreadContact(long now) {
        return database.query("SELECT MAX(time) AS time, * FROM (" + JOINED + " ORDER BY time DESC) WHERE muted_time < ? "
                + "GROUP BY sender_iuid HAVING contact_badge_count > 0 OR contact_badge_count = -2 ORDER BY time DESC",
                new Object[]{now});
    }

    private Object runFeedQuery(FeedMode mode, String timeCondition, String order, long time, int limit) {
        String source;
        boolean mutedFilter = false;
        if (mode instanceof AllFeedType) {
            source = "SELECT MAX(time) AS time, * FROM (" + JOINED + " ORDER BY time DESC) GROUP BY sender_iuid";
        } else if (mode instanceof ContactBadgeFilter) {
            source = "SELECT MAX(time) AS time, * FROM (" + JOINED + " ORDER BY time DESC) WHERE muted_time < ? "
                    + "GROUP BY sender_iuid HAVING contact_badge_count > 0 OR contact_badge_count = -2";
            mutedFilter = true;
        } else if (mode instanceof ModeByLocation) {
            source = "SELECT * FROM (" + JOINED + ") WHERE muted_time < ? AND (topic_badge_count > 0 OR "
                    + "topic_badge_count = -2)";
            mutedFilter = true;
        } else {
            source = JOINED;
        }
        String sql = "SELECT * FROM (" + source + ") WHERE " + timeCondition + " ORDER BY time " + order + " LIMIT ?";
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire(sql, mutedFilter ? 3 : 2);
        int index = 1;
        if (mutedFilter) {
            query.bindLong(index++, System.currentTimeMillis());
        }
        query.bindLong(index++, time);
        query.bindLong(index, limit);
        // Kind 1 reads the full joined row; it releases the query when done.
        return new FeedUiDataQuery(this, query, 1).call();
    }

    private void bind(RoomSQLiteQuery query, int index, String value) {
        if (value == null) {
            query.bindNull(index);
        } else {
            query.bindString(index, value);
        }
    }

    private String readString(RoomSQLiteQuery query) {
        database.assertNotSuspendingTransaction();
        Cursor cursor = DBUtil.query(database, query, false, null);
        try {
            return cursor.moveToFirst() && !cursor.isNull(0) ? cursor.getString(0) : null;
        } finally {
            cursor.close();
            query.release();
        }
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

    private void execute(String sql, Object... args) {
        database.assertNotSuspendingTransaction();
        SupportSQLiteStatement statement = database.compileStatement(sql);
        for (int i = 0; i < args.length; i++) {
            Object arg = args[i];
            if (arg == null) {
                statement.bindNull(i + 1);
            } else if (arg instanceof Number) {
                statement.bindLong(i + 1, ((Number) arg).longValue());
            } else {
                statement.bindString(i + 1, arg.toString());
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
