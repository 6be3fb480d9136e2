/*
 * Links EditChatActivity to the attachment picker and to upload results. onAttached takes each
 * picked document into the message payload and builds a preview for it. Image and video previews
 * go into the image strip, and all other types go into the file strip. It then saves the documents
 * added in that call on the IO dispatcher. Upload success and failure are each posted to the UI
 * thread as an UploadResultRunnable (type 1 or 0), which updates the same activity state and
 * remove buttons. onAction passes the file container to CommonUtils.resetChildViews.
 */
package com.bravatix.activities

import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import app.attachment.ActionCallback
import callbacks.AttachmentCallback
import com.bravatix.models.Document
import com.bravatix.utils.AppUtils
import com.bravatix.utils.ReportLogListener
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import net.BravaTix.R
import app.attachments.AttachmentListener as AttachmentPickerListener
import app.attachments.AttachmentSource
import app.support.CommonUtils
import ui.DialogUtils

/**
 * Holds only the activity reference, and every callback reads or changes that activity's views and
 * mIChatModelModel.
 */
class AttachmentListener(activity: EditChatActivity): AttachmentPickerListener, ActionCallback, AttachmentCallback, ReportLogListener {

    private val activity: EditChatActivity

    init {
        this.activity = activity
    }

    override fun onAction() {
        CommonUtils.resetChildViews(activity.getFileContainer())
    }

    override fun onComplete3() {
        AppUtils.showToast(activity.getString(R.string.removed))
    }

    override fun onError() {}

    override fun onDismissed() {}

