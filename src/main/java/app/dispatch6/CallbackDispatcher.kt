package app.dispatch6

import android.view.View

import app.cardsupport.CardSupport
import app.util.fn.ValueConsumer
import app.feed.query.DatabaseProvider
import app.listeners.Callback2
import app.attachment.ErrorCallback
import app.login.NotificationHandlerSource
import app.notice.NoticeState
import app.storage.DatabaseHolder

import com.fenvarix.CardClickListener
import com.fenvarix.ClickableCard
import com.bravatix.cardfragments.notice.SingleNotice
import com.bravatix.cardfragments.notice.SingleNoticeApiResponse
import com.bravatix.cardfragments.notice.models.Notice
import com.bravatix.cardfragments.notice.models.Post
import com.bravatix.chat.manager.ChatRoomSettingsManager
import com.bravatix.models.AskPermissionCard
import com.bravatix.repository.AppDatabaseV2
import com.bravatix.utils.AppLogger
import com.bravatix.utils.AppUtils
import com.eltavik.offlinechannel.ChannelDataProcessor

import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe


import net.BravaTix.services.FirebasePushMessagesHandlerService

/**
 * One instance serves many callback interfaces. Methods that branch on `kind` pick their behaviour
 * from it, and the rest behave the same for every kind.
 */
class CallbackDispatcher(
    @JvmField val kind: Int,
) : ValueConsumer,
    NotificationHandlerSource,
    ErrorCallback,
    AskPermissionCard.OnPermissionDenied,
    ObservableOnSubscribe<Any>,
    CardClickListener,
    Callback2 {
    override fun onError(exception: Exception) {
    }

    /**
     * Every kind casts the value to Throwable, so any other value type throws
     * ClassCastException. Kinds not listed, such as 1 or 2, take the final branch.
     */
    override fun accept(value: Any?) {
        when (kind) {
            0 -> {
                val e = value as Throwable
                val state = FirebasePushMessagesHandlerService.STATE
                AppLogger.error(
                    "FirebasePushMessagesHandlerService : onMessage Observable : : Error " +
                        e.message,
                )
                AppUtils.logException("Error while processing notification from MQTT.", e)
            }

            // Kind 13 drops the error without logging or reporting it.
            13 -> {
                // Swallow errors
                val e = value as Throwable
            }

            22 -> {
                val e = value as Throwable
                AppLogger.error("handleLogin: Crash! Reason: " + e.message)
                AppUtils.logException("Error while processing notification from MQTT.", e)
            }

            23 -> {
                val e = value as Throwable
                AppLogger.error("upgradeUser: Crash! Reason: " + e.message)
                AppUtils.logException("Error while processing notification from MQTT.", e)
                // Only kind 23 goes on to AppUtils.onCrash after logging and reporting.
                AppUtils.onCrash()
            }

            26 -> {
                val e = value as Throwable
                val state = ChannelDataProcessor.DEFAULT_STATE
                AppLogger.error("addConnections: Crash! Reason: " + e.message)
                AppUtils.logException("Error while processing notification from MQTT.", e)
            }

            else -> {
                val e = value as Throwable
                val state = ChannelDataProcessor.DEFAULT_STATE
                AppLogger.error("upgradeUser: Crash! Reason: " + e.message)
                AppUtils.logException("Error while processing notification from MQTT.", e)
            }
        }
    }

    override fun shouldIntercept(first: Int, second: Int, third: Int, fourth: Int, fifth: Int): Boolean {
        return false
    }

    override fun onCardClick(card: ClickableCard, view: View?): Boolean {
        val handler = CardSupport.instance
        return false
    }

    override fun onPermissionDenied() {
        when (kind) {
            14 -> {
                val tag = AppLogger.TAG
            }

            else -> {
                val tag = AppLogger.TAG
            }
        }
    }

    /**
     * Emits at most one notice and always completes. Lookup or conversion failures become null, so
     * the stream ends empty instead of signalling an error.
     */
    override fun subscribe(emitter: ObservableEmitter<Any>) {
        DatabaseHolder.database.getNoticeDbDao()
        val database = AppDatabaseV2.instance
        val postDao = DatabaseProvider.getInstance().postDao()
        val iuid = NoticeState.noticeIuid
        val notice: Notice? = try {
            val post: Post? = postDao.findByIuid(iuid)
            post?.toNotice()
        } catch (exc: Exception) {
            null
        }
        if (notice != null) {
            val singleNotice = SingleNotice(notice)
            val chatRoomSettings = ChatRoomSettingsManager.getChatRoomSettings(
                NoticeState.noticeIuid,
            )
            singleNotice.chatRoomSettings = chatRoomSettings
            emitter.onNext(SingleNoticeApiResponse(singleNotice))
            AppLogger.info(
                "Loaded notice from local db (" + NoticeState.noticeIuid + ")",
            )
        }
        emitter.onComplete()
    }

}
