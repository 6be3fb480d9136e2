/*
 * Applies one upload result to EditChatActivity on the UI thread. Type 0 is failure and any other
 * value is success. On failure it shows a toast, closes a showing progress dialog, brings back the
 * document's remove button, stores the document in the model and clears imageDataChanged. On
 * success it logs an analytics event, stores the document, sets imageDataChanged only when all
 * payload documents are done, and shows the remove button.
 */
package com.bravatix.activities

import android.widget.Toast
import analytics.AnalyticsHelper
import com.bravatix.models.Document
import com.bravatix.utils.AppLogger
import com.bravatix.utils.AppUtils
import ui.DialogUtils

class UploadResultRunnable: Runnable {

    private val type: Int
    private val activity: EditChatActivity
    private val document: Document?

    constructor(activity: EditChatActivity, document: Document?, type: Int) {
        this.type = type
        this.activity = activity
        this.document = document
    }

    override fun run() {
        when (type) {
            0 -> {
                try {
                    // The failure toast uses a fixed English string rather than a string resource.
                    DialogUtils.showToast(activity.mActivity.applicationContext, Toast.LENGTH_LONG, "Upload failed, Please try again later")
                    if (DialogUtils.isProgressDialogShowing()) {
                        AppUtils.hideProgressDialog()
                    }

                    if (document != null) {
                        // Shows the remove button that AttachmentListener hid during upload, so
                        // the failed document can be removed.
                        EditChatActivity.showRemoveButton(activity, document)
                        activity.mIChatModelModel.addOrUpdateDocument(document)
                    }
                    // Cleared on failure, then the buttons are recolored from it.
                    activity.imageDataChanged = false
                    activity.updateButtonColors()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            else -> {
                try {
                    AnalyticsHelper.sendEvent("edit_chat", "add_doc_upload_success", null, null)
                    if (document != null) {
                        activity.mIChatModelModel.addOrUpdateDocument(document)
                    }

                    // Only documents without a share URL still need to finish uploading
                    var isAllUploaded = true
                    // Example: with A having a share_url, B uploaded and C neither, C sets the
                    // flag to false; a null or empty list leaves it true.
                    activity.mIChatModelModel.payload?.mDocuments?.forEach { document ->
                        if (AppUtils.isEmpty(document.share_url)) {
                            if (document.isUploaded.not()) {
                                isAllUploaded = false
                            }
                        }
                    }

                    // The flag passes to imageDataChanged before updateButtonColors reads activity
                    // state.
                    activity.imageDataChanged = isAllUploaded
                    activity.updateButtonColors()

                    if (document != null) {
                        EditChatActivity.showRemoveButton(activity, document)
                    }
                } catch (e: java.lang.Exception) {
                    AppLogger.logError(e.message)
                    e.printStackTrace()
                }
            }
        }
    }
}