    override fun onAttached(documentList: MutableList<Document>, attachment: AttachmentSource) {
        // Set before the empty check, so even an empty pick marks the dialog flag; an empty list
        // returns early and launches no save.
        activity.pendingDialog = true

        if (!AppUtils.isListNotEmpty(documentList)) {
            return
        }

        val modifiedList: MutableList<Document> = ArrayList()

        documentList.forEach { document ->
            activity.imageDataChanged = false
            // Runs once per picked document, including ones skipped further down, so
            // imageDataChanged ends up false after any non-empty pick.
            activity.updateButtonColors()

            // The list is created only on first use; later picks append to the same list.
            if (activity.mIChatModelModel.payload?.mDocuments == null) {
                activity.mIChatModelModel.payload?.mDocuments = ArrayList(20)
            }

            // Documents with an empty localUri, or already in the payload list, are skipped with
            // no view and are left out of the save.
            if (AppUtils.isNotEmpty(document.localUri) &&
                !Document.isDocumentAlreadyExistsInList(activity.mIChatModelModel.payload?.mDocuments, document)) {
                // A null result means nothing was added, so the document is skipped in the same
                // way.
                val newDocument = Document.addDocumentFromLocalFileToList(activity.mIChatModelModel.payload?.mDocuments, document)

                if (newDocument != null) {
                    // The suffix match is case-sensitive (ignoreCase false), and the retyping
                    // happens before the view branch below reads isContact.
                    if (document.localFileUri.endsWith("jcf", false)) {
                        newDocument.type = "contact"
                        newDocument.mimetype = "application/vnd.bravatix.jcf+json"
                    }

                    // With more than 20 documents, this document is taken out of the payload,
                    // gets no view and is not saved.
                    // return@forEach moves on to the next picked document; it does not leave
                    // onAttached.
                    if (activity.mIChatModelModel.payload!!.mDocuments!!.size <= 20) {
                        // The size already counts newDocument, so with 20 documents present the
                        // new one makes 21 and is removed; at most 20 stay in the payload.
                        activity.addDocumentToMessage(newDocument)
                    } else {
                        activity.mIChatModelModel.payload!!.mDocuments!!.remove(newDocument)
                        DialogUtils.showToast(activity.mActivity.applicationContext, Toast.LENGTH_LONG,
                            activity.getString(R.string.err_max_attachments_reached, 20))
                        return@forEach                    // Skip this document, the limit is reached
                    }

                    try {
                        // Each preview gets its own FrameLayout so the remove button is stacked
                        // over the document view.
                        val containerView = FrameLayout(activity.mActivity)

                        // Width and height stay null except for images and videos, which get 122
                        // by 115 dp; all other previews wrap their content.
                        var width: Int? = null
                        var height: Int? = null
                        val documentView = if (newDocument.isImage || newDocument.isVideo) {
                            width = 122
                            height = 115
                            activity.createMediaView(newDocument)
                        } else if (newDocument.isContact) {
                            activity.createContactView(newDocument)
                        } else if (newDocument.isLocation) {
                            activity.createLocationView(newDocument)
                        } else if (newDocument.isAudio) {
                            activity.createAudioView(newDocument)
                        } else {
                            activity.createFileView(newDocument)
                        }

                        containerView.addView(documentView)
                        val removeBtn = activity.createRemoveButton(newDocument)
                        // The remove button is hidden while the document is queued or uploading;
                        // UploadResultRunnable calls showRemoveButton once the upload succeeds or
                        // fails.
                        if ((newDocument.isToBeUploaded || newDocument.isUploading) && removeBtn != null) {
                            removeBtn.visibility = View.GONE
                        }

                        if (removeBtn != null) {
                            containerView.addView(removeBtn)
                        }

                        val layoutParams = FrameLayout.LayoutParams(
                            if (width == null) FrameLayout.LayoutParams.WRAP_CONTENT else AppUtils.dpToPx(
                                width,
                                activity.mActivity
                            ),
                            if (height == null) FrameLayout.LayoutParams.WRAP_CONTENT else AppUtils.dpToPx(
                                height,
                                activity.mActivity
                            ),
                            Gravity.CENTER
                        )
                        containerView.layoutParams = layoutParams

                        // The container chosen here must match the more-button count below, which
                        // counts only documents of the same group.
                        if (newDocument.isImage || newDocument.isVideo) {
                            activity.getImageContainer().addView(containerView)
                            activity.getImageContainer().visibility = View.VISIBLE

                            // Counts the payload after the add, so the first image leaves the
                            // button hidden and a second image (count 2) shows it.
                            val collapseButtonFlag = (activity.mIChatModelModel.payload?.mDocuments?.filter { it.isImage || it.isVideo }?.size ?: 0) > 1
                            activity.getImageMoreButton().visibility = if (collapseButtonFlag) View.VISIBLE else View.GONE

                            // Posting waits until after layout, so the scroll reaches the
                            // container just added at the right end.
                            activity.attachmentLayoutA.value.post { activity.attachmentLayoutA.value.fullScroll(View.FOCUS_RIGHT) }
                        } else {
                            activity.getFileContainer().addView(containerView)
                            activity.getFileContainer().visibility = View.VISIBLE

                            // Audio, contact, document and location items count toward the file
                            // strip's more button.
                            val collapseButtonFlag = (activity.mIChatModelModel.payload?.mDocuments?.filter {
                                it.isAudio || it.isContact || it.isDocument || it.isLocation
                            }?.size ?: 0) > 1
                            activity.getFileMoreButton().visibility = if (collapseButtonFlag) View.VISIBLE else View.GONE
                            activity.attachmentLayoutB.value.post { activity.attachmentLayoutB.value.fullScroll(View.FOCUS_RIGHT) }
                        }
                    } catch (e: Exception) {
                        // A failure while building the view is only printed; the document stays in
                        // the payload and is still added to modifiedList below.
                        e.printStackTrace()
                    }

                    modifiedList.add(newDocument)
                }
            }
        }

        // Starts after the loop with only the documents added in this call; the list can be empty
        // if every pick was skipped.
        activity.lifecycleScope.launch(Dispatchers.IO) {
            editChatSaveDocumentsCoroutine(activity, modifiedList)
        }
    }

    override fun onUploadSuccess(document: Document?) {
        // The runnable changes views and button state, so it is run through runOnUiThread; type 1
        // takes the success branch.
        activity.runOnUiThread(UploadResultRunnable(activity, document, 1))
    }

    override fun onUploadFailed(document: Document?, rc: Int) {
        // rc is not passed on; type 0 selects the failure branch.
        activity.runOnUiThread(UploadResultRunnable(activity, document, 0))
    }
}
