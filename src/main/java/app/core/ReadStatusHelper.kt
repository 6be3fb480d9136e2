/*
 * Records when chat topics and notices were last read, writing through the chat read-time manager,
 * ReadUnreadManager and the notice DAO. isTopicRead runs LastReadTimeSource in its database mode
 * on the calling thread. Most entry points catch any exception and log it, so callers see no
 * failure. updateNoticeLastViewTimeById catches only NoSuchElementException, so its other
 * exceptions reach the caller.
 */
package app.core

import app.feed.query.DatabaseProvider
import com.bravatix.cardfragments.notice.models.Notice
import com.bravatix.chat.manager.LastChatReadTimeDbManager
import com.bravatix.chat.manager.ReadUnreadManager
import com.bravatix.chat.models.ChatRoomSettings
import com.bravatix.utils.AppLogger
import com.bravatix.utils.AppUtils
import analytics.AnalyticsHelper
import logging.Logger2
import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import java.util.NoSuchElementException

object ReadStatusHelper {
    /**
     * Loads the stored last read time of a topic id into the cache,
     * returns true if one was found, false otherwise
     */
    @JvmStatic
    fun isTopicRead(id: String): Boolean {
        // Mode 2 takes the source's database branch, which caches the stored time and emits true
        // or false; blockingFirst waits on the calling thread.
        return Flowable.create(LastReadTimeSource(id, 2), BackpressureStrategy.LATEST).blockingFirst() as Boolean
    }

    @JvmStatic
    fun updateChatLastViewTime(chatRoomSettings: ChatRoomSettings?, firstMessageTime: Long?) {
        try {
            if (chatRoomSettings == null) {
                return
            }
            val topicId = chatRoomSettings.topicId
            if (AppUtils.isEmpty(topicId)) {
                AppLogger.log("updateLastViewTimeForChat: empty topicId. Aborting...")
                return
            }
            // Writes only when the new time is later. For example, firstMessageTime 1000 against
            // timeLastRead 800 records 1000, while a null firstMessageTime becomes 0 and writes
            // nothing when timeLastRead is 0 or more.
            val timeLastFetched = firstMessageTime ?: 0L
            val chatRoomSettingsInterTime = chatRoomSettings.timeLastRead ?: 0L
            if (timeLastFetched > chatRoomSettingsInterTime) {
                insertChatLastReadTime(topicId, firstMessageTime)
                ReadUnreadManager.markTopicAsRead(topicId, firstMessageTime)
            }
        } catch (e: Exception) {
            Logger2.logCrash(e,"updateLastViewTimeChat: Crash! Reason: ", e.message)
        }
    }

    @JvmStatic
    fun updateNoticeLastViewTime(notice: Notice?) {
        try {
            if (notice != null) {
                //set read time of topic based on notice creation time
                if ((notice.time_last_read ?: 0L) == 0L ||
                    (notice.time_last_read ?: 0L) < (notice.notice_time_created ?: 0L)) {
                    ReadUnreadManager.markTopicAsRead(
                        notice.noticeId,
                        notice.notice_time_created ?: AppUtils.getCurrentTime()
                    )
                }

                // The DAO update runs whether or not the topic was marked above.
                updateNoticeLastViewTimeById(notice.noticeId, notice.notice_time_created)
            }
            // Runs even for a null notice, logging the view with a null id.
            AnalyticsHelper.logView("notice", notice?.noticeId)
        } catch (e: Exception) {
            Logger2.logCrash(e,"updateLastViewTimeNotice: Crash! Reason: ", e.message)
        }
    }

    @JvmStatic
    fun updateNoticeLastViewTimeById(noticeId: String?, timeLastFetched: Long?) {
        try {
            if (noticeId == null) {
                AppLogger.log("updateLastViewTimeNotice: Null noticeId. Aborting...")
                return
            }

            val noticeDao = DatabaseProvider.getAppDatabase().pinDao
            // An unknown id yields null and nothing is written; otherwise a copy with only
            // time_last_read changed is inserted.
            val noticeDbEntity = noticeDao.getById(noticeId)
            noticeDbEntity?.let {
                noticeDao.insert(it.copy(
                    time_last_read = timeLastFetched ?: AppUtils.getCurrentTime()
                ))
            }
        } catch (e: NoSuchElementException) {
            e.printStackTrace()
            AppLogger.error("updateLastViewTimeNotice: Crash! Reason: " + e.message)
        }
    }

    @JvmStatic
    fun insertChatLastReadTime(chatId: String?, firstMessageTime: Long?) {
        try {
            // Failures are logged and swallowed, so the caller cannot tell whether the write
            // happened.
            LastChatReadTimeDbManager.insertOrUpdateLastReadTime(chatId, firstMessageTime)
        } catch (e: Exception) {
            Logger2.logCrash(e,"updateLastViewTimeChat: Crash! Reason: ", e.message)
        }
    }
}
