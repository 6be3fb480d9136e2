/*
 * Handles button clicks for three EditChatActivity dialogs, chosen by the type given at
 * construction. Type 0 deletes the message, type 1 discards the edit, and any other value submits
 * it. A message that is not yet uploaded is deleted on the device: its uploads are cancelled, its
 * audio is stopped, a bus event is posted and the screen closes. An uploaded message needs a
 * network connection and is deleted through the API, with EditChatDeleteObserver handling the
 * result.
 */
package com.bravatix.activities

import analytics.AnalyticsHelper
import android.content.DialogInterface
import android.widget.Toast
import app.attachment.AudioPlayerManager
import app.chat.observers.MqttEventPayload
import app.chat.observers.RxEventBus
import com.bravatix.chat.chatfragment.ChatBusEvent
import com.bravatix.chat.manager.IChatMessageManager
import com.bravatix.chat.models.IChatMessage
import com.bravatix.models.Document
import com.bravatix.utils.AppUtils
import net.BravaTix.BravaTix
import net.BravaTix.R
import app.network.ApiClientManager
import schedulers.RxSchedulers
import ui.DialogUtils
import app.document.upload.UploadManager

class ChatDialogClickListener: DialogInterface.OnClickListener {

    private val type: Int
    private val activity: EditChatActivity

    /**
     * The type is fixed for the listener's lifetime, so each dialog needs its own instance.
     */
    constructor(activity: EditChatActivity, type: Int) {
        this.activity = activity
        this.type = type
    }

    override fun onClick(dialog: DialogInterface, which: Int) {
        when (type) {
            0 -> {
                // Any status other than uploaded counts as local-only, so no server call is made
                // for it.
                if (activity.mIChatModelModel.iChatMessageLocalStatus != IChatMessage.STATUS_UPLOADED) {
                    // Each document's upload is cancelled and marked failed before the local
                    // delete is tried.
                    activity.mIChatModelModel.payload?.mDocuments?.forEach { doc ->
                        UploadManager.cancelUpload(doc.iuid!!)
                        doc.setUploadFailed()
                    }

                    if (IChatMessageManager.deleteIChatMessage(activity.mIChatModelModel)) {
                        AudioPlayerManager.stopAudioDocuments(activity.mIChatModelModel.payload?.mDocuments)
                        // Uses an empty string as the event key when sourceIuid is null; the event
                        // carries the ChatMessageUpdatedFromMqtt name.
                        val event = MqttEventPayload(activity.mIChatModelModel.sourceIuid ?: "")
                        event.valueMap["event"] = ChatBusEvent.ChatMessageUpdatedFromMqtt.eventName
                        RxEventBus.postEvent(event)
                        activity.finish()
                    } else {
                        // If the local delete fails, the activity stays open and only a generic
                        // error toast is shown.
                        AppUtils.showToast(activity.mActivity?.getString(R.string.err_generic))
                    }
                } else {
                    // When offline, only a toast is shown; no progress dialog appears and no
                    // request is made.
                    if (!DialogUtils.isNetworkAvailable(BravaTix.appContext)) {
                        DialogUtils.showToast(activity.mActivity, Toast.LENGTH_LONG, activity.mActivity?.getString(R.string.network_offline))
                    } else {
                        // The progress dialog opens before the request, and EditChatDeleteObserver
                        // with type 0 receives the API result.
                        DialogUtils.showProgressDialog(activity.mActivity, null, activity.mActivity?.getString(R.string.progress_deleting_message), false)
                        ApiClientManager.getShortInstance().apiClient
                            .deleteIChatMessage(activity.mIChatModelModel.sourceIuid, activity.mIChatModelModel.iuid)
                            .subscribeOn(RxSchedulers.io)
                            .observeOn(RxSchedulers.io)
                            .subscribe(EditChatDeleteObserver(activity, 0))
                    }
                }
            }
            1 -> {
                AnalyticsHelper.sendEvent("edit_chat", "ichat_discarded", null, null)
                if (activity.mIChatModelModel.payload != null) {
                    // Replaces the payload's documents with activity.documentList before closing,
                    // so attachment changes are not kept on the model.
                    activity.mIChatModelModel.payload!!.mDocuments = activity.documentList as ArrayList<Document>
                }
                activity.finish()
            }
            else -> {
                // submitEdit runs before the dialog is dismissed.
                activity.submitEdit()
                dialog.dismiss()
            }
        }
    }
}
