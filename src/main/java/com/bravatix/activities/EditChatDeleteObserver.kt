/*
 * Receives the result of a chat message delete call, with `mode` choosing between two flows. On
 * success, the returned messages are written through `IChatMessageManager` and into
 * `ChatMessageCache`, and then `EditChatDelayedAction` step 2 (mode 0) or step 4 (other modes) is
 * posted to the UI thread. On failure, mode 0 logs, reports an analytics event and shows an error
 * alert. Other modes hand the throwable to `UiTaskRunnable` step 2.
 */
package com.bravatix.activities

import analytics.AnalyticsHelper
import chatcache.ChatMessageCache
import com.bravatix.chat.manager.IChatMessageManager
import com.bravatix.chat.models.IChatDeleteResponse
import com.bravatix.models.ApiError
import com.bravatix.utils.AppLogger
import com.bravatix.utils.AppUtils
import io.reactivex.observers.DisposableObserver
import app.videocompression.ErrorLogger
import net.BravaTix.R
import ui.DialogUtils

class EditChatDeleteObserver(
    val activity: EditChatActivity,
    val mode: Int
) : DisposableObserver<Any>() {

    override fun onNext(o: Any) {
        when (mode) {
            0 -> {
                (o as IChatDeleteResponse).iChatMessages!!.also {
                    // Storage and cache are both updated before the UI step is posted.
                    IChatMessageManager.writeIChatMessage_SourceServer(it)
                    ChatMessageCache.update(it)
                    activity.mIChatModelModel.isDeleted
                    it.isDeleted
                    activity.mIChatModelModel.iChatMessageLocalStatus
                    it.iChatMessageLocalStatus
                    activity.runOnUiThread(EditChatDelayedAction(activity, 2))
                }
            }
            else -> {
                (o as IChatDeleteResponse).iChatMessages!!.also {
                    IChatMessageManager.writeIChatMessage_SourceServer(it)
                    ChatMessageCache.update(it)
                    activity.mIChatModelModel.iChatMessageLocalStatus
                    it.iChatMessageLocalStatus
                    activity.mIChatModelModel.payload?.mDocuments?.size
                    it.payload?.mDocuments?.size
                    activity.runOnUiThread(EditChatDelayedAction(activity, 4))
                }
            }
        }
    }

    override fun onError(e: Throwable) {

        when (mode) {
            0 -> {
                AppLogger.log("onDeleteNoticeConfirmClick: Delete API failed")
                ApiError(e).message
                AnalyticsHelper.sendEvent("edit_chat", "chat_delete_error", null, null)
                try {
                    // The progress dialog is dismissed only if one is showing, and then the alert
                    // takes its place.
                    if (DialogUtils.isProgressShowing()) {
                        AppUtils.dismissProgressDialog()
                    }
                    // The alert shows the message taken from `ApiError(e)` under the "error
                    // occurred" title; any exception while showing it is printed.
                    DialogUtils.showAlertDialog(activity.mActivity, activity.mActivity?.getString(R.string.error_occurred), ApiError(e).message, null)

                } catch (e1: Exception) {
                    e1.printStackTrace()
                }

            }
            else -> try {
                // In modes other than 0, the error is not shown here; `UiTaskRunnable` step 2
                // receives it on the UI thread.
                activity.runOnUiThread(UiTaskRunnable(
                    2, e, activity))
            } catch (e1: Exception) {
                ErrorLogger.logException(e1, "ChatEdit: Exception(2): ")
            }
        }
    }

    override fun onComplete() {

        when (mode) {
            0 -> {
            }
            else -> {
            }
        }
    }

    private fun releaseState() {}
    private fun clearState() {}
}
