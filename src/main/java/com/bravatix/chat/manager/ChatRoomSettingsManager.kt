/*
 * Stores per-room ChatRoomSettings in a table keyed by source iuid, reading through the readable
 * session's DAO and writing through the writable session's DAO. addOrUpdateChatRoomSettings checks
 * for an existing row and then inserts or updates; getChatRoomSettings converts the first matching
 * row back into a model. deleteAll empties the table and clears the writable session, and
 * addTimeLastReadColumn adds the time_last_read column with raw SQL. Every method except deleteAll
 * prints or logs exceptions and swallows them.
 */
package com.bravatix.chat.manager

import android.database.sqlite.SQLiteDatabase
import com.bravatix.chat.models.ChatRoomSettings
import com.bravatix.models.ChatRoomSettingsDb
import com.bravatix.models.ChatRoomSettingsDbDao
import com.bravatix.utils.AppUtils
import com.eltavik.helperclasses.AccountDataStore
import app.session.SessionServices

object ChatRoomSettingsManager {

    /**
     * Both DAOs are resolved lazily on first use and then cached, so SessionServices must have its
     * sessions ready by that first call.
     */
    private val mWritableDao : ChatRoomSettingsDbDao by lazy { SessionServices.writableSession.chatRoomSettingsDbDao }
    private val mReadableDao : ChatRoomSettingsDbDao by lazy { SessionServices.readableSession.chatRoomSettingsDbDao }


    fun addOrUpdateChatRoomSettings(chatRoomSettings: ChatRoomSettings) {
        try {
            val sourceIuid = chatRoomSettings.sourceIuid
            // Settings without a source iuid are dropped silently, since they could not be looked
            // up again.
            if (AppUtils.isEmptyString(sourceIuid)) {
                return
            }
            val list : List<ChatRoomSettingsDb>? = mReadableDao?.queryBuilder()?.where(
                    ChatRoomSettingsDbDao.Properties.Source_iuid.eq(sourceIuid))?.list()
            // Only whether a row exists matters here; with duplicate rows only the first is
            // checked, and the update writes a fresh object built from the input.
            if (AppUtils.isEmptyList(list)) {
                val dbData = ChatRoomSettingsDb(chatRoomSettings)
                mWritableDao?.insert(dbData)
            } else {
                list!![0]?.let {
                    val dbData = ChatRoomSettingsDb(chatRoomSettings)
                    mWritableDao?.update(dbData)
                }
            }

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * With several rows for one iuid, the first in query order wins; null means no row or a
     * swallowed exception.
     */
    fun getChatRoomSettings(sourceIuid: String): ChatRoomSettings? {
        try {
            val list : List<ChatRoomSettingsDb>? = mReadableDao?.queryBuilder()?.where(
                    ChatRoomSettingsDbDao.Properties.Source_iuid.eq(sourceIuid))?.list()
            if (list != null && list.isNotEmpty()) {
                val chatRoomSettingsDb = list[0]
                return ChatRoomSettings(chatRoomSettingsDb)
            }
        } catch (e: Exception) {
                e.printStackTrace()
        }
        return null
    }

    /**
     * Unlike the other methods there is no try, so DAO or session exceptions reach the caller; the
     * session is cleared after the rows are deleted.
     */
    fun deleteAll () {
        mWritableDao.deleteAll()
        SessionServices.writableSession.clear()
    }

    /**
     * Adds the time_last_read column, using the DAO's column name, with type LONG; if the ALTER
     * fails, for example because the column already exists, the error is logged and printed and
     * the table is left unchanged.
     */
    fun addTimeLastReadColumn(db: SQLiteDatabase) {
        try {

            db.execSQL("ALTER TABLE chat_room_settings ADD COLUMN '" +
                    ChatRoomSettingsDbDao.Properties.time_last_read.columnName + "' LONG;")

        } catch (e: Exception) {

            AppUtils.logException(AccountDataStore.instance, e)
            e.printStackTrace()

        }
    }

}
