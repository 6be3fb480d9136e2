/*
 * Runs a prepared Room query against the database held by a PostDao and turns its rows into Post
 * objects, returned from call() as either one Post or a list. The constructor fixes a mode number,
 * and call() switches on it to pick one of seven loader methods. The loaders share the same row
 * mapping and differ in two ways: whether one row or every row is mapped, and whether the query is
 * released in a finally block right after reading. Every loader resolves column indexes by name,
 * reads each column with a null check, parses the JSON-bearing columns through helpers, and looks
 * up two contacts by id. For modes whose loader does not release the query, finalize() releases it
 * when the object is collected, so each mode from 0 to 6 has a single release point.
 */
package app.feed.query;

import android.database.Cursor;

import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import app.jalvirix.ContactNavigator;
import app.media.IntouchMediaUtils;
import app.session.SessionServices;
import helpers.AppHelper;

import com.bravatix.cardfragments.notice.models.NoticeStatsModel;
import com.bravatix.cardfragments.notice.models.Post;
import com.bravatix.models.IContact;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Implements the raw Callable type, so call() returns plain Object and the caller must cast the
 * result to Post or to List according to the mode it passed in. One instance carries one query, so
 * running another query needs a new instance.
 */
public final class PostQuery implements Callable {
    // Selects which result mapping call() performs and how the query is released.
    public final int mode;

    /**
     * The prepared statement with its bound arguments, read by every loader. Depending on mode, it
     * is handed back to Room's shared pool either in the loader's finally block or in finalize().
     * Once released, the pool may hand the same object to other code, so it must not be run
     * through this instance again.
     */
    public final RoomSQLiteQuery query;
    /**
     * Used only for its database field, which every loader passes to DBUtil.query. No other member
     * of the DAO is touched here.
     */
    public final PostDao repository;

    /**
     * Dispatches on mode. 0 yields a single Post or null, 1 through 5 yield an ArrayList of Post,
     * and any other value, including 6 and negative numbers, falls to loadPostsBySourceId. For
     * example, mode 3 maps every row and releases the query before returning, while mode 2 maps
     * every row and leaves release to finalize().
     */
    @Override
    public final Object call() {
        switch (this.mode) {
            case 0:
                return loadSinglePostById();
            case 1:
                return loadPostsBySourceIdForFeed();
            case 2:
                return loadPosts();
            case 3:
                return loadPostsAndRelease();
            case 4:
                return loadPostList();
            case 5:
                return loadAllPosts();
            default:
                return loadPostsBySourceId();
        }
    }

    /**
     * Used for mode 0. It maps only the first row of the result into a Post and returns null when
     * there are no rows; any further rows are ignored. The local alias of query is what the
     * finally block releases, so the cursor is closed and the statement is returned even when a
     * column lookup or a parser throws.
     */
    private Object loadSinglePostById() {
        RoomSQLiteQuery roomSQLiteQuery = query;
        // False for the copy flag means the live cursor is read directly instead of being copied
        // into memory first. Null means no cancellation signal is supplied, so the read runs to
        // completion once started.
        Cursor cursor = DBUtil.query(repository.database, roomSQLiteQuery, false, null);
        Post post;
        try {
            // All indexes are resolved before any row is read. getColumnIndexOrThrow throws when
            // the result has no column of that name, so all 24 names looked up here must be
            // present in the query's result for this method to return at all.
            int indexOfId = CursorUtil.getColumnIndexOrThrow(cursor, "id");
            int indexOfSourceId = CursorUtil.getColumnIndexOrThrow(cursor, "source_id");
            int indexOfHeader = CursorUtil.getColumnIndexOrThrow(cursor, "header");
            int indexOfBody = CursorUtil.getColumnIndexOrThrow(cursor, "body");
            int indexOfHtml = CursorUtil.getColumnIndexOrThrow(cursor, "html");
            int indexOfTimeCreated = CursorUtil.getColumnIndexOrThrow(cursor, "time_created");
            int indexOfTimeLastModified = CursorUtil.getColumnIndexOrThrow(cursor, "time_last_modified");
            int indexOfTimeLastRead = CursorUtil.getColumnIndexOrThrow(cursor, "time_last_read");
            int indexOfTimeLastContentMod = CursorUtil.getColumnIndexOrThrow(cursor, "time_last_content_mod");
            int indexOfTimeExpire = CursorUtil.getColumnIndexOrThrow(cursor, "time_expire");
            int indexOfStatus = CursorUtil.getColumnIndexOrThrow(cursor, "status");
            int indexOfLocalStatus = CursorUtil.getColumnIndexOrThrow(cursor, "local_status");
            int indexOfType = CursorUtil.getColumnIndexOrThrow(cursor, "type");
            int indexOfSummary = CursorUtil.getColumnIndexOrThrow(cursor, "summary");
            int indexOfUserReactions = CursorUtil.getColumnIndexOrThrow(cursor, "user_reactions");
            int indexOfReactionSummary = CursorUtil.getColumnIndexOrThrow(cursor, "reaction_summary");
            int indexOfCounters = CursorUtil.getColumnIndexOrThrow(cursor, "counters");
            int indexOfLastCommentTime = CursorUtil.getColumnIndexOrThrow(cursor, "last_comment_time");
            int indexOfDocuments = CursorUtil.getColumnIndexOrThrow(cursor, "documents");
            int indexOfShareUrl = CursorUtil.getColumnIndexOrThrow(cursor, "share_url");
            int indexOfPermissions = CursorUtil.getColumnIndexOrThrow(cursor, "permissions");
            int indexOfIsDirty = CursorUtil.getColumnIndexOrThrow(cursor, "is_dirty");
            int indexOfByUser = CursorUtil.getColumnIndexOrThrow(cursor, "by_user");
            int indexOfOwner = CursorUtil.getColumnIndexOrThrow(cursor, "owner");
            // moveToFirst returns false only on an empty result, which is the only path to a null
            // return. A query matching three rows still yields just the first one in the cursor's
            // order.
            if (cursor.moveToFirst()) {
                // Each text column is checked with isNull before reading, so a SQL NULL becomes a
                // Java null rather than whatever getString would produce for it.
                String id = cursor.isNull(indexOfId) ? null : cursor.getString(indexOfId);
                String sourceId = cursor.isNull(indexOfSourceId) ? null : cursor.getString(indexOfSourceId);
                String header = cursor.isNull(indexOfHeader) ? null : cursor.getString(indexOfHeader);
                String body = cursor.isNull(indexOfBody) ? null : cursor.getString(indexOfBody);
                String html = cursor.isNull(indexOfHtml) ? null : cursor.getString(indexOfHtml);
                // Time columns are boxed into Long so that NULL stays distinct from a stored zero.
                // A row with time_created NULL and time_expire 0 gives timeCreated null and
                // timeExpire 0L.
                Long timeCreated = cursor.isNull(indexOfTimeCreated) ? null : Long.valueOf(cursor.getLong(indexOfTimeCreated));
                Long timeLastModified = cursor.isNull(indexOfTimeLastModified) ? null : Long.valueOf(cursor.getLong(indexOfTimeLastModified));
                Long timeLastRead = cursor.isNull(indexOfTimeLastRead) ? null : Long.valueOf(cursor.getLong(indexOfTimeLastRead));
                Long timeLastContentMod = cursor.isNull(indexOfTimeLastContentMod) ? null : Long.valueOf(cursor.getLong(indexOfTimeLastContentMod));
                Long timeExpire = cursor.isNull(indexOfTimeExpire) ? null : Long.valueOf(cursor.getLong(indexOfTimeExpire));
                String status = cursor.isNull(indexOfStatus) ? null : cursor.getString(indexOfStatus);
                String localStatus = cursor.isNull(indexOfLocalStatus) ? null : cursor.getString(indexOfLocalStatus);
                String type = cursor.isNull(indexOfType) ? null : cursor.getString(indexOfType);
                String summary = cursor.isNull(indexOfSummary) ? null : cursor.getString(indexOfSummary);
                String userReactions = cursor.isNull(indexOfUserReactions) ? null : cursor.getString(indexOfUserReactions);
                String reactionSummaryJson = cursor.isNull(indexOfReactionSummary) ? null : cursor.getString(indexOfReactionSummary);
                // The reaction_summary text, possibly null, goes to the parser unchanged. How a
                // null or malformed string is handled is decided by that helper, and anything it
                // throws leaves through the finally block with the cursor and query still freed.
                List reactionSummary = AppHelper.fromJsonReactions(reactionSummaryJson);
                String countersJson = cursor.isNull(indexOfCounters) ? null : cursor.getString(indexOfCounters);
                // The counters column holds serialized text that is parsed into a NoticeStatsModel
                // here, so the Post receives an object rather than the raw string.
                NoticeStatsModel counters = IntouchMediaUtils.parseNoticeStats(countersJson);
                Long lastCommentTime = cursor.isNull(indexOfLastCommentTime) ? null : Long.valueOf(cursor.getLong(indexOfLastCommentTime));
                String documentsJson = cursor.isNull(indexOfDocuments) ? null : cursor.getString(indexOfDocuments);
                // The documents column is parsed into a List by a helper. The result is passed to
                // Post as an untyped List.
                List documents = AppHelper.fromJsonDocs(documentsJson);
                String shareUrl = cursor.isNull(indexOfShareUrl) ? null : cursor.getString(indexOfShareUrl);
                String permissionsJson = cursor.isNull(indexOfPermissions) ? null : cursor.getString(indexOfPermissions);
                // The permissions text is turned into a list of strings by a session helper rather
                // than by the JSON helpers used for reactions and documents.
                List permissions = SessionServices.parseStringList(permissionsJson);
                // is_dirty is read without an isNull check and compared against zero. Stored
                // values 1 or 2 both give true, and 0 gives false.
                boolean isDirty = cursor.getInt(indexOfIsDirty) != 0;
                String byUserData = cursor.isNull(indexOfByUser) ? null : cursor.getString(indexOfByUser);
                // Only an id string is stored in by_user. The contact object comes from a lookup
                // made while the row is being read, so the Post holds whatever that lookup returns
                // at this moment.
                IContact byUser = ContactNavigator.findContactById(byUserData);
                // The owner column goes through the same id lookup as by_user. Its null check is
                // inlined in the argument instead of being kept in a local.
                IContact owner = ContactNavigator.findContactById(cursor.isNull(indexOfOwner) ? null : cursor.getString(indexOfOwner));
                // The argument order must match the Post constructor exactly. Neighbours often
                // share a type, such as five Long timestamps in a row and runs of String fields,
                // so a swapped pair would still compile and quietly put values in the wrong
                // fields.
                post = new Post(id, sourceId, header, body, html, timeCreated, timeLastModified, timeLastRead, timeLastContentMod, timeExpire, status, localStatus, type, summary, userReactions, reactionSummary, counters, lastCommentTime, documents, shareUrl, permissions, isDirty, byUser, owner);
            } else {
                // Reached when the result is empty. The caller receives null from call() and must
                // check for it before casting or using it.
                post = null;
            }
        } finally {
            // The cursor is closed before the query is released. Because release happens here on
            // every exit, mode 0 is not among the cases finalize() releases.
            cursor.close();
            roomSQLiteQuery.release();
        }
        return post;
    }

