/*
 * A Runnable run against a CreateNoticeActivity when a document is added. In both modes it makes
 * the document's remove control visible, looking it up by tag first in mediaContainer and then in
 * documentsContainer, and stores the document in mPostNoticeModel. Mode 0 also sends an
 * upload-success event, sets imageDataChanged and refreshes the button colours. Other modes first
 * run preformCleanUp when a dialog is showing. Every exception is printed and swallowed.
 */
package com.bravatix.activities

import analytics.AnalyticsHelper
import android.view.View
import com.bravatix.models.Document
import com.bravatix.utils.AppUtils
import ui.DialogUtils

class AddDocumentRunnable constructor(
    val mode: Int,
    val activity: CreateNoticeActivity,
    val document: Document?
) : Runnable {

    override fun run() {
        when (mode) {
            0 -> {
                try {
                    if (document != null) {
                        // For an iuid of "abc" the tag is "remove_abc".
                        val tag = "remove_" + document.iuid
                        var removeView: View? =
                            activity.mediaContainer.findViewWithTag<View>(tag)
                        if (removeView == null) {
                            removeView =
                                activity.documentsContainer.findViewWithTag<View>(tag)
                        }
                        // If neither container has a view with the tag, only the model is updated.
                        if (removeView != null) {
                            removeView.setVisibility(View.VISIBLE)
                        }
                        activity.mPostNoticeModel.addOrUpdateDocument(document)
                    }
                    // This still runs when document is null, so a null document still counts as a
                    // successful upload.
                    AnalyticsHelper.sendEvent("create_notice", "add_doc_upload_success", null, null)
                    activity.imageDataChanged = true
                    activity.updateButtonColors()
                    return
                } catch (ex: Exception) {
                    ex.printStackTrace()
                    return
                }
            }

            else -> {
                try {
                    if (DialogUtils.isDialogShowing()) {
                        AppUtils.preformCleanUp()
                    }
                    if (document != null) {
                        val tag2 = "remove_" + document.iuid

                        // Uses the same lookup order as mode 0, written with the elvis operator.
                        val removeView: View? =
                            activity.mediaContainer.findViewWithTag<View>(tag2) ?: activity
                                .documentsContainer.findViewWithTag<View>(tag2)

                        removeView?.setVisibility(View.VISIBLE)
                        activity.mPostNoticeModel.addOrUpdateDocument(document)
                    }
                    return
                } catch (ex2: Exception) {
                    ex2.printStackTrace()
                    return
                }
            }
        }
    }
}
