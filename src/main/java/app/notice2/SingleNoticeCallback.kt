/*
 * Sends single-notice API results and errors to the activity, choosing how to handle them by the
 * callbackType fixed at construction. Types 0, 2 and 4 expect a SingleNoticeApiResponse. Type 1,
 * type 3 and every other value expect a Throwable, and a mismatched argument fails the cast. Every
 * branch returns Unit.
 */
package app.notice2

import android.view.View
import com.bravatix.cardfragments.notice.SingleNoticeActivity
import com.bravatix.cardfragments.notice.SingleNoticeApiResponse
import com.bravatix.cardfragments.notice.SingleNoticeApiSearchException
import com.bravatix.models.ApiError
import com.bravatix.utils.AppLogger
import com.bravatix.utils.AppUtils
import app.cache2.AnalyticsUtils
import net.BravaTix.BravaTix

class SingleNoticeCallback(
    private val activity: SingleNoticeActivity,
    private val callbackType: Int
) : Function1<Any?, Any?> {

    override fun invoke(p1: Any?): Any? {
        when (callbackType) {
            0 -> {
                val noticeApiResponse = p1 as SingleNoticeApiResponse
                val chatRoomSettings = noticeApiResponse.notice?.chatRoomSettings
                // The safe call leaves sourceIuid untouched when the notice or its settings are
                // missing. The settings are then used only if they are non-null.
                chatRoomSettings?.sourceIuid = activity.noticeIuid

                if (chatRoomSettings != null) {
                    chatRoomSettings.iContact = noticeApiResponse.notice?.owner
                    activity.showChatFragment(chatRoomSettings, null, null)
                    return Unit
                }

                // Without chat room settings, the activity shows an empty view with the try-again
                // message instead of a chat.
                AppLogger.error("getNoticeAndShowNoticeView no chat room settings found!")
                val message = BravaTix.instance.getString(R.string.API_ERROR_TRY_AGAIN)
                activity.showEmptyView(message)
                return Unit
            }
            1 -> {
                val throwable = p1 as Throwable
                val apiError = ApiError(throwable)
                // For a search exception, a notice that is already loaded is shown in its public
                // view. With none loaded, the error message fills the empty view.
                if (throwable is SingleNoticeApiSearchException) {
                    if (activity.noticeResponse?.notice != null) {
                        AppLogger.info("fetchChatRoomSettingsAndShowChat error 403, it is a public post")
                        activity.showPublicNoticeView()
                    } else {
                        AppLogger.error("fetchChatRoomSettingsAndShowChat error: ${apiError.message}, error code: ${apiError.errorCode}")
                        activity.showEmptyView(apiError.message)
                    }
                } else {
                    AppLogger.error("fetchChatRoomSettingsAndShowChat error unknown: ${apiError.message}, error code: ${apiError.errorCode}")
                    // Other errors go to the app-wide handler and leave this activity's view
                    // unchanged.
                    AppUtils.handleApiError(apiError)
                }
                return Unit
            }
            2 -> {
                val noticeApiResponse = p1 as SingleNoticeApiResponse
                activity.showNoticeFromResponse(noticeApiResponse)
                return Unit
            }
            3 -> {
                val throwable = p1 as Throwable
                val apiError = ApiError(throwable)
                val message = apiError.message
                val errorCode = apiError.errorCode
                AppLogger.error("getNoticeAndShowNoticeView single notice api search exception: $throwable, msg: $message, code: $errorCode")
                // Unlike type 1, every error here ends in the empty view with the API error
                // message.
                activity.showEmptyView(apiError.message)
                return Unit
            }
            4 -> {
                val noticeApiResponse = p1 as SingleNoticeApiResponse
                AppLogger.info("SinglePostView: reloadNotice success")
                // The shimmer placeholder is hidden once loading ends.
                activity.loadingView?.visibility = View.GONE
                activity.showNoticeFromResponse(noticeApiResponse)
                // A null document list is sent to analytics as an empty list.
                val documents = noticeApiResponse.notice?.documents
                AnalyticsUtils.dispatchDocuments(null, documents ?: emptyList())
                // Saving runs on a new plain thread, so it does not block the caller of this
                // callback.
                Thread(LocalSaveRunnable(noticeApiResponse, 1)).start()
                return Unit
            }
            else -> {
                // Any type other than 0 to 4 lands here, so its argument must be a Throwable.
                val throwable = p1 as Throwable
                AppLogger.error("SinglePostView: reloadNotice exception: $throwable")
                // The loading view is hidden on failure too, but nothing replaces the notice
                // content.
                activity.loadingView?.visibility = View.GONE
                return Unit
            }
        }
    }
}