    /**
     * Used for mode 5. It maps every row into a list and releases nothing itself; the query is
     * left for finalize(), whose case 5 releases it. Reads the query field directly, with no local
     * alias.
     */
    private Object loadAllPosts() {
        // Same call and flags as the single-row loader: no copy of the result, no cancellation
        // signal.
        Cursor cursor = DBUtil.query(repository.database, query, false, null);
        ArrayList arrayList;
        try {
            // A missing column throws here, before the list exists. The exception propagates out
            // of call() after the finally block closes the cursor.
            int indexOfId = CursorUtil.getColumnIndexOrThrow(cursor, "id");
            int indexOfSourceId = CursorUtil.getColumnIndexOrThrow(cursor, "source_id");
            int indexOfHeader = CursorUtil.getColumnIndexOrThrow(cursor, "header");
            int indexOfBody = CursorUtil.getColumnIndexOrThrow(cursor, "body");
            int indexOfHtml = CursorUtil.getColumnIndexOrThrow(cursor, "html");
            int indexOfTimeCreated = CursorUtil.getColumnIndexOrThrow(cursor, "time_created");
            int indexOfTimeLastModified = CursorUtil.getColumnIndexOrThrow(cursor, "time_last_modified");
            int indexOfTimeLastRead = CursorUtil.getColumnIndexOrThrow(cursor, "time_last_read");
            int indexOfTimeLastContentMod = CursorUtil.getColumnIndexOrThrow(cursor, "time_last_content_mod");
            int indexOfTimeExpire = CursorUtil.getColumnIndexOrThrow(cursor, "time_expire");
            int indexOfStatus = CursorUtil.getColumnIndexOrThrow(cursor, "status");
            int indexOfLocalStatus = CursorUtil.getColumnIndexOrThrow(cursor, "local_status");
            int indexOfType = CursorUtil.getColumnIndexOrThrow(cursor, "type");
            int indexOfSummary = CursorUtil.getColumnIndexOrThrow(cursor, "summary");
            int indexOfUserReactions = CursorUtil.getColumnIndexOrThrow(cursor, "user_reactions");
            int indexOfReactionSummary = CursorUtil.getColumnIndexOrThrow(cursor, "reaction_summary");
            int indexOfCounters = CursorUtil.getColumnIndexOrThrow(cursor, "counters");
            int indexOfLastCommentTime = CursorUtil.getColumnIndexOrThrow(cursor, "last_comment_time");
            int indexOfDocuments = CursorUtil.getColumnIndexOrThrow(cursor, "documents");
            int indexOfShareUrl = CursorUtil.getColumnIndexOrThrow(cursor, "share_url");
            int indexOfPermissions = CursorUtil.getColumnIndexOrThrow(cursor, "permissions");
            int indexOfIsDirty = CursorUtil.getColumnIndexOrThrow(cursor, "is_dirty");
            int indexOfByUser = CursorUtil.getColumnIndexOrThrow(cursor, "by_user");
            int indexOfOwner = CursorUtil.getColumnIndexOrThrow(cursor, "owner");
            // The list is sized from getCount, so an empty result gives an empty list rather than
            // null. For 12 rows, the backing array starts with room for exactly 12 entries and
            // never grows.
            arrayList = new ArrayList<>(cursor.getCount());
            // A freshly returned cursor is positioned before the first row. The first moveToNext
            // lands on row 0, and the loop stops when moveToNext returns false after the last row.
            while (cursor.moveToNext()) {
                String id = cursor.isNull(indexOfId) ? null : cursor.getString(indexOfId);
                String sourceId = cursor.isNull(indexOfSourceId) ? null : cursor.getString(indexOfSourceId);
                String header = cursor.isNull(indexOfHeader) ? null : cursor.getString(indexOfHeader);
                String body = cursor.isNull(indexOfBody) ? null : cursor.getString(indexOfBody);
                String html = cursor.isNull(indexOfHtml) ? null : cursor.getString(indexOfHtml);
                Long timeCreated = cursor.isNull(indexOfTimeCreated) ? null : Long.valueOf(cursor.getLong(indexOfTimeCreated));
                Long timeLastModified = cursor.isNull(indexOfTimeLastModified) ? null : Long.valueOf(cursor.getLong(indexOfTimeLastModified));
                Long timeLastRead = cursor.isNull(indexOfTimeLastRead) ? null : Long.valueOf(cursor.getLong(indexOfTimeLastRead));
                Long timeLastContentMod = cursor.isNull(indexOfTimeLastContentMod) ? null : Long.valueOf(cursor.getLong(indexOfTimeLastContentMod));
                Long timeExpire = cursor.isNull(indexOfTimeExpire) ? null : Long.valueOf(cursor.getLong(indexOfTimeExpire));
                String status = cursor.isNull(indexOfStatus) ? null : cursor.getString(indexOfStatus);
                String localStatus = cursor.isNull(indexOfLocalStatus) ? null : cursor.getString(indexOfLocalStatus);
                String type = cursor.isNull(indexOfType) ? null : cursor.getString(indexOfType);
                String summary = cursor.isNull(indexOfSummary) ? null : cursor.getString(indexOfSummary);
                String userReactions = cursor.isNull(indexOfUserReactions) ? null : cursor.getString(indexOfUserReactions);
                String reactionSummaryJson = cursor.isNull(indexOfReactionSummary) ? null : cursor.getString(indexOfReactionSummary);
                // Each row parses its own reaction_summary text. With many rows, the helper runs
                // once per row inside the loop.
                List reactionSummary = AppHelper.fromJsonReactions(reactionSummaryJson);
                String countersJson = cursor.isNull(indexOfCounters) ? null : cursor.getString(indexOfCounters);
                NoticeStatsModel counters = IntouchMediaUtils.parseNoticeStats(countersJson);
                Long lastCommentTime = cursor.isNull(indexOfLastCommentTime) ? null : Long.valueOf(cursor.getLong(indexOfLastCommentTime));
                String documentsJson = cursor.isNull(indexOfDocuments) ? null : cursor.getString(indexOfDocuments);
                List documents = AppHelper.fromJsonDocs(documentsJson);
                String shareUrl = cursor.isNull(indexOfShareUrl) ? null : cursor.getString(indexOfShareUrl);
                String permissionsJson = cursor.isNull(indexOfPermissions) ? null : cursor.getString(indexOfPermissions);
                List permissions = SessionServices.parseStringList(permissionsJson);
                // Same truthiness rule as elsewhere: any non-zero is_dirty marks the Post dirty.
                boolean isDirty = cursor.getInt(indexOfIsDirty) != 0;
                String byUserData = cursor.isNull(indexOfByUser) ? null : cursor.getString(indexOfByUser);
                // One contact lookup per row for by_user and another for owner, so a result of 50
                // rows makes 100 lookups.
                IContact byUser = ContactNavigator.findContactById(byUserData);
                IContact owner = ContactNavigator.findContactById(cursor.isNull(indexOfOwner) ? null : cursor.getString(indexOfOwner));
                // Rows are appended in cursor order, so the list keeps whatever ordering the SQL
                // imposes.
                arrayList.add(new Post(id, sourceId, header, body, html, timeCreated, timeLastModified, timeLastRead, timeLastContentMod, timeExpire, status, localStatus, type, summary, userReactions, reactionSummary, counters, lastCommentTime, documents, shareUrl, permissions, isDirty, byUser, owner));
            }
        } finally {
            // Only the cursor is closed here. Releasing the query is deferred to finalize(), which
            // means the statement stays out of Room's pool until this object is collected.
            cursor.close();
        }
        return arrayList;
    }

