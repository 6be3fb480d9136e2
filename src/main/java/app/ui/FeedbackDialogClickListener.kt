/*
 * Handles clicks on the feedback screen, with kind choosing the action: 0 only logs an input-box
 * tap, 1 closes the screen, and any other value sends the typed text. Online, the text goes to
 * AppUtils.sendFeedback behind a progress dialog, and the map that call fills picks the dialog
 * shown. Offline, the text is queued through OfflineChannelManager and a WorkManager job is
 * enqueued.
 */
package app.ui

import android.content.Context
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.view.inputmethod.InputMethodManager
import api.ApiClient
import app.debug.listeners.DebugDialogActionListener
import ui.DialogUtils
import analytics.AnalyticsHelper
import com.eltavik.offlinechannel.OfflineChannelManager
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import com.google.gson.JsonObject
import com.bravatix.utils.AppUtils
import com.bravatix.workers.OfflineChannelWorker
import net.BravaTix.BravaTix
import net.BravaTix.R
import net.eltavik.otheractivities.FeedbackOnlyScreen
import org.json.JSONException
import org.json.JSONObject

class FeedbackDialogClickListener(val screen: FeedbackOnlyScreen, val kind: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        when (kind) {
            0 -> {
                AnalyticsHelper.sendEvent("feedback_dialog", "input_box_tap", null, null)
            }
            1 -> {
                // The length, 0 when text is null, is read before the screen is dismissed and
                // finished, so the cancel event records how much had been typed.
                val length = if (screen.messageInput.text != null) screen.messageInput.text!!.length else 0
                AnalyticsHelper.sendEvent("feedback_dialog", "tap_cancel", length.toLong(), null)
                AppUtils(screen).dismiss()
                screen.finish()
            }
            else -> {
                val feedback = screen.messageInput.text!!.toString()
                val length = if (screen.messageInput.text != null) screen.messageInput.text!!.length else 0
                AnalyticsHelper.sendEvent("feedback_dialog", "tap_send", length.toLong(), null)
                // Empty text stops here with an alert, after only the tap_send event has been
                // sent.
                if (TextUtils.isEmpty(feedback)) {
                    AppUtils(screen).showAlert(screen.getString(R.string.msg_enter_feedback), DebugDialogActionListener(22))
                } else {
                    val available = DialogUtils.isNetworkAvailable(screen)
                    val TAG = screen.tag
                    if (available) {
                        // The keyboard is hidden using the message box's window token before the
                        // progress dialog appears.
                        val imm = screen.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                        val messageBox = screen.messageInput
                        val messageToken = messageBox.windowToken
                        imm.hideSoftInputFromWindow(messageToken, 0)

                        val message = JsonObject().apply {
                            addProperty("message", feedback)
                        }

                        // res starts empty and is only filled by sendFeedback; every branch below
                        // decides from its status and message keys.
                        val res = hashMapOf<String, Any>()
                        val hosts = ApiClient.hosts
                        val authToken = AppUtils(screen).getAccessToken()
                        val activity = screen
                        // The created client is not used afterwards
                        ApiClient(activity, authToken)

                        // An exception here leaves res without "status", so the status check
                        // below shows the one error message.
                        try {
                            val owner = screen
                            DialogUtils.showProgressDialog(owner, null, screen.resources.getString(R.string.msg_async_wait), false)
                            AppUtils.sendFeedback(message, res)
                        } catch (e: Exception) {
                            Log.e(TAG, "sendFeedback exception: ${e.message}")
                        }

                        if (!res.containsKey("status") || (res["status"] as String).toString() != "success") {
                            val msgErr = screen.getString(R.string.cb_err_ise)
                            // When the map has a message, it is appended after the error string
                            // and the literal "Error: ", e.g. a message of "timeout" shows the
                            // cb_err_ise text followed by "Error: timeout".
                            val finalMsg = if (res.containsKey("message")) msgErr + "Error: " + (res["message"] as String?) else msgErr
                            screen.let {
                                DialogUtils.hideProgressDialog()
                                screen.showMessageDialog(finalMsg)
                            }
                        } else if (res.containsKey("message")) {
                            val responseMsg = (res["message"] as String).toString()
                            Log.i(TAG, "Message $responseMsg")
                            screen.let {
                                DialogUtils.hideProgressDialog()
                                it.showMessageDialog(responseMsg)
                            }
                        } else {
                            DialogUtils.hideProgressDialog()
                        }
                        // This event is sent after every online send attempt, whether it
                        // succeeded, failed or threw.
                        AnalyticsHelper.sendEvent("android_app", "contactbook_all", null, null)
                    } else {
                        // Offline, the user is told first, then the text is wrapped in an org.json
                        // JSONObject for OfflineChannelManager, a different JSON type from the
                        // Gson body used online.
                        Log.i(TAG, "Message You are not currently connected to internet, your message will be sent when you are connected again.")
                        screen.showMessageDialog("You are not currently connected to internet, your message will be sent when you are connected again.")
                        val activity = screen
                        val helper = OfflineChannelManager(activity)
                        val json = JSONObject()
                        try {
                            json.put("message", feedback)
                        } catch (je: JSONException) {
                            Log.e(TAG, "JSONExeption while loading feedback? ${je.message}")
                        }
                        // If put threw, the JSONException was only logged and json is still handed
                        // to addToOfflineChannel without the message.
                        helper.addToOfflineChannel(4, json)

                        // OneTimeWorkRequest.from builds a request with no constraints, enqueued
                        // here on the application context, so WorkManager may run it at once.
                        val app = BravaTix.getAppContext()
                        val manager = WorkManager.getInstance(app)
                        val request = OneTimeWorkRequest.from(OfflineChannelWorker::class.java)
                        manager.enqueue(request)
                    }
                }
            }
        }
    }
}
