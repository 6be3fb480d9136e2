/*
 * Stores last-read timestamps per key in a table whose key is the for_whom_iuid column. The public
 * getLastReadTime looks up the room's topic id first, then falls back to its source iuid and
 * copies any value it finds under the topic id. getLastReadTimeOfNoticeComments loads settings by
 * notice id through ChatRoomSettingsManager and reuses that lookup. insertOrUpdateLastReadTime
 * ignores null or non-positive times. The DAOs are taken from SessionServices eagerly when the
 * object is first used, and most failures are logged and turned into null or no-ops.
 */
package com.bravatix.chat.manager

import com.bravatix.chat.models.ChatRoomSettings
import com.bravatix.models.LastChatReadTimeDb
import com.bravatix.models.LastChatReadTimeDbDao
import com.bravatix.utils.AppLogger
import com.bravatix.utils.AppUtils
import app.session.SessionServices

object LastChatReadTimeDbManager {

    /**
     * Captured once at object initialization, so these DAOs stay bound to the sessions that
     * existed when LastChatReadTimeManager was first touched.
     */
    private var mReadableDao : LastChatReadTimeDbDao? = SessionServices.readableSession.
            lastChatReadTimeDbDao
    private var mWritableDao : LastChatReadTimeDbDao? = SessionServices.writableSession.
            lastChatReadTimeDbDao

    /**
     * Returns the last read time stored for the room's topic id, falling
     * back to the one stored for its source iuid.
     */
    fun getLastReadTime(chatRoomSettings: ChatRoomSettings?): Long? {
        try {
            if (chatRoomSettings == null) {
                return null
            }

            val topicId = chatRoomSettings.topicId
            // An empty topic id aborts before the fallback, even when the source iuid would have a
            // row.
            if (AppUtils.isEmptyString(topicId)) {
                AppLogger.log("getLastReadTimeOfNoticeComments: empty topicId. Aborting...")
                return null
            }
            // For example, with topic "t1" missing and source "s1" stored as 5000, 5000 is
            // returned and also saved under "t1", so the next call finds it directly.
            var lastReadTime = getLastReadTime(topicId)
            if (lastReadTime == null) {
                lastReadTime = getLastReadTime(chatRoomSettings.sourceIuid)
                if (lastReadTime != null) {
                    // store the value found under the source iuid for the topic id too
                    insertOrUpdateLastReadTime(topicId, lastReadTime)
                }
            }
            return lastReadTime

        } catch (e: Exception) {
            e.printStackTrace()
            AppLogger.log("getLastReadTime: Crash! Reason: " + e.message)
        }
        return null
    }

    /**
     * Returns the last read time of the comments of the given notice.
     */
    fun getLastReadTimeOfNoticeComments(noticeId : String?): Long? {
        try {
            if (AppUtils.isEmptyString(noticeId)) {
                AppLogger.log("getLastReadTimeOfNoticeComments: empty noticeId. Aborting...")
                return null
            }
            var chatRoomSettings: ChatRoomSettings? = null
            if (noticeId != null) {
                // The notice id is used as the source iuid for the settings lookup.
                chatRoomSettings = ChatRoomSettingsManager.getChatRoomSettings(noticeId)
            }
            // Overwriting topicId makes the notice id the primary key and the settings' sourceIuid
            // the fallback; with no settings row the method returns null without querying the
            // notice id itself.
            chatRoomSettings?.topicId = noticeId
            return getLastReadTime(chatRoomSettings)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }

    /**
     * Method to add last read chat time to DB
     */
    fun insertOrUpdateLastReadTime(iuid: String?, time: Long?) {
        try {
            if (iuid == null) {
                AppLogger.log("iuid is null, returning")
                return
            }
            // Zero, negative and null times are ignored, so a stored value can never be lowered to
            // zero through this method.
            if (time==null || time <= 0L) {
                return
            }
            val list: List<LastChatReadTimeDb>? = mReadableDao?.queryBuilder()?.where(
                    LastChatReadTimeDbDao.Properties.For_whom_iuid.eq(iuid))?.list()
            var lastReadTimeDb: LastChatReadTimeDb? = null
            // With duplicate rows for one iuid, only the first is updated.
            if (!AppUtils.isEmptyList(list)) {
                lastReadTimeDb = list!![0]
            }
            if (lastReadTimeDb != null) {
                lastReadTimeDb.last_read_time = time
                mWritableDao?.update(lastReadTimeDb)
            } else {
                lastReadTimeDb = LastChatReadTimeDb()
                lastReadTimeDb.for_whom_iuid = iuid
                lastReadTimeDb.last_read_time = time
                mReadableDao?.insert(lastReadTimeDb)
            }
        } catch (e: Exception) {
            AppLogger.log("Exception while inserting/updating !!!")
            e.printStackTrace()
        }
    }

    fun deleteAll() {
        // Only this table is cleared; the session is left as is and failures are swallowed.
        try {
            AppUtils.logMessage("clearing table which stores visited time")
            mWritableDao?.deleteAll()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Each row gets AppUtils.getCurrentTime() read at its own update, so rows may differ slightly,
     * and each row is written separately.
     */
    fun resetAllLastReadTimesToCurrentTime () {
        try {
            val lastChatTimeDbs: List<LastChatReadTimeDb>? = mReadableDao?.loadAll()
            lastChatTimeDbs?.let {
                for (entry in it) {
                    entry.last_read_time = AppUtils.getCurrentTime()
                    mWritableDao?.update(entry)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun printAllEntries () {
        val lastChatTimeDbs: List<LastChatReadTimeDb>? = mReadableDao?.loadAll()
        if (lastChatTimeDbs != null) {
            lastChatTimeDbs.size
            for (entry in lastChatTimeDbs) {
                entry.toString()
            }
        } else {
            AppLogger.log("no notices in lastReadTimeDBs")
        }
    }

    /**
     * Key lookup used by both public readers: returns the first row's time for the key, or null on
     * an empty key, no row, or an exception; String arguments resolve to this overload rather than
     * the ChatRoomSettings one.
     */
    private fun getLastReadTime(topicId : String?): Long? {
        try {
            if (AppUtils.isEmptyString(topicId)) {
                AppLogger.log(
                        "getLastReadTimeOfNoticeComments: empty topicId. Aborting...")
                return null
            }
            val list : List<LastChatReadTimeDb>? = mReadableDao?.queryBuilder()?.where(
                    LastChatReadTimeDbDao.Properties.For_whom_iuid.eq(topicId))?.list()
            if (list != null && list.isNotEmpty()) {
                return list[0].last_read_time
            }
        } catch (e: Exception) {
            e.printStackTrace()
            AppLogger.log("getLastReadTime: Crash! Reason: " + e.message)
        }
        return null
    }
}