    /**
     * Used for mode 4. It maps every row into a list, and its body matches loadAllPosts. The query
     * is not released here; finalize() covers mode 4.
     */
    private Object loadPostList() {
        // Runs the same query object each time call() is invoked, since this mode does not release
        // it after reading.
        Cursor cursor = DBUtil.query(repository.database, query, false, null);
        ArrayList arrayList;
        try {
            // The column names must agree with the result columns. A renamed column breaks this
            // lookup with an exception rather than producing a Post with a missing field.
            int indexOfId = CursorUtil.getColumnIndexOrThrow(cursor, "id");
            int indexOfSourceId = CursorUtil.getColumnIndexOrThrow(cursor, "source_id");
            int indexOfHeader = CursorUtil.getColumnIndexOrThrow(cursor, "header");
            int indexOfBody = CursorUtil.getColumnIndexOrThrow(cursor, "body");
            int indexOfHtml = CursorUtil.getColumnIndexOrThrow(cursor, "html");
            int indexOfTimeCreated = CursorUtil.getColumnIndexOrThrow(cursor, "time_created");
            int indexOfTimeLastModified = CursorUtil.getColumnIndexOrThrow(cursor, "time_last_modified");
            int indexOfTimeLastRead = CursorUtil.getColumnIndexOrThrow(cursor, "time_last_read");
            int indexOfTimeLastContentMod = CursorUtil.getColumnIndexOrThrow(cursor, "time_last_content_mod");
            int indexOfTimeExpire = CursorUtil.getColumnIndexOrThrow(cursor, "time_expire");
            int indexOfStatus = CursorUtil.getColumnIndexOrThrow(cursor, "status");
            int indexOfLocalStatus = CursorUtil.getColumnIndexOrThrow(cursor, "local_status");
            int indexOfType = CursorUtil.getColumnIndexOrThrow(cursor, "type");
            int indexOfSummary = CursorUtil.getColumnIndexOrThrow(cursor, "summary");
            int indexOfUserReactions = CursorUtil.getColumnIndexOrThrow(cursor, "user_reactions");
            int indexOfReactionSummary = CursorUtil.getColumnIndexOrThrow(cursor, "reaction_summary");
            int indexOfCounters = CursorUtil.getColumnIndexOrThrow(cursor, "counters");
            int indexOfLastCommentTime = CursorUtil.getColumnIndexOrThrow(cursor, "last_comment_time");
            int indexOfDocuments = CursorUtil.getColumnIndexOrThrow(cursor, "documents");
            int indexOfShareUrl = CursorUtil.getColumnIndexOrThrow(cursor, "share_url");
            int indexOfPermissions = CursorUtil.getColumnIndexOrThrow(cursor, "permissions");
            int indexOfIsDirty = CursorUtil.getColumnIndexOrThrow(cursor, "is_dirty");
            int indexOfByUser = CursorUtil.getColumnIndexOrThrow(cursor, "by_user");
            int indexOfOwner = CursorUtil.getColumnIndexOrThrow(cursor, "owner");
            // Zero rows gives an empty list with initial capacity zero. Callers can iterate the
            // result without a null check.
            arrayList = new ArrayList<>(cursor.getCount());
            // Each pass reads the row the cursor currently points at. The column indexes found
            // above stay valid for every row because the result's column layout is fixed.
            while (cursor.moveToNext()) {
                String id = cursor.isNull(indexOfId) ? null : cursor.getString(indexOfId);
                String sourceId = cursor.isNull(indexOfSourceId) ? null : cursor.getString(indexOfSourceId);
                String header = cursor.isNull(indexOfHeader) ? null : cursor.getString(indexOfHeader);
                String body = cursor.isNull(indexOfBody) ? null : cursor.getString(indexOfBody);
                String html = cursor.isNull(indexOfHtml) ? null : cursor.getString(indexOfHtml);
                Long timeCreated = cursor.isNull(indexOfTimeCreated) ? null : Long.valueOf(cursor.getLong(indexOfTimeCreated));
                Long timeLastModified = cursor.isNull(indexOfTimeLastModified) ? null : Long.valueOf(cursor.getLong(indexOfTimeLastModified));
                Long timeLastRead = cursor.isNull(indexOfTimeLastRead) ? null : Long.valueOf(cursor.getLong(indexOfTimeLastRead));
                Long timeLastContentMod = cursor.isNull(indexOfTimeLastContentMod) ? null : Long.valueOf(cursor.getLong(indexOfTimeLastContentMod));
                Long timeExpire = cursor.isNull(indexOfTimeExpire) ? null : Long.valueOf(cursor.getLong(indexOfTimeExpire));
                String status = cursor.isNull(indexOfStatus) ? null : cursor.getString(indexOfStatus);
                String localStatus = cursor.isNull(indexOfLocalStatus) ? null : cursor.getString(indexOfLocalStatus);
                String type = cursor.isNull(indexOfType) ? null : cursor.getString(indexOfType);
                String summary = cursor.isNull(indexOfSummary) ? null : cursor.getString(indexOfSummary);
                String userReactions = cursor.isNull(indexOfUserReactions) ? null : cursor.getString(indexOfUserReactions);
                String reactionSummaryJson = cursor.isNull(indexOfReactionSummary) ? null : cursor.getString(indexOfReactionSummary);
                // A null reaction_summary still reaches the helper; this method adds no handling
                // of its own for that case.
                List reactionSummary = AppHelper.fromJsonReactions(reactionSummaryJson);
                String countersJson = cursor.isNull(indexOfCounters) ? null : cursor.getString(indexOfCounters);
                NoticeStatsModel counters = IntouchMediaUtils.parseNoticeStats(countersJson);
                Long lastCommentTime = cursor.isNull(indexOfLastCommentTime) ? null : Long.valueOf(cursor.getLong(indexOfLastCommentTime));
                String documentsJson = cursor.isNull(indexOfDocuments) ? null : cursor.getString(indexOfDocuments);
                List documents = AppHelper.fromJsonDocs(documentsJson);
                String shareUrl = cursor.isNull(indexOfShareUrl) ? null : cursor.getString(indexOfShareUrl);
                String permissionsJson = cursor.isNull(indexOfPermissions) ? null : cursor.getString(indexOfPermissions);
                // The permissions list is built fresh for each row, so Posts from the same result
                // do not share a permissions list through this code.
                List permissions = SessionServices.parseStringList(permissionsJson);
                boolean isDirty = cursor.getInt(indexOfIsDirty) != 0;
                String byUserData = cursor.isNull(indexOfByUser) ? null : cursor.getString(indexOfByUser);
                IContact byUser = ContactNavigator.findContactById(byUserData);
                IContact owner = ContactNavigator.findContactById(cursor.isNull(indexOfOwner) ? null : cursor.getString(indexOfOwner));
                // Each Post is built from one row with the same 24-argument order used by the
                // single-row loader.
                arrayList.add(new Post(id, sourceId, header, body, html, timeCreated, timeLastModified, timeLastRead, timeLastContentMod, timeExpire, status, localStatus, type, summary, userReactions, reactionSummary, counters, lastCommentTime, documents, shareUrl, permissions, isDirty, byUser, owner));
            }
        } finally {
            // The finally block runs on normal exit and on any exception from the loop, so the
            // cursor is closed in both cases.
            cursor.close();
        }
        return arrayList;
    }

