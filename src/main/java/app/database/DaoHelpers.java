package app.database;

import androidx.sqlite.db.SupportSQLiteStatement;

import androidx.room.RoomSQLiteQuery;

import app.feed.query.PostDao;
import app.feed.query.PostQuery;
import app.feed.query.RecentDao;

import com.bravatix.cardfragments.notice.models.Post;
import com.bravatix.models.IContact;
import com.bravatix.models.IRecent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Small helpers shared by the Room DAOs and their callers.
 */
public final class DaoHelpers {

    private DaoHelpers() {
    }

    /** Binds NULL to four placeholders, as an insert does for an absent embedded group. */
    public static void bindFourNulls(SupportSQLiteStatement statement, int first, int second, int third, int fourth) {
        statement.bindNull(first);
        statement.bindNull(second);
        statement.bindNull(third);
        statement.bindNull(fourth);
    }

    /** One step of a hashCode: (hash + value's hash) * multiplier; a null value counts as 0. */
    public static int combineHash(int hash, int multiplier, Object value) {
        return (hash + (value == null ? 0 : value.hashCode())) * multiplier;
    }

    /** A JSON object of two key/value pairs, e.g. {"message": ..., "error_code": ...}. */
    public static JSONObject toJsonPair(String key1, Object value1, String key2, Object value2) {
        JSONObject json = new JSONObject();
        try {
            json.put(key1, value1 == null ? JSONObject.NULL : value1);
            json.put(key2, value2 == null ? JSONObject.NULL : value2);
        } catch (JSONException e) {
            // Keys are non-null literals, so put cannot fail here.
        }
        return json;
    }

    /**
     * Records that the user dealt with this contact now: its recent row (found by user iuid, else
     * by contact id) gets one more use, the current time and, for a call, one more call; a contact
     * without a row gets a new one. A pending contact (not yet saved) is not recorded.
     */
    public static void upsertRecent(RecentDao dao, IContact contact, boolean calledOutgoing, boolean calledIncoming,
                                    boolean isPending) {
        if (contact == null || isPending) {
            return;
        }
        String userIuid = contact.getUser_iuid();
        String contactId = contact.getIcontact_id();
        IRecent existing = null;
        if (userIuid != null) {
            existing = dao.findByUserIuid(userIuid);
        }
        if (existing == null && contactId != null) {
            existing = dao.findByContactId(contactId);
        }
        int calls = calledOutgoing || calledIncoming ? 1 : 0;
        IRecent recent;
        if (existing != null) {
            recent = new IRecent(existing.getId(), userIuid != null ? userIuid : existing.getUser_iuid(),
                    contactId != null ? contactId : existing.getIcontact_id(), contact.getType(), contact,
                    existing.getFrequency_count() + 1, System.currentTimeMillis(), existing.getPinned(),
                    existing.getCall_frequency() + calls);
        } else {
            recent = new IRecent(0, userIuid, contactId, contact.getType(), contact, 1, System.currentTimeMillis(),
                    false, calls);
        }
        dao.insert(recent);
    }

    /** The posts still to be sent: being sent, or whose sending failed. */
    @SuppressWarnings("unchecked")
    public static List<Post> getUnsentPosts(PostDao dao) {
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM posts WHERE local_status = ? OR local_status = ?", 2);
        query.bindString(1, Post.POST_STATUS_SENDING);
        query.bindString(2, Post.POST_STATUS_ERROR);
        // Mode 3 reads the list and releases the query.
        return (List<Post>) new PostQuery(dao, query, 3).call();
    }

    /** Deletes the cached user info rows and their search index; run it inside a transaction. */
    public static void clearUserData(app.feed.query.UserInfoDao dao) {
        dao.database.getOpenHelper().getWritableDatabase().execSQL("DELETE FROM user_info");
        SupportSQLiteStatement ftsDelete = dao.clearAdapter.acquire();
        try {
            ftsDelete.executeUpdateDelete();
        } finally {
            dao.clearAdapter.release(ftsDelete);
        }
    }

    /** Posts left "sending" by an app that was killed go back to "error", so they can be retried. */
    public static void resetPostLocalStatus(PostDao dao) {
        for (Post post : getUnsentPosts(dao)) {
            if (Post.POST_STATUS_SENDING.equals(post.getLocal_status())) {
                dao.updateLocalStatus(Post.POST_STATUS_ERROR, post.getId());
            }
        }
    }

    /** The posts of one board, newest first. */
    @SuppressWarnings("unchecked")
    public static List<Post> getPostsBySource(PostDao dao, String sourceId) {
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM posts WHERE source_id = ? ORDER BY time_created DESC", 1);
        if (sourceId == null) {
            query.bindNull(1);
        } else {
            query.bindString(1, sourceId);
        }
        return (List<Post>) new PostQuery(dao, query, 3).call();
    }

    /**
     * Deletes the board's posts that the server no longer lists, keeping the ones still being
     * written or sent on this device (draft, sending, error).
     */
    public static void deletePostsExcept(PostDao dao, String sourceId, List<String> keptPostIds) {
        List<String> toDelete = new ArrayList<>();
        for (Post post : getPostsBySource(dao, sourceId)) {
            String localStatus = post.getLocal_status();
            boolean local = Post.POST_STATUS_DRAFT.equals(localStatus) || Post.POST_STATUS_SENDING.equals(localStatus)
                    || Post.POST_STATUS_ERROR.equals(localStatus);
            if (!local && (keptPostIds == null || !keptPostIds.contains(post.getId()))) {
                toDelete.add(post.getId());
            }
        }
        for (String id : toDelete) {
            dao.deleteById(id);
        }
    }
}
