/*
 * Handles clicks in the feedback-and-rate dialog, with kind choosing the action: 0 cancels, 1
 * opens the store listing, and any other value sends the typed feedback. Sending has the same
 * shape as the feedback screen's listener: online it calls AppUtils.sendFeedback and reads the map
 * it fills, offline it queues the text and enqueues a worker. Messages go through
 * DialogUtils.showMessage on the fragment's activity.
 */
package app.ui

import analytics.AnalyticsHelper
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import android.view.View
import android.view.inputmethod.InputMethodManager
import api.ApiClient
import ui.DialogUtils
import com.eltavik.offlinechannel.OfflineChannelManager
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import com.google.gson.JsonObject
import com.bravatix.utils.AppLogger
import com.bravatix.utils.AppUtils
import com.bravatix.workers.OfflineChannelWorker
import net.BravaTix.BravaTix
import net.BravaTix.R
import org.json.JSONException
import org.json.JSONObject

class FeedbackRateClickListener(val fragment: FeedbackRateDialog, val kind: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (kind) {
            0 -> {
                // Cancel records the typed length, 0 when text is null, then dismisses
                // feedbackSender and the dialog in that order.
                val length = if (fragment.feedbackEdit!!.text == null) 0 else fragment.feedbackEdit!!.text!!.length
                AnalyticsHelper.sendEvent("feedback_and_rate_dialog", "tap_cancel", length.toLong(), null)
                fragment.feedbackSender!!.dismiss()
                fragment.dialog!!.dismiss()
            }
            1 -> {
                AnalyticsHelper.sendEvent("feedback_and_rate_dialog", "yes_tap", null, null)
                try {
                    fragment.startActivity(Intent("android.intent.action.VIEW", Uri.parse("market://details?id=com.example.app")))
                } catch (e: Exception) {
                    AppLogger.logError("Couldnt open play store")
                    fragment.startActivity(Intent("android.intent.action.VIEW", Uri.parse("https://play.google.com/store/apps/details?id=com.example.app")))
                }
            }
            else -> {
                val length = if (fragment.feedbackEdit!!.text == null) 0 else fragment.feedbackEdit!!.text!!.length
                AnalyticsHelper.sendEvent("feedback_and_rate_dialog", "tap_send", length.toLong(), null)
                val feedback = fragment.feedbackEdit!!.text!!.toString()
                // Empty text shows a prompt and returns before the send button is disabled, so the
                // user can type and send again.
                if (TextUtils.isEmpty(feedback)) {
                    DialogUtils.showMessage(fragment.activity, null, "Please enter a message", null)
                } else {
                    // The send button is disabled before either path and is not re-enabled in this
                    // method, so a second tap cannot send twice.
                    fragment.sendButton!!.isEnabled = false
                    if (DialogUtils.isNetworkAvailable(fragment.activity)) {
                        val imm = fragment.activity.getSystemService("input_method") as InputMethodManager
                        val messageBox = fragment.feedbackEdit
                        val windowToken = messageBox!!.windowToken
                        imm.hideSoftInputFromWindow(windowToken, 0)
                        val message = JsonObject().apply {
                            addProperty("message", feedback)
                        }
                        val res = HashMap<String, Any>()
                        val hosts = ApiClient.hosts
                        val authToken = fragment.feedbackSender!!.getAccessToken()
                        // The created client is not used afterwards
                        ApiClient(fragment.activity, authToken)

                        try {
                            // The progress dialog is shown inside the try, so an exception from
                            // showing it or from sendFeedback both take the catch.
                            DialogUtils.showProgressDialog(fragment.activity, null, fragment.getString(R.string.msg_async_wait), true)
                            AppUtils.sendFeedback(message, res)
                        } catch (e: Exception) {
                            // On an exception the progress is hidden, a generic message is shown
                            // and the method returns, so the status checks and the
                            // feedback_from_manual_feedback event are skipped.
                            AppUtils.hideProgress()
                            DialogUtils.showMessage(fragment.activity, null, "Some error occurred, our engineers have been notified", null)
                            return
                        }

                        AppUtils.hideProgress()
                        // Only a status of exactly "success" counts. A missing key takes the
                        // failure branch.
                        if (!res.containsKey("status") || (res["status"] as String).toString() != "success") {
                            val msgErr = fragment.getString(R.string.cb_err_ise)
                            // A server message goes on its own line under the error string, e.g.
                            // "timeout" gives the cb_err_ise text, a newline, then "timeout".
                            val finalMsg = if (res.containsKey("message")) msgErr + "\n" + (res["message"] as String?) else msgErr
                            DialogUtils.showMessage(fragment.activity, null, finalMsg, null)
                        } else if (res.containsKey("message")) {
                            val responseMsg = (res["message"] as String).toString()
                            AppLogger.logInfo("Message $responseMsg")
                            DialogUtils.showMessage(fragment.activity, null, responseMsg, null)
                        }

                        // This event is sent after both success and failure outcomes, but not
                        // after the exception path above.
                        AnalyticsHelper.sendEvent("android_app", "feedback_from_manual_feedback", null, null)
                    } else {
                        // Offline, the notice is shown first, then the text is queued through
                        // OfflineChannelManager and a one-time OfflineChannelWorker request is
                        // enqueued with WorkManager on the application context.
                        AppLogger.logInfo("Message You are not currently connected to internet, your message will be sent when you are connected again.")
                        DialogUtils.showMessage(fragment.activity, null, "You are not currently connected to internet, your message will be sent when you are connected again.", null)
                        val helper = OfflineChannelManager(fragment.activity)
                        val json = JSONObject()
                        try {
                            // If put throws, the JSONException is only logged and the object
                            // without a message is still queued.
                            json.put("message", feedback)
                        } catch (e: JSONException) {
                            AppLogger.logError("JSONExeption while loading feedback? ${e.message}")
                        }
                        helper.addToOfflineChannel(4, json)
                        val manager = WorkManager.getInstance(BravaTix.getAppContext())
                        val request = OneTimeWorkRequest.from(OfflineChannelWorker::class.java)
                        manager.enqueue(request)
                    }
                }
            }
        }
    }
}
