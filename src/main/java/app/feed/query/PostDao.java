/*
 * Reads, observes, inserts, deletes and updates rows of the posts table through a Room database.
 * The constructor builds one insert adapter and a set of reusable shared statements over the same
 * database. Each write method acquires its statement, binds arguments (a Java null becomes SQL
 * NULL), runs it inside a transaction and releases the statement in a finally block. getById maps
 * a single cursor row to a Post, decoding JSON columns with static helpers, while
 * observeByLocalStatus returns LiveData that reruns its query whenever the posts table is
 * invalidated.
 */
package app.feed.query;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.jalvirix.ContactNavigator;
import app.contacts.connection.MultiEntityInsertAdapter;
import app.media.IntouchMediaUtils;
import app.session.SessionServices;
import helpers.AppHelper;

import com.bravatix.cardfragments.notice.models.NoticeStatsModel;
import com.bravatix.cardfragments.notice.models.Post;
import com.bravatix.models.IContact;
import com.bravatix.repository.AppDatabaseV2;
import com.bravatix.repository.DocumentListConverter;
import com.bravatix.repository.ReactionSummaryModelListConverter;

import java.util.List;

public final class PostDao {

    /**
     * Converter instances held on the DAO; the insert adapter and PostQuery both receive this DAO
     * instance, so they can reach these fields, whereas getById decodes with static helpers
     * instead.
     */
    public final ReactionSummaryModelListConverter reactionSummaryConverter = new ReactionSummaryModelListConverter();

    public final IntouchMediaUtils statsConverter = new IntouchMediaUtils(28);

    public final DocumentListConverter documentsConverter = new DocumentListConverter();

    public final SessionServices permissionsConverter = new SessionServices(28);

    public final ContactNavigator contactConverter = new ContactNavigator();

    /**
     * The single database that every query, statement and transaction in this class runs against.
     */
    public final RoomDatabase database;

    /**
     * Built with this DAO and the database; insert always calls it inside its own transaction.
     */
    public final MultiEntityInsertAdapter insertAdapter;

    /**
     * Reusable compiled statement for deleteById; it is acquired per call and must be released
     * afterwards so the next caller can reuse it.
     */
    public final CleanupStatement deleteByIdStatement;

    /**
     * Used by updateLocalStatus, which binds the status at slot 1 and the id at slot 2.
     */
    public final CleanupStatement updateLocalStatusStatement;

    /**
     * Reusable statement built over the same database, following the same acquire and release
     * pattern as the others.
     */
    public final CleanupStatement updateStatusStatement;

    public final CleanupStatement clearDirtyStatement;

    public final CleanupStatement markReadStatement;

    public final CleanupStatement deleteAllStatement;

    public final CleanupStatement rollbackToTimestampStatement;

    /**
     * Every statement and the insert adapter is built over the one database passed in, which is
     * also kept in database for the transaction calls.
     */
    public PostDao(AppDatabaseV2 appDatabaseV2) {
        this.database = appDatabaseV2;
        this.insertAdapter = new MultiEntityInsertAdapter(this, appDatabaseV2, 3);
        this.deleteByIdStatement = new CleanupStatement(appDatabaseV2, 8);
        this.updateLocalStatusStatement = new CleanupStatement(appDatabaseV2, 9);
        this.updateStatusStatement = new CleanupStatement(appDatabaseV2, 10);
        this.clearDirtyStatement = new CleanupStatement(appDatabaseV2, 11);
        this.markReadStatement = new CleanupStatement(appDatabaseV2, 12);
        this.deleteAllStatement = new CleanupStatement(appDatabaseV2, 13);
        this.rollbackToTimestampStatement = new CleanupStatement(appDatabaseV2, 30);
    }

