/*
 * Stores notices as Post rows through PostDao, scoped to one board id that is matched against the
 * posts' source_id column. Notices become rows through toPostDb and rows become notices through
 * toNotice. storeNotices merges an incoming list with the stored rows. It can then delete the
 * board's rows that are absent from the list and call trimPosts, and it ends by resetting local
 * status. countPosts and trimPosts run raw Room queries that skip rows whose local_status is
 * "sending" or "error". Most methods catch and log their exceptions, but countPosts and trimPosts
 * let them propagate.
 */
package app.notice2

import android.database.Cursor
import android.database.sqlite.SQLiteException
import androidx.room.RoomDatabase
import androidx.room.RoomSQLiteQuery
import androidx.room.SharedSQLiteStatement
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.query as dbQuery
import androidx.sqlite.db.SupportSQLiteStatement
import analytics.AnalyticsHelper
import app.jalvirix.ContactNavigator
import app.database.DaoHelpers
import app.feed.query.DatabaseProvider
import app.feed.query.PostDao
import logging.Logger2
import helpers.AppHelper
import app.session.SessionServices
import app.media.IntouchMediaUtils
import com.bravatix.cardfragments.notice.models.Notice
import com.bravatix.cardfragments.notice.models.Post
import com.bravatix.models.Document
import com.bravatix.cardfragments.notice.models.ReactionSummaryModel
import com.bravatix.chat.manager.ChatRoomSettingsManager
import com.bravatix.chat.models.ChatRoomSettings
import com.bravatix.repository.AppDatabaseV2
import com.bravatix.utils.AppLogger

class NoticeDbStore {
    /**
     * Used only as the first argument of the analytics events that getNotices sends on failure.
     */
    private val TABLE_NAME: String = "notice_db"
    /**
     * Stays null when the no-argument constructor is used. Then countPosts returns null,
     * getNotices returns an empty list, and a cleanup in storeNotices fails at its non-null
     * assertion.
     */
    private var noticeBoardId: String? = null
    /**
     * Every read and write in this class goes through this DAO or the RoomDatabase it exposes.
     */
    private val postDao: PostDao

    /**
     * Creates a store without a notice board id.
     */
    constructor() {
        val dao = SessionServices.writableSession
            .noticeDbDao
        val database = AppDatabaseV2.INSTANCE
        postDao = DatabaseProvider.getAppDatabase().pinDao
    }

    /**
     * Creates a store for the given notice board.
     * @param noticeBoardId Notice board id
     */
    constructor(noticeBoardId: String?) {
        val dao = SessionServices.writableSession
            .noticeDbDao
        val database = AppDatabaseV2.INSTANCE
        postDao = DatabaseProvider.getAppDatabase().pinDao
        this.noticeBoardId = noticeBoardId
    }

    /**
     * Adds or updates a notice to the DB given the [Notice].
     * @param notice
     */
    fun addOrUpdateNotice(notice: Notice) {
        // Any exception from the lookup or the insert is logged and not rethrown.
        try {
            val postId = notice.noticeId
            // A null or empty id is logged and nothing is written.
            if (postId == null || postId.length == 0) {
                AppLogger.log("post id not found, cannot add or update post")
                return
            }
            val existingPost = postDao.getById(postId)
            if (existingPost != null) {
                // Both branches insert the same converted row. The notice's own board id wins, and
                // the store's board id is used only when the notice's is null. How an existing row
                // is handled depends on PostDao.insert's conflict strategy.
                postDao.insert(
                    notice.toPostDb(
                        sourceId = notice.noticeBoardId ?: noticeBoardId
                    )
                )
            } else {
                postDao.insert(
                    notice.toPostDb(
                        sourceId = notice.noticeBoardId ?: noticeBoardId
                    )
                )
            }
        } catch (exn: Exception) {
            Logger2.logError(
                exn,
                "NoticesCardImplementation : addOrUpdateNotice : Error : ",
                exn.message
            )
        }
    }