    /**
     * Used for mode 3. It maps every row into a list and, like the single-row loader, releases the
     * query in its own finally block. Because of that, mode 3 is absent from finalize().
     */
    private Object loadPostsAndRelease() {
        // The local alias lets the finally block release the same query object that was executed.
        RoomSQLiteQuery roomSQLiteQuery = query;
        Cursor cursor = DBUtil.query(repository.database, roomSQLiteQuery, false, null);
        ArrayList arrayList;
        try {
            // If a column is missing, the exception is thrown after the cursor opens but still
            // inside try, so the query is released as well.
            int indexOfId = CursorUtil.getColumnIndexOrThrow(cursor, "id");
            int indexOfSourceId = CursorUtil.getColumnIndexOrThrow(cursor, "source_id");
            int indexOfHeader = CursorUtil.getColumnIndexOrThrow(cursor, "header");
            int indexOfBody = CursorUtil.getColumnIndexOrThrow(cursor, "body");
            int indexOfHtml = CursorUtil.getColumnIndexOrThrow(cursor, "html");
            int indexOfTimeCreated = CursorUtil.getColumnIndexOrThrow(cursor, "time_created");
            int indexOfTimeLastModified = CursorUtil.getColumnIndexOrThrow(cursor, "time_last_modified");
            int indexOfTimeLastRead = CursorUtil.getColumnIndexOrThrow(cursor, "time_last_read");
            int indexOfTimeLastContentMod = CursorUtil.getColumnIndexOrThrow(cursor, "time_last_content_mod");
            int indexOfTimeExpire = CursorUtil.getColumnIndexOrThrow(cursor, "time_expire");
            int indexOfStatus = CursorUtil.getColumnIndexOrThrow(cursor, "status");
            int indexOfLocalStatus = CursorUtil.getColumnIndexOrThrow(cursor, "local_status");
            int indexOfType = CursorUtil.getColumnIndexOrThrow(cursor, "type");
            int indexOfSummary = CursorUtil.getColumnIndexOrThrow(cursor, "summary");
            int indexOfUserReactions = CursorUtil.getColumnIndexOrThrow(cursor, "user_reactions");
            int indexOfReactionSummary = CursorUtil.getColumnIndexOrThrow(cursor, "reaction_summary");
            int indexOfCounters = CursorUtil.getColumnIndexOrThrow(cursor, "counters");
            int indexOfLastCommentTime = CursorUtil.getColumnIndexOrThrow(cursor, "last_comment_time");
            int indexOfDocuments = CursorUtil.getColumnIndexOrThrow(cursor, "documents");
            int indexOfShareUrl = CursorUtil.getColumnIndexOrThrow(cursor, "share_url");
            int indexOfPermissions = CursorUtil.getColumnIndexOrThrow(cursor, "permissions");
            int indexOfIsDirty = CursorUtil.getColumnIndexOrThrow(cursor, "is_dirty");
            int indexOfByUser = CursorUtil.getColumnIndexOrThrow(cursor, "by_user");
            int indexOfOwner = CursorUtil.getColumnIndexOrThrow(cursor, "owner");
            // Sized from the row count before iteration. A result of 0 rows returns an empty list,
            // and the query is still released on the way out.
            arrayList = new ArrayList<>(cursor.getCount());
            // The loop visits each row once, in the order the cursor supplies.
            while (cursor.moveToNext()) {
                String id = cursor.isNull(indexOfId) ? null : cursor.getString(indexOfId);
                String sourceId = cursor.isNull(indexOfSourceId) ? null : cursor.getString(indexOfSourceId);
                String header = cursor.isNull(indexOfHeader) ? null : cursor.getString(indexOfHeader);
                String body = cursor.isNull(indexOfBody) ? null : cursor.getString(indexOfBody);
                String html = cursor.isNull(indexOfHtml) ? null : cursor.getString(indexOfHtml);
                Long timeCreated = cursor.isNull(indexOfTimeCreated) ? null : Long.valueOf(cursor.getLong(indexOfTimeCreated));
                Long timeLastModified = cursor.isNull(indexOfTimeLastModified) ? null : Long.valueOf(cursor.getLong(indexOfTimeLastModified));
                Long timeLastRead = cursor.isNull(indexOfTimeLastRead) ? null : Long.valueOf(cursor.getLong(indexOfTimeLastRead));
                Long timeLastContentMod = cursor.isNull(indexOfTimeLastContentMod) ? null : Long.valueOf(cursor.getLong(indexOfTimeLastContentMod));
                Long timeExpire = cursor.isNull(indexOfTimeExpire) ? null : Long.valueOf(cursor.getLong(indexOfTimeExpire));
                String status = cursor.isNull(indexOfStatus) ? null : cursor.getString(indexOfStatus);
                String localStatus = cursor.isNull(indexOfLocalStatus) ? null : cursor.getString(indexOfLocalStatus);
                String type = cursor.isNull(indexOfType) ? null : cursor.getString(indexOfType);
                String summary = cursor.isNull(indexOfSummary) ? null : cursor.getString(indexOfSummary);
                String userReactions = cursor.isNull(indexOfUserReactions) ? null : cursor.getString(indexOfUserReactions);
                String reactionSummaryJson = cursor.isNull(indexOfReactionSummary) ? null : cursor.getString(indexOfReactionSummary);
                // The reaction helper is called on every row even when the column is NULL, so it
                // receives null inputs here as well.
                List reactionSummary = AppHelper.fromJsonReactions(reactionSummaryJson);
                String countersJson = cursor.isNull(indexOfCounters) ? null : cursor.getString(indexOfCounters);
                NoticeStatsModel counters = IntouchMediaUtils.parseNoticeStats(countersJson);
                Long lastCommentTime = cursor.isNull(indexOfLastCommentTime) ? null : Long.valueOf(cursor.getLong(indexOfLastCommentTime));
                String documentsJson = cursor.isNull(indexOfDocuments) ? null : cursor.getString(indexOfDocuments);
                List documents = AppHelper.fromJsonDocs(documentsJson);
                String shareUrl = cursor.isNull(indexOfShareUrl) ? null : cursor.getString(indexOfShareUrl);
                String permissionsJson = cursor.isNull(indexOfPermissions) ? null : cursor.getString(indexOfPermissions);
                List permissions = SessionServices.parseStringList(permissionsJson);
                // A NULL is_dirty is read directly as an integer and then compared with zero; no
                // isNull check guards it.
                boolean isDirty = cursor.getInt(indexOfIsDirty) != 0;
                String byUserData = cursor.isNull(indexOfByUser) ? null : cursor.getString(indexOfByUser);
                // The contact lookup runs while the cursor is open, so a slow lookup keeps the
                // cursor open for that time.
                IContact byUser = ContactNavigator.findContactById(byUserData);
                IContact owner = ContactNavigator.findContactById(cursor.isNull(indexOfOwner) ? null : cursor.getString(indexOfOwner));
                // Appended with the same argument order as the other loaders. A change to Post's
                // constructor must be mirrored in every loader in this class.
                arrayList.add(new Post(id, sourceId, header, body, html, timeCreated, timeLastModified, timeLastRead, timeLastContentMod, timeExpire, status, localStatus, type, summary, userReactions, reactionSummary, counters, lastCommentTime, documents, shareUrl, permissions, isDirty, byUser, owner));
            }
        } finally {
            cursor.close();
            // Releasing here, after the cursor is closed, returns the statement to Room's pool as
            // soon as mapping ends instead of waiting for garbage collection.
            roomSQLiteQuery.release();
        }
        return arrayList;
    }

