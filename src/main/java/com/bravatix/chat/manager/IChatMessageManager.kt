package com.bravatix.chat.manager

import android.database.sqlite.SQLiteDatabase
import android.os.Handler
import android.os.Looper
import androidx.room.CoroutinesRoom
import androidx.room.RoomSQLiteQuery
import app.network.ApiClientManager
import app.feed.query.ChatDao
import app.feed.query.ChatItemQuery
import app.feed.query.DatabaseProvider
import com.bravatix.chat.models.ByUser
import com.bravatix.chat.models.IChatMessage
import com.bravatix.chat.models.IChatMessagesResponse
import com.bravatix.models.ApiError
import com.bravatix.models.IChatLocal
import com.bravatix.models.IChatMessageDbDao
import com.bravatix.models.UserSettings
import com.bravatix.utils.AppLogger
import com.bravatix.utils.AppUtils
import app.feed.query.ChatDaoImpl
import io.reactivex.disposables.Disposable
import listeners.DocumentListener
import app.videocompression.ErrorLogger
import schedulers.RxSchedulers

/**
 * Operates directly on IChatMessage models and stores them through the chat message DAO.
 */
object IChatMessageManager {

    /**
     * These strings are passed to the server as sort directions, and getLastIuidForIChatMessage
     * compares against LOAD_NEWER.
     */
    val LOAD_OLDER = "desc"
    val LOAD_NEWER = "asc"

    /**
     * The DAO is fetched once, when the object is first initialised.
     */
    private val chatMessageDao: ChatDao get() = DatabaseProvider.getAppDatabase().recentDao // each time: tests open a new database per Application


    // ── Add Missing Columns ──────────────────────────────────────────────────