    /**
     * Returns the post whose id matches, or null when no row does; a null id is bound as SQL NULL,
     * and because id = NULL is never true in SQL, that case also yields null.
     */
    public final Post getById(String id) {
        // Taken from Room's query pool with one argument slot; it must be released, which the
        // finally block below does.
        RoomSQLiteQuery roomSQLiteQueryAcquire = RoomSQLiteQuery.acquire("SELECT * FROM posts WHERE id = ?", 1);
        if (id == null) {
            roomSQLiteQueryAcquire.bindNull(1);
        } else {
            roomSQLiteQueryAcquire.bindString(1, id);
        }
        RoomDatabase database = this.database;
        // Fails fast if called from inside a suspending (coroutine) transaction, where this
        // blocking read must not run.
        database.assertNotSuspendingTransaction();
        // The false flag asks DBUtil not to copy the cursor, and null means no cancellation
        // signal.
        Cursor cursor = DBUtil.query(database, roomSQLiteQueryAcquire, false, null);
        Post post;
        try {
            // Indexes are looked up by column name once, before any row is read;
            // getColumnIndexOrThrow throws if the result lacks a column, so a renamed or dropped
            // posts column fails here.
            int idIndex = CursorUtil.getColumnIndexOrThrow(cursor, "id");
            int sourceIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "source_id");
            int headerIndex = CursorUtil.getColumnIndexOrThrow(cursor, "header");
            int bodyIndex = CursorUtil.getColumnIndexOrThrow(cursor, "body");
            int htmlIndex = CursorUtil.getColumnIndexOrThrow(cursor, "html");
            int timeCreatedIndex = CursorUtil.getColumnIndexOrThrow(cursor, "time_created");
            int timeLastModifiedIndex = CursorUtil.getColumnIndexOrThrow(cursor, "time_last_modified");
            int timeLastReadIndex = CursorUtil.getColumnIndexOrThrow(cursor, "time_last_read");
            int timeLastContentModIndex = CursorUtil.getColumnIndexOrThrow(cursor, "time_last_content_mod");
            int timeExpireIndex = CursorUtil.getColumnIndexOrThrow(cursor, "time_expire");
            int statusIndex = CursorUtil.getColumnIndexOrThrow(cursor, "status");
            int localStatusIndex = CursorUtil.getColumnIndexOrThrow(cursor, "local_status");
            int typeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "type");
            int summaryIndex = CursorUtil.getColumnIndexOrThrow(cursor, "summary");
            int userReactionsIndex = CursorUtil.getColumnIndexOrThrow(cursor, "user_reactions");
            int reactionSummaryIndex = CursorUtil.getColumnIndexOrThrow(cursor, "reaction_summary");
            int countersIndex = CursorUtil.getColumnIndexOrThrow(cursor, "counters");
            int lastCommentTimeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "last_comment_time");
            int documentsIndex = CursorUtil.getColumnIndexOrThrow(cursor, "documents");
            int shareUrlIndex = CursorUtil.getColumnIndexOrThrow(cursor, "share_url");
            int permissionsIndex = CursorUtil.getColumnIndexOrThrow(cursor, "permissions");
            int isDirtyIndex = CursorUtil.getColumnIndexOrThrow(cursor, "is_dirty");
            int byUserIndex = CursorUtil.getColumnIndexOrThrow(cursor, "by_user");
            int ownerIndex = CursorUtil.getColumnIndexOrThrow(cursor, "owner");
            // An empty result leaves moveToFirst false and the method returns null; only the first
            // row is mapped even if several match.
            if (cursor.moveToFirst()) {
                // Each nullable column is checked with isNull first, so SQL NULL stays Java null;
                // for the Long columns this keeps NULL distinct from a stored 0.
                String postId = cursor.isNull(idIndex) ? null : cursor.getString(idIndex);
                String sourceId = cursor.isNull(sourceIdIndex) ? null : cursor.getString(sourceIdIndex);
                String header = cursor.isNull(headerIndex) ? null : cursor.getString(headerIndex);
                String body = cursor.isNull(bodyIndex) ? null : cursor.getString(bodyIndex);
                String html = cursor.isNull(htmlIndex) ? null : cursor.getString(htmlIndex);
                Long timeCreated = cursor.isNull(timeCreatedIndex) ? null : Long.valueOf(cursor.getLong(timeCreatedIndex));
                Long timeLastModified = cursor.isNull(timeLastModifiedIndex) ? null : Long.valueOf(cursor.getLong(timeLastModifiedIndex));
                Long timeLastRead = cursor.isNull(timeLastReadIndex) ? null : Long.valueOf(cursor.getLong(timeLastReadIndex));
                Long timeLastContentMod = cursor.isNull(timeLastContentModIndex) ? null : Long.valueOf(cursor.getLong(timeLastContentModIndex));
                Long timeExpire = cursor.isNull(timeExpireIndex) ? null : Long.valueOf(cursor.getLong(timeExpireIndex));
                String status = cursor.isNull(statusIndex) ? null : cursor.getString(statusIndex);
                String localStatus = cursor.isNull(localStatusIndex) ? null : cursor.getString(localStatusIndex);
                String type = cursor.isNull(typeIndex) ? null : cursor.getString(typeIndex);
                String summary = cursor.isNull(summaryIndex) ? null : cursor.getString(summaryIndex);
                String userReactions = cursor.isNull(userReactionsIndex) ? null : cursor.getString(userReactionsIndex);
                String reactionSummaryJson = cursor.isNull(reactionSummaryIndex) ? null : cursor.getString(reactionSummaryIndex);
                // The JSON text columns are decoded here into lists and models before being passed
                // to the Post constructor.
                List reactionSummary = AppHelper.fromJsonReactions(reactionSummaryJson);
                String countersJson = cursor.isNull(countersIndex) ? null : cursor.getString(countersIndex);
                NoticeStatsModel counters = IntouchMediaUtils.parseNoticeStats(countersJson);
                Long lastCommentTime = cursor.isNull(lastCommentTimeIndex) ? null : Long.valueOf(cursor.getLong(lastCommentTimeIndex));
                String documentsJson = cursor.isNull(documentsIndex) ? null : cursor.getString(documentsIndex);
                List documents = AppHelper.fromJsonDocs(documentsJson);
                String shareUrl = cursor.isNull(shareUrlIndex) ? null : cursor.getString(shareUrlIndex);
                String permissionsJson = cursor.isNull(permissionsIndex) ? null : cursor.getString(permissionsIndex);
                List permissions = SessionServices.toPermissions(permissionsJson);
                // is_dirty is stored as an integer: any nonzero value such as 1 maps to true and 0
                // maps to false.
                boolean isDirty = cursor.getInt(isDirtyIndex) != 0;
                String byUserJson = cursor.isNull(byUserIndex) ? null : cursor.getString(byUserIndex);
                // by_user and owner hold strings that ContactNavigator.findContactById resolves
                // into IContact objects.
                IContact byUser = ContactNavigator.findContactById(byUserJson);
                IContact owner = ContactNavigator.findContactById(cursor.isNull(ownerIndex) ? null : cursor.getString(ownerIndex));
                // The argument order must match the Post constructor exactly; adding a column
                // means adding both an index lookup above and an argument here.
                post = new Post(postId, sourceId, header, body, html, timeCreated, timeLastModified, timeLastRead,
                        timeLastContentMod, timeExpire, status, localStatus, type, summary, userReactions,
                        reactionSummary, counters, lastCommentTime, documents, shareUrl, permissions, isDirty,
                        byUser, owner);
            } else {
                post = null;
            }
        } finally {
            // The cursor is closed and the query returned to the pool even if a column lookup or
            // decoding step throws.
            cursor.close();
            roomSQLiteQueryAcquire.release();
        }
        return post;
    }

    /**
     * Emits the posts whose local_status equals either argument; passing the same value twice
     * matches a single status, and a null argument matches nothing because local_status = NULL is
     * never true.
     */
    public final LiveData<java.util.List<Post>> observeByLocalStatus(String status1, String status2) {
        RoomSQLiteQuery roomSQLiteQueryAcquire = RoomSQLiteQuery.acquire("SELECT * FROM posts WHERE local_status = ? OR local_status = ?", 2);
        if (status1 == null) {
            roomSQLiteQueryAcquire.bindNull(1);
        } else {
            roomSQLiteQueryAcquire.bindString(1, status1);
        }
        if (status2 == null) {
            roomSQLiteQueryAcquire.bindNull(2);
        } else {
            roomSQLiteQueryAcquire.bindString(2, status2);
        }
        // The LiveData watches only the posts table and is not run in a transaction; PostQuery
        // gets this DAO and the bound query, which is run when observed and again after writes
        // invalidate posts.
        return this.database.getInvalidationTracker().createLiveData(new String[]{"posts"}, false, new PostQuery(this, roomSQLiteQueryAcquire, 1));
    }

    /**
     * If the adapter throws, setTransactionSuccessful is skipped, so endTransaction rolls the
     * insert back.
     */
    public final void insert(Post item) {
        RoomDatabase database = this.database;
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            this.insertAdapter.insert(item);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    public final void deleteById(String id) {
        RoomDatabase database = this.database;
        database.assertNotSuspendingTransaction();
        // The id is bound before the transaction begins; the outer finally releases the statement
        // even if beginTransaction itself throws.
        SupportSQLiteStatement acquire = this.deleteByIdStatement.acquire();
        if (id == null) {
            acquire.bindNull(1);
        } else {
            acquire.bindString(1, id);
        }
        try {
            database.beginTransaction();
            try {
                acquire.executeUpdateDelete();
                database.setTransactionSuccessful();
            } finally {
                database.endTransaction();
            }
        } finally {
            this.deleteByIdStatement.release(acquire);
        }
    }

    /** Sets the local_status of the post with this id. */
    public final void updateLocalStatus(String status, String id) {
        database.assertNotSuspendingTransaction();
        SupportSQLiteStatement acquire = this.updateLocalStatusStatement.acquire();
        // The binding order must match the statement's placeholders: the new status at slot 1, the
        // post id at slot 2.
        if (status == null) acquire.bindNull(1); else acquire.bindString(1, status);
        if (id == null) acquire.bindNull(2); else acquire.bindString(2, id);
        try {
            database.beginTransaction();
            try {
                acquire.executeUpdateDelete();
                database.setTransactionSuccessful();
            } finally {
                database.endTransaction();
            }
        } finally {
            this.updateLocalStatusStatement.release(acquire);
        }
    }
}