    /**
     * A null id does nothing. storeNotices calls this for incoming posts that are flagged deleted
     * and already stored.
     */
    fun deleteNotice(noticeId: String?) {
        try {
            if (noticeId != null) {
                postDao.deleteById(noticeId)
            }
        } catch (exn: Exception) {
            Logger2.logError(
                exn,
                "NoticesCardImplementation : deleteNotice : Error : ",
                exn.message
            )
        }
    }

    /**
     * Returns null without querying when there is no board id. Otherwise it returns the count of
     * the board's rows, excluding rows marked "sending" or "error".
     */
    fun countPosts(): Int? {
        return noticeBoardId?.let { sourceId ->
            val query = RoomSQLiteQuery.acquire(
                "SELECT COUNT(id) FROM posts WHERE source_id = ? AND (local_status != ? OR local_status IS NULL) AND (local_status != ? OR local_status IS NULL)",
                3
            )
            query.bindString(1, sourceId)
            query.bindString(2, "sending")
            query.bindString(3, "error")
            val database: RoomDatabase = postDao.database
            // Room's guard that rejects running this blocking query inside a suspending
            // transaction.
            database.assertNotSuspendingTransaction()
            // Runs without copying the cursor and without a cancellation signal.
            val cursor: Cursor = dbQuery(database, query, false, null)
            try {
                // COUNT returns one row. The 0 branch covers only a cursor with no rows.
                if (cursor.moveToFirst()) cursor.getInt(0) else 0
            } finally {
                // Closing the cursor and returning the query to Room's pool happen in finally, so
                // both are done even when reading fails.
                cursor.close()
                query.release()
            }
        }
    }

    /**
     * Always returns a new list. It is empty when the board id is null or the read fails.
     */
    fun getNotices(): ArrayList<Notice> {
        val noticeList: ArrayList<Notice> = ArrayList()
        try {
            // Rows come from DaoHelpers.getPostsBySource and are converted to notices in the order
            // that helper returns them.
            noticeBoardId?.let { sourceId ->
                val posts = DaoHelpers.getPostsBySource(postDao, sourceId)
                val flattened = posts.map { it.toNotice() }
                val mergeFlatten = noticeList.addAll(flattened)
            } ?: run {
                AppLogger.log("Noticeboardid is null, unable to fetch notices")
            }
        } catch (e: SQLiteException) {
            AppLogger.log("NoticesCardImplementation : getNotices - 1 : Error : " + e.message)
            AnalyticsHelper.getInstance()
            val msg = e.message
            AnalyticsHelper.sendEvent(TABLE_NAME, "sqlite_error", null, null)
        } catch (e2: Exception) {
            AppLogger.log("NoticesCardImplementation : getNotices - 2 : Error : " + e2.message)
            AnalyticsHelper.getInstance()
            val msg2 = e2.message
            AnalyticsHelper.sendEvent(
                TABLE_NAME,
                "exception",
                null,
                null
            )
        }
        return noticeList
    }