    /**
     * Used for mode 2. It maps every row into a list without releasing the query, leaving that to
     * finalize().
     */
    private Object loadPosts() {
        // Executes the stored query with no copy and no cancellation signal, just as every other
        // loader does.
        Cursor cursor = DBUtil.query(repository.database, query, false, null);
        ArrayList arrayList;
        try {
            // Index lookup runs once per call, not once per row, so each row only reads from
            // already known positions.
            int indexOfId = CursorUtil.getColumnIndexOrThrow(cursor, "id");
            int indexOfSourceId = CursorUtil.getColumnIndexOrThrow(cursor, "source_id");
            int indexOfHeader = CursorUtil.getColumnIndexOrThrow(cursor, "header");
            int indexOfBody = CursorUtil.getColumnIndexOrThrow(cursor, "body");
            int indexOfHtml = CursorUtil.getColumnIndexOrThrow(cursor, "html");
            int indexOfTimeCreated = CursorUtil.getColumnIndexOrThrow(cursor, "time_created");
            int indexOfTimeLastModified = CursorUtil.getColumnIndexOrThrow(cursor, "time_last_modified");
            int indexOfTimeLastRead = CursorUtil.getColumnIndexOrThrow(cursor, "time_last_read");
            int indexOfTimeLastContentMod = CursorUtil.getColumnIndexOrThrow(cursor, "time_last_content_mod");
            int indexOfTimeExpire = CursorUtil.getColumnIndexOrThrow(cursor, "time_expire");
            int indexOfStatus = CursorUtil.getColumnIndexOrThrow(cursor, "status");
            int indexOfLocalStatus = CursorUtil.getColumnIndexOrThrow(cursor, "local_status");
            int indexOfType = CursorUtil.getColumnIndexOrThrow(cursor, "type");
            int indexOfSummary = CursorUtil.getColumnIndexOrThrow(cursor, "summary");
            int indexOfUserReactions = CursorUtil.getColumnIndexOrThrow(cursor, "user_reactions");
            int indexOfReactionSummary = CursorUtil.getColumnIndexOrThrow(cursor, "reaction_summary");
            int indexOfCounters = CursorUtil.getColumnIndexOrThrow(cursor, "counters");
            int indexOfLastCommentTime = CursorUtil.getColumnIndexOrThrow(cursor, "last_comment_time");
            int indexOfDocuments = CursorUtil.getColumnIndexOrThrow(cursor, "documents");
            int indexOfShareUrl = CursorUtil.getColumnIndexOrThrow(cursor, "share_url");
            int indexOfPermissions = CursorUtil.getColumnIndexOrThrow(cursor, "permissions");
            int indexOfIsDirty = CursorUtil.getColumnIndexOrThrow(cursor, "is_dirty");
            int indexOfByUser = CursorUtil.getColumnIndexOrThrow(cursor, "by_user");
            int indexOfOwner = CursorUtil.getColumnIndexOrThrow(cursor, "owner");
            // For an empty result, the returned list is empty and non-null.
            arrayList = new ArrayList<>(cursor.getCount());
            // moveToNext also returns false if the cursor was empty to begin with, so the body
            // never runs in that case.
            while (cursor.moveToNext()) {
                String id = cursor.isNull(indexOfId) ? null : cursor.getString(indexOfId);
                String sourceId = cursor.isNull(indexOfSourceId) ? null : cursor.getString(indexOfSourceId);
                String header = cursor.isNull(indexOfHeader) ? null : cursor.getString(indexOfHeader);
                String body = cursor.isNull(indexOfBody) ? null : cursor.getString(indexOfBody);
                String html = cursor.isNull(indexOfHtml) ? null : cursor.getString(indexOfHtml);
                Long timeCreated = cursor.isNull(indexOfTimeCreated) ? null : Long.valueOf(cursor.getLong(indexOfTimeCreated));
                Long timeLastModified = cursor.isNull(indexOfTimeLastModified) ? null : Long.valueOf(cursor.getLong(indexOfTimeLastModified));
                Long timeLastRead = cursor.isNull(indexOfTimeLastRead) ? null : Long.valueOf(cursor.getLong(indexOfTimeLastRead));
                Long timeLastContentMod = cursor.isNull(indexOfTimeLastContentMod) ? null : Long.valueOf(cursor.getLong(indexOfTimeLastContentMod));
                Long timeExpire = cursor.isNull(indexOfTimeExpire) ? null : Long.valueOf(cursor.getLong(indexOfTimeExpire));
                String status = cursor.isNull(indexOfStatus) ? null : cursor.getString(indexOfStatus);
                String localStatus = cursor.isNull(indexOfLocalStatus) ? null : cursor.getString(indexOfLocalStatus);
                String type = cursor.isNull(indexOfType) ? null : cursor.getString(indexOfType);
                String summary = cursor.isNull(indexOfSummary) ? null : cursor.getString(indexOfSummary);
                String userReactions = cursor.isNull(indexOfUserReactions) ? null : cursor.getString(indexOfUserReactions);
                String reactionSummaryJson = cursor.isNull(indexOfReactionSummary) ? null : cursor.getString(indexOfReactionSummary);
                List reactionSummary = AppHelper.fromJsonReactions(reactionSummaryJson);
                String countersJson = cursor.isNull(indexOfCounters) ? null : cursor.getString(indexOfCounters);
                // Counters are parsed per row. A failure for one row's counters stops the whole
                // call, and no partial list is returned.
                NoticeStatsModel counters = IntouchMediaUtils.parseNoticeStats(countersJson);
                Long lastCommentTime = cursor.isNull(indexOfLastCommentTime) ? null : Long.valueOf(cursor.getLong(indexOfLastCommentTime));
                String documentsJson = cursor.isNull(indexOfDocuments) ? null : cursor.getString(indexOfDocuments);
                List documents = AppHelper.fromJsonDocs(documentsJson);
                String shareUrl = cursor.isNull(indexOfShareUrl) ? null : cursor.getString(indexOfShareUrl);
                String permissionsJson = cursor.isNull(indexOfPermissions) ? null : cursor.getString(indexOfPermissions);
                List permissions = SessionServices.parseStringList(permissionsJson);
                // is_dirty follows the same rule as the other loaders: any non-zero value is true.
                boolean isDirty = cursor.getInt(indexOfIsDirty) != 0;
                String byUserData = cursor.isNull(indexOfByUser) ? null : cursor.getString(indexOfByUser);
                IContact byUser = ContactNavigator.findContactById(byUserData);
                IContact owner = ContactNavigator.findContactById(cursor.isNull(indexOfOwner) ? null : cursor.getString(indexOfOwner));
                // Every mapped row becomes exactly one entry; there is no filtering or
                // deduplication, so duplicate rows yield duplicate Posts.
                arrayList.add(new Post(id, sourceId, header, body, html, timeCreated, timeLastModified, timeLastRead, timeLastContentMod, timeExpire, status, localStatus, type, summary, userReactions, reactionSummary, counters, lastCommentTime, documents, shareUrl, permissions, isDirty, byUser, owner));
            }
        } finally {
            // Only the cursor is closed. The mode 2 case in finalize() returns the query to the
            // pool later.
            cursor.close();
        }
        return arrayList;
    }

