/*
 * Receives the result of one asynchronous request and applies it to the screen that started it,
 * with an integer mode telling which request it is. Mode 0 handles a notice update for
 * CreateNoticeActivity, mode 1 a chat message edit for EditChatActivity, and any other mode a
 * device id upload for HomeScreenV2. The first constructor stores the activity as target. The
 * second fixes mode 2, stores the home screen as payload and the device id string as target, so
 * what these fields hold depends on the mode. onNext and onError cast them to the types their
 * branch expects.
 */
package com.bravatix.activities

import analytics.AnalyticsHelper
import android.app.Activity
import android.content.Intent
import android.text.SpannedString
import android.view.View
import app.chat.observers.ChatRoomState
import app.chat.observers.RxEventBus
import app.videocompression.ErrorLogger
import chatcache.ChatMessageCache
import com.bravatix.R
import com.bravatix.cardfragments.notice.models.Notice
import com.bravatix.chat.manager.IChatMessageManager
import com.bravatix.chat.models.IChatMessage
import com.bravatix.chat.models.PayLoad
import com.bravatix.models.ApiError
import com.bravatix.models.Document
import com.bravatix.utils.AppLogger
import com.bravatix.utils.AppUtils
import com.bravatix.utils.CacheManager
import ui.DialogUtils
import app.attachment.DialogDismissListener
import retrofit2.Response

class ResultObserver : io.reactivex.observers.DisposableObserver<Any> {

    /**
     * Chooses the branch in onNext and onError, where any value other than 0 or 1 takes the device
     * id path.
     */
    val mode: Int
    /**
     * Holds the View for the retry listener in mode 0, the document list put on the message on
     * failure in mode 1, and the home screen when the second constructor is used.
     */
    val payload: Any?
    val target: Any?

    constructor(activity: BaseActivity2, payload: Any?, mode: Int) : super() {
        this.mode = mode
        this.target = activity
        this.payload = payload
    }

    constructor(homeScreen: HomeScreenV2, s: String) : super() {
        this.mode = 2
        this.payload = homeScreen
        this.target = s
    }

    private fun onPrimaryHook() {
        when (mode) {
            0 -> {}
            1 -> {}
            2 -> {}
        }
    }

    private fun onSecondaryHook() {
        when (mode) {
            0 -> {}
            1 -> {}
            2 -> {}
        }
    }

    override fun onComplete() {
        when (mode) {
            0 -> {}
            1 -> {}
            else -> {
                val stackTrace: String = AppLogger.TAG
            }
        }
    }

    override fun onError(e: Throwable) {
        when (mode) {
            0 -> {
                val activity: CreateNoticeActivity = target as CreateNoticeActivity
                try {
                    if (DialogUtils.isProgressDialogShowing()) {
                        AppUtils.hideProgressDialog()
                    }
                    ApiError(e).getMessage()
                    // The analytics event is sent before the dialog is built, so it is recorded
                    // even if building the dialog throws into the catch below.
                    AnalyticsHelper.sendEvent(
                        "create_notice",
                        "notice_update_error",
                        null,
                        null
                    )
                    val apiErrorMessage = ApiError(e).getMessage()
                    // The retry button gets a listener built on the payload View, and the copy
                    // button gets the error text. The message is computed once and shared by the
                    // dialog body and the copy handler.
                    AppUtils.showAlertDialog(
                        activity.mActivity, activity.getString(R.string.str_edit_notice),
                        SpannedString(apiErrorMessage),
                        activity.getString(R.string.generic_try_again),
                        ActivityDialogClickListener(payload as View, 5),
                        activity.getString(R.string.dialog_cancel),
                        DialogDismissListener(11),
                        activity.getString(R.string.generic_copy_to_clipboard),
                        DialogClickHandler(activity, apiErrorMessage, 0),
                        true,
                        null,
                        true,
                        null
                    )
                } catch (exception: Exception) {
                    ErrorLogger.logException(exception, "EditPostLogs: onError exception: ")
                }
            }
            1 -> {
                var activity: EditChatActivity = target as EditChatActivity
                val chatPayload: PayLoad? = activity.mIChatModelModel.payload
                // On failure the message's documents are set to the list passed in as payload, and
                // a null payload clears them.
                if (chatPayload != null) {
                    chatPayload.mDocuments = payload as MutableList<Document>?
                }
                try {
                    if (DialogUtils.isProgressDialogShowing()) {
                        AppUtils.hideProgressDialog()
                    }
                    DialogUtils.showMessageDialog(activity.mActivity, activity.getString(R.string.str_edit_notice), ApiError(e).getMessage(), null)
                } catch (exception2: Exception) {
                    exception2.printStackTrace()
                }
            }
            else -> {
                AppLogger.error("device id update failed, error message : " + e.message)
                e.printStackTrace()
                // The exception is reported only when the home screen has an account manager;
                // otherwise it is just logged and printed.
                if (((payload) as HomeScreenV2).mIntouchAccountManager != null) {
                    AppUtils.logException("Error while updating new device_id", e)
                }
            }
        }
    }