    /**
     * Add columns that may be missing from older versions of iChat table.
     */
    fun addIChatMessageMissingColumns(db: SQLiteDatabase) {
        try {
            // SQLite has no "ADD COLUMN IF NOT EXISTS", and adding a column that is already there
            // throws. Each ALTER sits in its own try so one existing column does not stop the
            // rest, and the method can run again on an up-to-date table.
            db.execSQL("ALTER TABLE ichat_message ADD COLUMN '${IChatMessageDbDao.Properties.Sync_status.columnName}' INTEGER;")
        } catch (e: Exception) {
            e.printStackTrace()
        }
        try {
            db.execSQL("ALTER TABLE ichat_message ADD COLUMN '${IChatMessageDbDao.Properties.Chat_status_local.columnName}' TEXT;")
        } catch (e: Exception) {
            e.printStackTrace()
        }
        try {
            db.execSQL("ALTER TABLE ichat_message ADD COLUMN '${IChatMessageDbDao.Properties.Auther_iuid.columnName}' TEXT;")
        } catch (e: Exception) {
            e.printStackTrace()
        }
        try {
            db.execSQL("ALTER TABLE ichat_message ADD COLUMN '${IChatMessageDbDao.Properties.Chat_type.columnName}' INTEGER;")
        } catch (e: Exception) {
            e.printStackTrace()
        }
        try {
            db.execSQL("ALTER TABLE ichat_message ADD COLUMN '${IChatMessageDbDao.Properties.Chat_sub_type.columnName}' INTEGER;")
        } catch (e: Exception) {
            e.printStackTrace()
        }
        try {
            db.execSQL("ALTER TABLE ichat_message ADD COLUMN '${IChatMessageDbDao.Properties.Deeplink.columnName}' TEXT;")
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun addReplyOfColumnWithMigrationLock(db: SQLiteDatabase) {
        try {
            addReplyOfColumns(db)
        } catch (e: Exception) {
            AppLogger.logError("Crash inserting ")
            e.printStackTrace()
        }
    }

    fun addReplyOfColumns(db: SQLiteDatabase) {
        try {
            db.execSQL("ALTER TABLE ichat_message ADD COLUMN '${IChatMessageDbDao.Properties.Reply_of.columnName}' TEXT;")
        } catch (e: Exception) {
            AppLogger.logError("addReplyOfColumns : error in adding column")
            e.printStackTrace()
        }
    }

    // ── Bulk Operations (DEBUG ONLY) ─────────────────────────────────────────

    /**
     * Deletes all the chats in table.
     */
    fun clearAllIChatMessage_DebugOnly() {
        try {
            val dao = chatMessageDao as ChatDaoImpl
            // Room throws here if a suspending transaction is open on this thread, because this
            // blocking call would run outside it.
            dao.database.assertNotSuspendingTransaction()
            dao.database.beginTransaction()
            try {
                dao.database.openHelper.writableDatabase.execSQL("DELETE FROM chats")
                // Without this call, endTransaction rolls the delete back.
                dao.database.setTransactionSuccessful()
            } finally {
                dao.database.endTransaction()
            }
        } catch (e: Exception) {
            ErrorLogger.logException(e, "exception while deleting all chats: ")
        }
    }

    // ── Get operations ───────────────────────────────────────────────────────

    /**
     * Returns all locally stored chats for given source_iuid.
     */
    fun getAllIChatMessagesForSource(sourceIuid: String?): List<IChatLocal> {
        if (sourceIuid == null) return emptyList()
        return try {
            chatMessageDao.getChatsAscending(sourceIuid)
        } catch (e: Exception) { emptyList() }
    }

    /**
     * Returns the last i-chat item for given sourceIuid.
     */
    fun getLastIChatMessageForSource(sourceIuid: String?): IChatMessage? {
        // The !! on the argument and on the result turn a null source or a missing row into an
        // exception, which is returned as null.
        return try { IChatMessage(chatMessageDao.getLatestUnsyncedChat(sourceIuid!!)!!) } catch (e: Exception) { null }
    }

    /**
     * Returns the most recently modified item for given sourceIuid.
     */
    fun getLastModifiedIChatMessageForSource(sourceIuid: String?): IChatMessage? {
        return try { IChatMessage(chatMessageDao.getLatestModifiedChat(sourceIuid!!)!!) } catch (e: Exception) { null }
    }

    /**
     * Returns the oldest item for given sourceIuid.
     */
    fun getOldestIChatMessageForSource(sourceIuid: String?): IChatMessage? {
        return try { IChatMessage(chatMessageDao.getOldestChat(sourceIuid!!)!!) } catch (e: Exception) { null }
    }

    /**
     * Returns the newest (LOAD_NEWER) or oldest iuid for given sourceIuid with sync_status = 1,
     * or null if there is none. Returns "" if sourceIuid is empty.
     */
    fun getLastIuidForIChatMessage(loadType: String, sourceIuid: String?): String? {
        // An empty source gives "", while a source with no synced chat gives null.
        if (AppUtils.isEmpty(sourceIuid)) return ""
        // LOAD_NEWER sorts descending, which returns the newest synced chat. Any other value
        // returns the oldest.
        val order = if (loadType == LOAD_NEWER) "DESC" else "ASC"
        val query = androidx.room.RoomSQLiteQuery.acquire(
            "SELECT iuid FROM chats WHERE source_iuid = ? AND sync_status = ? ORDER BY time_create $order LIMIT 1", 2)
        query.bindString(1, sourceIuid!!)
        query.bindLong(2, 1)
        val dao = chatMessageDao as ChatDaoImpl
        dao.database.assertNotSuspendingTransaction()
        val cursor = androidx.room.util.query(dao.database, query, false, null)
        try {
            return if (cursor.moveToFirst() && !cursor.isNull(0)) cursor.getString(0) else null
        } finally {
            cursor.close()
            // The query is released only after the cursor is closed, and both happen even when
            // reading throws.
            query.release()
        }
    }

    /**
     * Number of chats present locally for given sourceIuid.
     */
    fun getCount(sourceIuid: String?): Int? {
        // An empty source gives 0 without querying, and a missing row gives null.
        if (!AppUtils.isNotEmpty(sourceIuid)) return 0
        val query = RoomSQLiteQuery.acquire("SELECT COUNT(*) FROM chats WHERE source_iuid = ?", 1)
        query.bindString(1, sourceIuid!!)
        val dao = chatMessageDao as ChatDaoImpl
        dao.database.assertNotSuspendingTransaction()
        val cursor = androidx.room.util.query(dao.database, query, false, null)
        try {
            return if (cursor.moveToFirst() && !cursor.isNull(0)) cursor.getInt(0) else null
        } finally {
            cursor.close()
            query.release()
        }
    }

    /**
     * Returns the dbId of last read iChatMessage stored locally for given lastTimeRead.
     */
    fun getDbIdOfLastReadIChatMessage(sourceIuid: String?, lastTimeRead: Long?): Long? {
        return try {
            chatMessageDao.getDbIdOfLastRead(sourceIuid!!, lastTimeRead!!)
        } catch (e: Exception) { null }
    }

    /**
     * Fetches an IChatMessage for given iuid.
     */
    fun getIChatMessageForGivenIuid(iuid: String, sourceIuid: String?): IChatMessage? {
        return try { IChatMessage(chatMessageDao.getChatByIuid(iuid)!!) } catch (e: Exception) { null }
    }

    /**
     * Index of given iChatMessage among the chats of its source, counted from the newest (0 = newest).
     * @return index of given iChatMessage, or null.
     */
    suspend fun getChatIndexByIuid(iuid: String?, sourceIuid: String?): Int? {
        if (sourceIuid == null || iuid == null) return null
        return try {
            val dao = chatMessageDao as ChatDaoImpl
            val chatQuery = RoomSQLiteQuery.acquire("SELECT * FROM chats WHERE iuid = ?", 1)
            chatQuery.bindString(1, iuid)
            val chat = CoroutinesRoom.execute(
                dao.database, false, androidx.room.util.createCancellationSignal(), ChatItemQuery(dao, chatQuery, 2)
            ) as IChatLocal?
            val timeCreate = chat!!.time_create!!
            // The index is the number of chats in the source created strictly later. With chats at
            // 100, 200 and 300, the one at 200 gets 1. Chats sharing a time_create get the same
            // index.
            val countQuery = RoomSQLiteQuery.acquire(
                "SELECT COUNT(*) FROM chats WHERE source_iuid = ? AND time_create > ? ORDER BY time_create DESC", 2)
            countQuery.bindString(1, sourceIuid)
            countQuery.bindLong(2, timeCreate)
            CoroutinesRoom.execute(
                dao.database, false, androidx.room.util.createCancellationSignal(), ChatItemQuery(dao, countQuery, 1)
            ) as Int?
        } catch (e: Exception) { null }
    }

    /**
     * Total number of locally available IChatMessage.
     */
    fun getCount(): Int? {
        return chatMessageDao.countAllChats()
    }

    /**
     * Number of msgs sent by "me" for given sourceIuid.
     */
    fun getCountOfMessagesSentBySelf(sourceIuid: String): Int? {
        try {
            val myUserIuid = UserSettings.getInstance().userIuid
            // Returns null when the user iuid is empty or the query fails.
            if (!AppUtils.isEmpty(myUserIuid)) {
                return chatMessageDao.countMessagesByUser(IChatMessage.CHAT_TYPE_MESSAGE, myUserIuid!!, sourceIuid)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }

    /**
     * Fetches the count of unread comments for given iChatMessage, or -1 on error.
     */
    fun getUnreadCommentsCount(iChatMessage: IChatMessage): Int? {
        return try {
            // Unread comments are bounded above by the current time. Errors give -1, so they are
            // not confused with a real count of 0.
            chatMessageDao.countUnreadComments(iChatMessage.sourceIuid!!, iChatMessage.timeCreated!!, AppUtils.currentTimeMillis())
        } catch (e: Exception) {
            e.printStackTrace()
            -1
        }
    }

    // ── Utility operations ───────────────────────────────────────────────────

    /**
     * Returns "true" if given iChatMessage is synced with server.
     */
    fun isIChatMessageSyncedWithServer(iChatMessage: IChatMessage): Boolean {
        return try {
            // A null result from the DAO counts as not synced.
            chatMessageDao.isChatSynced(iChatMessage.iuid!!) ?: false
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }

    /**
     * Checks whether oldest iChatMessage for sourceIuid is received or not.
     */
    fun isOldestIChatMessageReceived(sourceIuid: String?): Boolean {
        // The oldest chat counts as received when its previous iuid is empty. A missing row or an
        // error gives false.
        return try { AppUtils.isEmpty(chatMessageDao.getOldestPreviousIuid(sourceIuid!!)) } catch (e: Exception) { false }
    }

    /**
     * Debug utility for all chat messages of a sourceIuid.
     */
    fun printIChatMessages(sourceIuid: String?) {
        val messages = getAllIChatMessagesForSource(sourceIuid)
        for (m in messages) {
            m.toString()
        }
    }


    // ── Delete operations ────────────────────────────────────────────────────

    /**
     * Deletes given iChatMessage from the local db if found.
     */
    fun deleteIChatMessage(iChatMessage: IChatMessage?): Boolean {
        if (iChatMessage == null) return false
        // A message that cannot be converted is reported as not deleted.
        val local = iChatMessage.toIChatLocal() ?: return false
        try {
            val dao = chatMessageDao as ChatDaoImpl
            dao.deleteChats(listOf(local.iuid))
            // Returns true once the delete ran; how many rows it removed is not checked.
            return true
        } catch (e: Exception) { return false }
    }

    // ── Write operations ─────────────────────────────────────────────────────

    /**
     * Marks iChatMessage with STATUS_UPLOADED and writes to db.
     */
    fun writeIChatMessage_SourceServer(iChatMessage: IChatMessage): Boolean {
        // The flags are set before the write so the stored row records the synced state.
        iChatMessage.isSyncedWithServer = true
        iChatMessage.iChatMessageLocalStatus = IChatMessage.STATUS_UPLOADED
        return writeIChatMessage(iChatMessage)
    }

    /**
     * Writes a single IChatMessage object to local db.
     */
    private fun writeIChatMessage(iChatMessage: IChatMessage): Boolean {
        // An empty iuid throws to the caller instead of returning false, since this check is
        // outside the try.
        if (AppUtils.isEmpty(iChatMessage.iuid)) throw IllegalArgumentException("cant write iChatMessage with empty iuid")
        return try {
            // A null conversion throws and is returned as false.
            val local = iChatMessage.toIChatLocal()!!
            val dao = chatMessageDao as ChatDaoImpl
            dao.database.beginTransaction()
            try {
                // The transaction commits even when the writer reports false; that value is what
                // the method returns.
                val written = dao.upsert(local)
                dao.database.setTransactionSuccessful()
                written
            } finally {
                dao.database.endTransaction()
            }
        } catch (e: Exception) { false }
    }

    // ── Reload (HTTP fetch) ──────────────────────────────────────────────────

    /**
     * Reloads a chat along with its documents from server and updates local db.
     *
     * @param chatIuid The iuid of the chat to reload.
     * @param sourceIuid The source IContact iuid.
     * @param listener DocumentListener for async callbacks.
     * @return Disposable for the reactive stream.
     */
    fun reloadChatDocument(
        chatIuid: String,
        sourceIuid: String,
        listener: DocumentListener
    ): io.reactivex.disposables.Disposable {
        // Listener callbacks are posted to the main looper, while the network call and the db
        // writes run on the background scheduler.
        val handler = Handler(Looper.getMainLooper())

        // onLoadStart is posted before the request is subscribed.
        handler.post { listener.onLoadStart() }

        return ApiClientManager.getInstance().oChatService
            .getIChatMessages(sourceIuid, null, null, "", LOAD_OLDER, false, chatIuid)
            .subscribeOn(RxSchedulers.background)
            .observeOn(RxSchedulers.background)
            .doOnNext { body ->
                val response = body as IChatMessagesResponse
                writeIChatMessages_SourceServer(response)
                // The response is written to the db before the documents are posted, so the
                // listener sees stored data.
                handler.post {
                    // Documents of the reloaded chat, or an empty list if it is not in the response
                    val documents = response.mIChatMessages
                        ?.firstOrNull { it.iuid == chatIuid }
                        ?.getDocuments()?.filterNotNull() ?: emptyList()
                    listener.onDocumentsLoaded(documents)
                }
            }
            .doOnError { errors: Throwable ->
                handler.post {
                    // The throwable is wrapped in ApiError, and only its message reaches the
                    // listener.
                    val apiError = ApiError(errors)
                    val message = apiError.message
                    apiError.status
                    listener.onLoadFailed(message)
                }
            }
            .doOnComplete { handler.post { listener.onLoadComplete() } }
            .subscribe({ }, { })
    }

    // ── Write operations ─────────────────────────────────────────────────────

    /**
     * Writes all IChatMessages of given server response to db.
     */
    fun writeIChatMessages_SourceServer(iChatMessagesResponse: IChatMessagesResponse): Boolean {
        var isWritten = false
        val messages = iChatMessagesResponse.mIChatMessages
        // A null or empty list writes nothing and returns false.
        if (!AppUtils.isEmptyList(messages)) {
            for (message in messages!!) {
                // One failed message does not stop the loop, and the result is true if any message
                // was written.
                if (writeIChatMessage_SourceServer(message)) isWritten = true
            }
        }
        return isWritten
    }

    /**
     * Marks given IChatMessage as created locally and writes to db.
     */
    fun writeIChatMessages_SourceLocal(iChatMessage: IChatMessage): Boolean {
        iChatMessage.isSyncedWithServer = false
        // An existing creation time is kept, but the content-modified time is always reset to now.
        if (iChatMessage.timeCreated == null) {
            iChatMessage.timeCreated = AppUtils.currentTimeMillis()
        }
        iChatMessage.timeContentModified = AppUtils.currentTimeMillis()
        // Authorship is replaced with the current user. A null contact throws here, before the
        // write's try.
        iChatMessage.byUser = ByUser(UserSettings.getInstance().myIContact!!)
        return writeIChatMessage(iChatMessage)
    }

    // Steps of the Java callback classes (ChatMessageRunnable, ChatManagerTask, ChatCallbackAdapter).

    @JvmStatic
    fun notifyStarted(listener: listeners.DocumentListener) {
        listener.onLoadStart()
    }

    @JvmStatic
    fun notifyFinished(listener: listeners.DocumentListener) {
        listener.onLoadComplete()
    }

    /** Reports the end of loading on the handler's thread. */
    @JvmStatic
    fun postFinished(handler: android.os.Handler, listener: listeners.DocumentListener) {
        handler.post(ChatMessageRunnable(listener, 0))
    }

    @JvmStatic
    fun invokeFunction(callback: Function1<Any?, Any?>, value: Any?) {
        callback.invoke(value)
    }

    @JvmStatic
    fun invokeOnNext(callback: Function1<Any?, Any?>, value: Any?) {
        callback.invoke(value)
    }
}