    /**
     * Reached for every mode value not matched by cases 0 through 5, such as 6, 7 or −1. It maps
     * every row into a list without releasing the query. finalize() releases it only when mode is
     * 6, because its switch lists case 6 explicitly and sends other values to the default branch.
     */
    private Object loadPostsBySourceId() {
        // Runs the shared query field, which stays unreleased after this method returns.
        Cursor cursor = DBUtil.query(repository.database, query, false, null);
        ArrayList arrayList;
        try {
            // A missing column throws here, and the finally block still closes the cursor.
            int indexOfId = CursorUtil.getColumnIndexOrThrow(cursor, "id");
            int indexOfSourceId = CursorUtil.getColumnIndexOrThrow(cursor, "source_id");
            int indexOfHeader = CursorUtil.getColumnIndexOrThrow(cursor, "header");
            int indexOfBody = CursorUtil.getColumnIndexOrThrow(cursor, "body");
            int indexOfHtml = CursorUtil.getColumnIndexOrThrow(cursor, "html");
            int indexOfTimeCreated = CursorUtil.getColumnIndexOrThrow(cursor, "time_created");
            int indexOfTimeLastModified = CursorUtil.getColumnIndexOrThrow(cursor, "time_last_modified");
            int indexOfTimeLastRead = CursorUtil.getColumnIndexOrThrow(cursor, "time_last_read");
            int indexOfTimeLastContentMod = CursorUtil.getColumnIndexOrThrow(cursor, "time_last_content_mod");
            int indexOfTimeExpire = CursorUtil.getColumnIndexOrThrow(cursor, "time_expire");
            int indexOfStatus = CursorUtil.getColumnIndexOrThrow(cursor, "status");
            int indexOfLocalStatus = CursorUtil.getColumnIndexOrThrow(cursor, "local_status");
            int indexOfType = CursorUtil.getColumnIndexOrThrow(cursor, "type");
            int indexOfSummary = CursorUtil.getColumnIndexOrThrow(cursor, "summary");
            int indexOfUserReactions = CursorUtil.getColumnIndexOrThrow(cursor, "user_reactions");
            int indexOfReactionSummary = CursorUtil.getColumnIndexOrThrow(cursor, "reaction_summary");
            int indexOfCounters = CursorUtil.getColumnIndexOrThrow(cursor, "counters");
            int indexOfLastCommentTime = CursorUtil.getColumnIndexOrThrow(cursor, "last_comment_time");
            int indexOfDocuments = CursorUtil.getColumnIndexOrThrow(cursor, "documents");
            int indexOfShareUrl = CursorUtil.getColumnIndexOrThrow(cursor, "share_url");
            int indexOfPermissions = CursorUtil.getColumnIndexOrThrow(cursor, "permissions");
            int indexOfIsDirty = CursorUtil.getColumnIndexOrThrow(cursor, "is_dirty");
            int indexOfByUser = CursorUtil.getColumnIndexOrThrow(cursor, "by_user");
            int indexOfOwner = CursorUtil.getColumnIndexOrThrow(cursor, "owner");
            // The list capacity equals the number of rows, and no reallocation happens while
            // filling it.
            arrayList = new ArrayList<>(cursor.getCount());
            // Reads rows strictly forward. The cursor is never rewound, so each row is mapped
            // once.
            while (cursor.moveToNext()) {
                String id = cursor.isNull(indexOfId) ? null : cursor.getString(indexOfId);
                String sourceId = cursor.isNull(indexOfSourceId) ? null : cursor.getString(indexOfSourceId);
                String header = cursor.isNull(indexOfHeader) ? null : cursor.getString(indexOfHeader);
                String body = cursor.isNull(indexOfBody) ? null : cursor.getString(indexOfBody);
                String html = cursor.isNull(indexOfHtml) ? null : cursor.getString(indexOfHtml);
                Long timeCreated = cursor.isNull(indexOfTimeCreated) ? null : Long.valueOf(cursor.getLong(indexOfTimeCreated));
                Long timeLastModified = cursor.isNull(indexOfTimeLastModified) ? null : Long.valueOf(cursor.getLong(indexOfTimeLastModified));
                Long timeLastRead = cursor.isNull(indexOfTimeLastRead) ? null : Long.valueOf(cursor.getLong(indexOfTimeLastRead));
                Long timeLastContentMod = cursor.isNull(indexOfTimeLastContentMod) ? null : Long.valueOf(cursor.getLong(indexOfTimeLastContentMod));
                Long timeExpire = cursor.isNull(indexOfTimeExpire) ? null : Long.valueOf(cursor.getLong(indexOfTimeExpire));
                String status = cursor.isNull(indexOfStatus) ? null : cursor.getString(indexOfStatus);
                String localStatus = cursor.isNull(indexOfLocalStatus) ? null : cursor.getString(indexOfLocalStatus);
                String type = cursor.isNull(indexOfType) ? null : cursor.getString(indexOfType);
                String summary = cursor.isNull(indexOfSummary) ? null : cursor.getString(indexOfSummary);
                String userReactions = cursor.isNull(indexOfUserReactions) ? null : cursor.getString(indexOfUserReactions);
                String reactionSummaryJson = cursor.isNull(indexOfReactionSummary) ? null : cursor.getString(indexOfReactionSummary);
                // The reaction summary is parsed into a List per row before the Post is
                // constructed.
                List reactionSummary = AppHelper.fromJsonReactions(reactionSummaryJson);
                String countersJson = cursor.isNull(indexOfCounters) ? null : cursor.getString(indexOfCounters);
                NoticeStatsModel counters = IntouchMediaUtils.parseNoticeStats(countersJson);
                Long lastCommentTime = cursor.isNull(indexOfLastCommentTime) ? null : Long.valueOf(cursor.getLong(indexOfLastCommentTime));
                String documentsJson = cursor.isNull(indexOfDocuments) ? null : cursor.getString(indexOfDocuments);
                List documents = AppHelper.fromJsonDocs(documentsJson);
                String shareUrl = cursor.isNull(indexOfShareUrl) ? null : cursor.getString(indexOfShareUrl);
                String permissionsJson = cursor.isNull(indexOfPermissions) ? null : cursor.getString(indexOfPermissions);
                List permissions = SessionServices.parseStringList(permissionsJson);
                // A stored 1 becomes true and a stored 0 becomes false; no other interpretation is
                // applied.
                boolean isDirty = cursor.getInt(indexOfIsDirty) != 0;
                String byUserData = cursor.isNull(indexOfByUser) ? null : cursor.getString(indexOfByUser);
                IContact byUser = ContactNavigator.findContactById(byUserData);
                IContact owner = ContactNavigator.findContactById(cursor.isNull(indexOfOwner) ? null : cursor.getString(indexOfOwner));
                // The added Post carries the resolved contacts, not the raw ids from by_user and
                // owner.
                arrayList.add(new Post(id, sourceId, header, body, html, timeCreated, timeLastModified, timeLastRead, timeLastContentMod, timeExpire, status, localStatus, type, summary, userReactions, reactionSummary, counters, lastCommentTime, documents, shareUrl, permissions, isDirty, byUser, owner));
            }
        } finally {
            // Closing the cursor here does not touch the query object; mode 6's release is in
            // finalize().
            cursor.close();
        }
        return arrayList;
    }

