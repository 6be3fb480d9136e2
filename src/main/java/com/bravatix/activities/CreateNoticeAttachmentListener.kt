/*
 * Connects attachment and upload callbacks back to a CreateNoticeActivity. onAttached filters
 * incoming documents against the activity's post model and builds local copies marked for upload.
 * It adds a view for each copy, then saves the copies on an IO coroutine with saveDocuments.
 * Upload success and failure are posted to the UI thread as an AddDocumentRunnable with code 0 or
 * 1. Of the other callbacks, one shows an error toast, one resets the documents container and two
 * do nothing.
 */
package com.bravatix.activities

import androidx.lifecycle.lifecycleScope
import app.attachment.ActionCallback
import app.support.CommonUtils
import app.attachments.AttachmentListener
import app.attachments.AttachmentSource
import com.bravatix.R
import com.bravatix.models.Document
import com.bravatix.utils.AppUtils
import com.bravatix.utils.ReportLogListener
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import callbacks.AttachmentCallback

class CreateNoticeAttachmentListener(val activity: CreateNoticeActivity) : ActionCallback, ReportLogListener, AttachmentCallback, AttachmentListener {

    override fun onDismissed() {}

    override fun onAttached(documentList: List<Document>, attachment: AttachmentSource) {
        // This flag is set before the empty check, so it stays true even when nothing gets
        // attached.
        activity.showPendingDialog = true

        // Catch empty document list
        if (!AppUtils.isNotEmptyList(documentList)) {
            // Returning here also skips updateButtonColors and the save coroutine.
            return
        }

        // Holds only the documents that pass the checks below, so saveDocuments receives just the
        // newly accepted ones.
        val localDocumentList = ArrayList<Document>()
        for (document in documentList) {
            // Creates the list on first use with capacity 20, the same cap enforced further down.
            if (activity.mPostNoticeModel.documents == null) activity.mPostNoticeModel.documents = ArrayList(20)
            // Documents with no local URI, or already present in the list, are skipped, so
            // attaching the same file twice has no effect for it.
            if (AppUtils.isNotEmpty(document.localUri)
                    && !Document.isDocumentAlreadyExistsInList(activity.mPostNoticeModel.documents, document)
            ) {
                // A null result drops this document without any message.
                val localDocument: Document? = Document.addDocumentFromLocalFileToList(activity.mPostNoticeModel.documents, document)

                localDocument?.let { localDocument ->
                    localDocument.setToBeUploaded()

                    // Check if local jcf file
                    val localFileUri = document.localFileUri
                    // Any local file URI ending in ".jcf" is typed as a contact with the jcf MIME
                    // type.
                    if (localFileUri.endsWith(".jcf")) {
                        localDocument.type = "contact"
                        localDocument.setMimetype("application/vnd.bravatix.jcf+json")
                    }

                    // The model add happens only below the cap: with 19 documents the new one is
                    // added, but at 20 it is not added, though it still gets a view and is still
                    // passed to saveDocuments.
                    if (activity.mPostNoticeModel.documents != null && activity.mPostNoticeModel.documents!!.size < 20) {
                        activity.imageDataChanged = true
                        activity.mPostNoticeModel.documents?.add(localDocument)
                    }

                    localDocumentList.add(localDocument)
                    activity.addDocumentView(localDocument, false)
                }
            }
        }
        activity.updateButtonColors()

        // Saving runs off the main thread in the activity's lifecycleScope, so it is cancelled if
        // the activity is destroyed.
        activity.lifecycleScope.launch(Dispatchers.IO) {
            saveDocuments(activity, localDocumentList)
        }
    }

    override fun onUploadFailed(document: Document?, nerrors: Int) {
        // Code 1 marks a failure; nerrors is not passed on.
        activity.runOnUiThread(AddDocumentRunnable(1, activity, document))
    }

    override fun onUploadSuccess(document: Document?) {
        // Code 0 marks success; runOnUiThread keeps the view work on the main thread whichever
        // thread reports the result.
        activity.runOnUiThread(AddDocumentRunnable(0, activity, document))
    }

    override fun onComplete3() {
        AppUtils.showToast(activity.getString(R.string.error_attaching_file))
    }

    override fun onError() {}

    override fun onAction() {
        CommonUtils.resetChildViews(activity.documentsContainer)
    }

}