    /**
     * When deleteRougeNotices is true, the store must have a board id. Otherwise the assertion
     * below throws, the outer catch logs it, and the local-status reset is skipped.
     */
    fun storeNotices(
        noticeList: ArrayList<Notice>?,
        deleteRougeNotices: Boolean
    ) {
        val boardId = noticeBoardId
        // A null list returns before any write, so no cleanup or reset runs.
        if (noticeList == null) {
            return
        }
        try {
            // Rows are built without passing a source id, unlike addOrUpdateNotice.
            val postList = noticeList.map { it.toPostDb() }
            // Collects every non-null incoming id, deleted ones included. Only this list decides
            // which stored rows survive the cleanup below.
            val incomingPostIds: ArrayList<String> = ArrayList()
            for (post in noticeList) {
                post.noticeId?.let { incomingPostIds.add(it) }
            }
            for (post in postList) {
                val existingPost = postDao.getById(post.id)
                // Stored and deleted: remove it. Stored and dirty: write the incoming row. Stored
                // otherwise: keep the stored row and take only the server-driven fields. New:
                // insert it unless it is deleted.
                when {
                    existingPost != null -> {
                        when {
                            post.isDeleted -> deleteNotice(post.id)
                            post.is_dirty -> postDao.insert(post)
                            else -> {
                                // Fields not listed here, such as header, body and local_status,
                                // keep their stored values.
                                val mergedPost = existingPost.copy(
                                    // new values from the API
                                    time_last_read = post.time_last_read,
                                    user_reactions = post.user_reactions,
                                    reaction_summary = post.reaction_summary,
                                    counters = post.counters,
                                    last_comment_time = post.last_comment_time,
                                    permissions = post.permissions
                                )
                                postDao.insert(mergedPost)
                            }
                        }
                    }
                    else -> {
                        if (!post.isDeleted) {
                            postDao.insert(post)
                        }
                        // store chat room settings if available
                        val notice = post.toNotice()
                        // A separate try, so a failure while saving settings does not stop the
                        // loop over the remaining posts.
                        try {
                            val chatRoomSettings: ChatRoomSettings? = notice.chatRoomSettings
                            // The settings are tagged with the notice id before they are saved.
                            chatRoomSettings?.sourceIuid = notice.noticeId
                            if (chatRoomSettings != null) {
                                ChatRoomSettingsManager.addOrUpdateChatRoomSettings(
                                    chatRoomSettings
                                )
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                            AppLogger.log("NoticesCardImplementation : storeChatRoomSettingsForNoticeInDb : nothing to save : Error : " + e.message)
                        }
                    }
                }
            }
            // cleanup: drop stored posts of this board that are not in the incoming list, then trim
            if (deleteRougeNotices) {
                // Throws when the store was built without a board id. The outer catch then logs it
                // and skips the rest.
                val sourceId = boardId!!
                val database: RoomDatabase = postDao.database
                // The deletion commits only if setTransactionSuccessful is reached. An exception
                // skips that call, and endTransaction then rolls the deletion back.
                database.beginTransaction()
                try {
                    DaoHelpers.deletePostsExcept(
                        postDao,
                        sourceId,
                        incomingPostIds
                    )
                    database.setTransactionSuccessful()
                } finally {
                    database.endTransaction()
                }
                // Trimming runs after the deletion has committed, and only when cleanup was
                // requested.
                trimPosts(sourceId)
            }
            // Runs whether or not cleanup was requested. A failure here is logged by its own catch
            // so that it is not reported as a storing error.
            try {
                DaoHelpers.resetPostLocalStatus(postDao)
            } catch (e2: Exception) {
                AppLogger.log("NoticesCardImplementation : deleteRougeNotices - 1 : Error : " + e2.message)
                e2.printStackTrace()
            }
        } catch (exn: Exception) {
            // Writes made before the failure are not undone by this handler.
            AppLogger.log("exception while storing posts, " + exn.message)
        }
    }

    fun trimPosts(sourceId: String) {
        val existingPosts = DaoHelpers.getPostsBySource(postDao, sourceId)
        // trim only when the board holds more than 20 posts
        if (existingPosts.size > 20) {
            val query = RoomSQLiteQuery.acquire(
                "SELECT * FROM posts WHERE source_id = ? AND (local_status != ? OR local_status IS NULL) AND (local_status != ? OR local_status IS NULL) ORDER BY time_created DESC LIMIT ?",
                4
            )
            query.bindString(1, sourceId)
            query.bindString(2, "sending")
            query.bindString(3, "error")
            query.bindLong(4, 20L)
            val database: RoomDatabase = postDao.database
            database.assertNotSuspendingTransaction()
            val cursor: Cursor = dbQuery(database, query, false, null)
            val kept: ArrayList<Post> = try {
                // Column indexes are looked up once before the loop. getColumnIndexOrThrow throws
                // IllegalArgumentException if a column is missing from the result.
                val idIndex = getColumnIndexOrThrow(cursor, "id")
                val sourceIdIndex = getColumnIndexOrThrow(cursor, "source_id")
                val headerIndex = getColumnIndexOrThrow(cursor, "header")
                val bodyIndex = getColumnIndexOrThrow(cursor, "body")
                val htmlIndex = getColumnIndexOrThrow(cursor, "html")
                val timeCreatedIndex = getColumnIndexOrThrow(cursor, "time_created")
                val timeLastModifiedIndex = getColumnIndexOrThrow(cursor, "time_last_modified")
                val timeLastReadIndex = getColumnIndexOrThrow(cursor, "time_last_read")
                val timeLastContentModIndex = getColumnIndexOrThrow(cursor, "time_last_content_mod")
                val timeExpireIndex = getColumnIndexOrThrow(cursor, "time_expire")
                val statusIndex = getColumnIndexOrThrow(cursor, "status")
                val localStatusIndex = getColumnIndexOrThrow(cursor, "local_status")
                val typeIndex = getColumnIndexOrThrow(cursor, "type")
                val summaryIndex = getColumnIndexOrThrow(cursor, "summary")
                val userReactionsIndex = getColumnIndexOrThrow(cursor, "user_reactions")
                val reactionSummaryIndex = getColumnIndexOrThrow(cursor, "reaction_summary")
                val countersIndex = getColumnIndexOrThrow(cursor, "counters")
                val lastCommentTimeIndex = getColumnIndexOrThrow(cursor, "last_comment_time")
                val documentsIndex = getColumnIndexOrThrow(cursor, "documents")
                val shareUrlIndex = getColumnIndexOrThrow(cursor, "share_url")
                val permissionsIndex = getColumnIndexOrThrow(cursor, "permissions")
                val isDirtyIndex = getColumnIndexOrThrow(cursor, "is_dirty")
                val byUserIndex = getColumnIndexOrThrow(cursor, "by_user")
                val ownerIndex = getColumnIndexOrThrow(cursor, "owner")
                val posts = ArrayList<Post>(cursor.count)
                while (cursor.moveToNext()) {
                    // Each nullable column is checked with isNull first, because getLong and
                    // getString do not return null for SQL NULL in a form that can be told apart
                    // from a value.
                    val id = if (cursor.isNull(idIndex)) null else cursor.getString(idIndex)
                    val postSourceId = if (cursor.isNull(sourceIdIndex)) null else cursor.getString(sourceIdIndex)
                    val header = if (cursor.isNull(headerIndex)) null else cursor.getString(headerIndex)
                    val body = if (cursor.isNull(bodyIndex)) null else cursor.getString(bodyIndex)
                    val html = if (cursor.isNull(htmlIndex)) null else cursor.getString(htmlIndex)
                    val timeCreated = if (cursor.isNull(timeCreatedIndex)) null else cursor.getLong(timeCreatedIndex)
                    val timeLastModified =
                        if (cursor.isNull(timeLastModifiedIndex)) null else cursor.getLong(timeLastModifiedIndex)
                    val timeLastRead = if (cursor.isNull(timeLastReadIndex)) null else cursor.getLong(timeLastReadIndex)
                    val timeLastContentMod =
                        if (cursor.isNull(timeLastContentModIndex)) null else cursor.getLong(timeLastContentModIndex)
                    val timeExpire = if (cursor.isNull(timeExpireIndex)) null else cursor.getLong(timeExpireIndex)
                    val status = if (cursor.isNull(statusIndex)) null else cursor.getString(statusIndex)
                    val localStatus = if (cursor.isNull(localStatusIndex)) null else cursor.getString(localStatusIndex)
                    val type = if (cursor.isNull(typeIndex)) null else cursor.getString(typeIndex)
                    val summary = if (cursor.isNull(summaryIndex)) null else cursor.getString(summaryIndex)
                    val userReactions =
                        if (cursor.isNull(userReactionsIndex)) null else cursor.getString(userReactionsIndex)
                    val reactionSummaryJson =
                        if (cursor.isNull(reactionSummaryIndex)) null else cursor.getString(reactionSummaryIndex)
                    // JSON columns are parsed by helper methods. The cast keeps a null result as
                    // null.
                    val reactionSummary = AppHelper.fromJsonReactions(reactionSummaryJson) as List<ReactionSummaryModel>?
                    val countersJson = if (cursor.isNull(countersIndex)) null else cursor.getString(countersIndex)
                    val counters = IntouchMediaUtils.parseNoticeStats(countersJson)
                    val lastCommentTime =
                        if (cursor.isNull(lastCommentTimeIndex)) null else cursor.getLong(lastCommentTimeIndex)
                    val documentsJson = if (cursor.isNull(documentsIndex)) null else cursor.getString(documentsIndex)
                    val documents = AppHelper.fromJsonDocs(documentsJson) as List<Document>?
                    val shareUrl = if (cursor.isNull(shareUrlIndex)) null else cursor.getString(shareUrlIndex)
                    val permissionsJson =
                        if (cursor.isNull(permissionsIndex)) null else cursor.getString(permissionsIndex)
                    val permissions = SessionServices.toPermissions(permissionsJson) as List<String>?
                    val isDirty = cursor.getInt(isDirtyIndex) != 0
                    val byUserJson = if (cursor.isNull(byUserIndex)) null else cursor.getString(byUserIndex)
                    // by_user and owner hold strings that are resolved to contacts through
                    // ContactNavigator.
                    val byUser = ContactNavigator.findContactById(byUserJson)
                    val owner = ContactNavigator.findContactById(
                        if (cursor.isNull(ownerIndex)) null else cursor.getString(ownerIndex)
                    )
                    posts.add(
                        Post(
                            id!!, postSourceId, header, body, html, timeCreated, timeLastModified, timeLastRead,
                            timeLastContentMod, timeExpire, status, localStatus, type, summary, userReactions,
                            reactionSummary, counters, lastCommentTime, documents, shareUrl, permissions, isDirty,
                            byUser, owner
                        )
                    )
                }
                posts
            } finally {
                cursor.close()
                query.release()
            }
            // Because the order is DESC, the last kept row is the oldest of the 20. Example: with
            // 25 rows, this is the 20th newest, and its time_created becomes the fourth bound
            // value. If every row is "sending" or "error", the list is empty and last() throws
            // NoSuchElementException.
            val oldestTimestamp = kept.last().time_created
            if (oldestTimestamp != null) {
                database.assertNotSuspendingTransaction()
                // The shared statement takes the same three filter values as the query, plus the
                // cutoff timestamp as its fourth parameter.
                val rollbackStatement: SharedSQLiteStatement = postDao.rollbackToTimestampStatement
                val statement: SupportSQLiteStatement = rollbackStatement.acquire()
                statement.bindString(1, sourceId)
                statement.bindString(2, "sending")
                statement.bindString(3, "error")
                statement.bindLong(4, oldestTimestamp)
                try {
                    // The update runs in its own transaction and commits only if
                    // executeUpdateDelete returns normally.
                    database.beginTransaction()
                    try {
                        statement.executeUpdateDelete()
                        database.setTransactionSuccessful()
                    } finally {
                        database.endTransaction()
                    }
                } finally {
                    // The statement goes back to Room in the outer finally, even if the update or
                    // the transaction throws.
                    rollbackStatement.release(statement)
                }
            }
        }
    }
    /**
     * Updates the user reaction and reaction summary for a post.
     * @param noticeItem
     */
    fun updateUserReactionAndReactionSummary(noticeItem: Notice) {
        // Only the two reaction fields are written. Every other field keeps its stored value, and
        // exceptions are logged.
        try {
            val postId = noticeItem.noticeId
            if (postId == null || postId.length == 0) {
                AppLogger.log("post id not found, cannot update user reaction and reaction summary")
                return
            }
            val existingPost = postDao.getById(postId)
            // If no row with this id exists, nothing is written. Reactions are never used to
            // create a row.
            if (existingPost != null) {
                postDao.insert(
                    existingPost.copy(
                        user_reactions = noticeItem.user_reactions,
                        reaction_summary = noticeItem.reaction_summary
                    )
                )
            }
        } catch (exn: Exception) {
            Logger2.logError(
                exn,
                "NoticesCardImplementation : updateUserReactionAndReactionSummary : Error : ",
                exn.message
            )
        }
    }
}