    override fun onNext(t: Any) {
        when (mode) {
            0 -> {
                val notice = t as Notice
                val activity: CreateNoticeActivity = target as CreateNoticeActivity
                try {
                    AppUtils.hideProgressDialog()
                    AnalyticsHelper.sendEvent("create_notice", "notice_update_success", null, null)
                    val resultIntent = Intent()
                    // The notice goes to the caller by cache key, together with its JSON and an
                    // updated flag.
                    val cacheKey: String = AppUtils.newCacheKey()
                    CacheManager.put(notice, cacheKey)
                    resultIntent.putExtra("NoticesCardFragment:CreateNoticeActivity:notice_cache_key", cacheKey)
                    resultIntent.putExtra("NoticesCardFragment:CreateNoticeActivity:notice_json", notice.getNoticeJson())
                    resultIntent.putExtra("NoticesCardFragment:CreateNoticeActivity:notice_updated", true)

                    // Besides the result intent, the notice is posted on the event bus as a
                    // notice_updated event that carries the edit kind and the notice itself.
                    val evt = ChatRoomState("notice_updated")
                    evt.attributes["event"] = "edit"
                    evt.attributes["notice"] = notice
                    RxEventBus.postEvent(evt)
                    // setResult must come before finish for the caller to receive it.
                    activity.mActivity.setResult(Activity.RESULT_OK, resultIntent)
                    activity.finish()
                } catch (exception: Exception) {
                    exception.printStackTrace()
                }
            }
            1 -> {
                val message = t as IChatMessage
                val documentList: List<Document>? = message.payload?.mDocuments
                if (documentList != null) {
                    // Each returned document is marked as uploaded before the message is written
                    // and cached, so the stored copies carry that state.
                    for (document in documentList) {
                        document.setUploadSucceeded()
                    }
                }
                IChatMessageManager.writeIChatMessage_SourceServer(message)
                var activity: EditChatActivity = target as EditChatActivity
                val chatPayload: PayLoad? = activity.mIChatModelModel.payload
                if (chatPayload != null) {
                    // The edit screen's model takes the server's document list in place of the one
                    // it held.
                    chatPayload.mDocuments = message.payload?.mDocuments as MutableList<Document>?
                }
                ChatMessageCache.update(message)
                activity.mIChatModelModel.iChatMessageLocalStatus
                val stackTrace2: String = AppLogger.TAG
                message.iChatMessageLocalStatus
                activity.mIChatModelModel.payload?.mDocuments?.size
                message.payload?.mDocuments?.size
                // runOnUiThread runs the action at once when called on the UI thread, and
                // otherwise queues it there.
                activity.runOnUiThread(EditChatDelayedAction(activity, 3))
            }
            else -> {
                // A null or unsuccessful response leaves the preferences unchanged and logs
                // nothing.
                val response = t as Response<*>?
                var homeScreen: HomeScreenV2 = payload as HomeScreenV2
                if (response != null) {
                    try {
                        if (response.isSuccessful()) {
                            // The uploaded flag and the device id held in target are saved before
                            // UiRunnable mode 6 is posted, which shows a toast with the ApiError
                            // message built from this response.
                            HomeScreenV2.getSharedPreferenceManager(homeScreen)
                                .putBoolean("com.bravatix.preferences.device_id_uploaded", true)
                            HomeScreenV2.getSharedPreferenceManager(homeScreen)
                                .putString("com.bravatix.preferences.unique_device_id", (target) as String)
                            homeScreen.runOnUiThread(UiRunnable(response, 6))
                            AppLogger.info("device id updated successful.")
                        }
                    } catch (exception3: Exception) {
                        app.videocompression.ErrorLogger.logException(exception3, "update device id api error : ")
                    }
                }
            }
        }
    }


}