    // Queries that are not released after running are released when this object is collected.
    @Override
    public void finalize() throws Throwable {
        // Releases the query for modes 1, 2, 4, 5 and 6, the modes whose loaders do not release it
        // themselves. Modes 0 and 3 reach the default branch, since their loaders already release
        // in finally. Any value above 6 also goes to default and is not released here. Each
        // release case returns right away without calling super.finalize().
        switch (this.mode) {
            case 1:
                query.release();
                return;
            case 2:
                query.release();
                return;
            case 4:
                query.release();
                return;
            case 5:
                query.release();
                return;
            case 6:
                query.release();
                return;
            default:
                // The default branch is the only path that calls the superclass finalizer, and it
                // releases nothing.
                super.finalize();
                return;
        }
    }

    /**
     * Used for mode 1. It maps every row into a list without releasing the query; case 1 in
     * finalize() does that later.
     */
    private Object loadPostsBySourceIdForFeed() {
        // Same database and flags as the other loaders. Only the mode number and release point
        // distinguish this method.
        Cursor cursor = DBUtil.query(repository.database, query, false, null);
        ArrayList arrayList;
        try {
            // Each lookup throws if its column is absent, so a query for this mode must return all
            // 24 named columns even if some are unused by the caller.
            int indexOfId = CursorUtil.getColumnIndexOrThrow(cursor, "id");
            int indexOfSourceId = CursorUtil.getColumnIndexOrThrow(cursor, "source_id");
            int indexOfHeader = CursorUtil.getColumnIndexOrThrow(cursor, "header");
            int indexOfBody = CursorUtil.getColumnIndexOrThrow(cursor, "body");
            int indexOfHtml = CursorUtil.getColumnIndexOrThrow(cursor, "html");
            int indexOfTimeCreated = CursorUtil.getColumnIndexOrThrow(cursor, "time_created");
            int indexOfTimeLastModified = CursorUtil.getColumnIndexOrThrow(cursor, "time_last_modified");
            int indexOfTimeLastRead = CursorUtil.getColumnIndexOrThrow(cursor, "time_last_read");
            int indexOfTimeLastContentMod = CursorUtil.getColumnIndexOrThrow(cursor, "time_last_content_mod");
            int indexOfTimeExpire = CursorUtil.getColumnIndexOrThrow(cursor, "time_expire");
            int indexOfStatus = CursorUtil.getColumnIndexOrThrow(cursor, "status");
            int indexOfLocalStatus = CursorUtil.getColumnIndexOrThrow(cursor, "local_status");
            int indexOfType = CursorUtil.getColumnIndexOrThrow(cursor, "type");
            int indexOfSummary = CursorUtil.getColumnIndexOrThrow(cursor, "summary");
            int indexOfUserReactions = CursorUtil.getColumnIndexOrThrow(cursor, "user_reactions");
            int indexOfReactionSummary = CursorUtil.getColumnIndexOrThrow(cursor, "reaction_summary");
            int indexOfCounters = CursorUtil.getColumnIndexOrThrow(cursor, "counters");
            int indexOfLastCommentTime = CursorUtil.getColumnIndexOrThrow(cursor, "last_comment_time");
            int indexOfDocuments = CursorUtil.getColumnIndexOrThrow(cursor, "documents");
            int indexOfShareUrl = CursorUtil.getColumnIndexOrThrow(cursor, "share_url");
            int indexOfPermissions = CursorUtil.getColumnIndexOrThrow(cursor, "permissions");
            int indexOfIsDirty = CursorUtil.getColumnIndexOrThrow(cursor, "is_dirty");
            int indexOfByUser = CursorUtil.getColumnIndexOrThrow(cursor, "by_user");
            int indexOfOwner = CursorUtil.getColumnIndexOrThrow(cursor, "owner");
            // A result with no rows returns an empty ArrayList.
            arrayList = new ArrayList<>(cursor.getCount());
            // Iterates from before the first row to past the last, one Post per row.
            while (cursor.moveToNext()) {
                String id = cursor.isNull(indexOfId) ? null : cursor.getString(indexOfId);
                String sourceId = cursor.isNull(indexOfSourceId) ? null : cursor.getString(indexOfSourceId);
                String header = cursor.isNull(indexOfHeader) ? null : cursor.getString(indexOfHeader);
                String body = cursor.isNull(indexOfBody) ? null : cursor.getString(indexOfBody);
                String html = cursor.isNull(indexOfHtml) ? null : cursor.getString(indexOfHtml);
                Long timeCreated = cursor.isNull(indexOfTimeCreated) ? null : Long.valueOf(cursor.getLong(indexOfTimeCreated));
                Long timeLastModified = cursor.isNull(indexOfTimeLastModified) ? null : Long.valueOf(cursor.getLong(indexOfTimeLastModified));
                Long timeLastRead = cursor.isNull(indexOfTimeLastRead) ? null : Long.valueOf(cursor.getLong(indexOfTimeLastRead));
                Long timeLastContentMod = cursor.isNull(indexOfTimeLastContentMod) ? null : Long.valueOf(cursor.getLong(indexOfTimeLastContentMod));
                Long timeExpire = cursor.isNull(indexOfTimeExpire) ? null : Long.valueOf(cursor.getLong(indexOfTimeExpire));
                String status = cursor.isNull(indexOfStatus) ? null : cursor.getString(indexOfStatus);
                String localStatus = cursor.isNull(indexOfLocalStatus) ? null : cursor.getString(indexOfLocalStatus);
                String type = cursor.isNull(indexOfType) ? null : cursor.getString(indexOfType);
                String summary = cursor.isNull(indexOfSummary) ? null : cursor.getString(indexOfSummary);
                String userReactions = cursor.isNull(indexOfUserReactions) ? null : cursor.getString(indexOfUserReactions);
                String reactionSummaryJson = cursor.isNull(indexOfReactionSummary) ? null : cursor.getString(indexOfReactionSummary);
                // Reaction parsing happens inside the loop, so its cost grows with the number of
                // rows.
                List reactionSummary = AppHelper.fromJsonReactions(reactionSummaryJson);
                String countersJson = cursor.isNull(indexOfCounters) ? null : cursor.getString(indexOfCounters);
                NoticeStatsModel counters = IntouchMediaUtils.parseNoticeStats(countersJson);
                Long lastCommentTime = cursor.isNull(indexOfLastCommentTime) ? null : Long.valueOf(cursor.getLong(indexOfLastCommentTime));
                String documentsJson = cursor.isNull(indexOfDocuments) ? null : cursor.getString(indexOfDocuments);
                List documents = AppHelper.fromJsonDocs(documentsJson);
                String shareUrl = cursor.isNull(indexOfShareUrl) ? null : cursor.getString(indexOfShareUrl);
                String permissionsJson = cursor.isNull(indexOfPermissions) ? null : cursor.getString(indexOfPermissions);
                List permissions = SessionServices.parseStringList(permissionsJson);
                // A non-zero is_dirty marks the Post as dirty.
                boolean isDirty = cursor.getInt(indexOfIsDirty) != 0;
                String byUserData = cursor.isNull(indexOfByUser) ? null : cursor.getString(indexOfByUser);
                IContact byUser = ContactNavigator.findContactById(byUserData);
                // The owner lookup receives null when the column is NULL; what it returns then
                // depends on that lookup.
                IContact owner = ContactNavigator.findContactById(cursor.isNull(indexOfOwner) ? null : cursor.getString(indexOfOwner));
                // Posts are added in cursor order, with the same constructor argument order used
                // throughout this class.
                arrayList.add(new Post(id, sourceId, header, body, html, timeCreated, timeLastModified, timeLastRead, timeLastContentMod, timeExpire, status, localStatus, type, summary, userReactions, reactionSummary, counters, lastCommentTime, documents, shareUrl, permissions, isDirty, byUser, owner));
            }
        } finally {
            // The cursor is closed on every exit path; the query stays held until finalize()
            // releases it for mode 1.
            cursor.close();
        }
        return arrayList;
    }

    /**
     * Stores the DAO, the query and the mode. Nothing runs until call(). The mode passed here
     * decides both which loader call() picks and whether finalize() releases the query, so the two
     * switches must stay in step for every value used.
     */
    public PostQuery(PostDao postDao, RoomSQLiteQuery roomSQLiteQuery, int mode) {
        this.mode = mode;
        repository = postDao;
        query = roomSQLiteQuery;
    }
}
