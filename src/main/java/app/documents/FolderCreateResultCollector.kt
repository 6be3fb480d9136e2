/*
 * Turns each view-model event into UI work on the fragment. It shows or hides the shared progress
 * dialog, reports errors, shows a toast on folder creation and refreshes when asked. When a rename
 * finishes, it applies the result to the local file and to the document name. FolderStateObserver
 * drives the instances, one event at a time.
 */
package app.documents

import documents.ChildFolderFragment
import com.bravatix.utils.AppUtils
import ui.DialogUtils
import com.bravatix.models.Document
import java.io.File

class FolderCreateResultCollector(private val fragment: ChildFolderFragment) {

    suspend fun emit(result: DocumentEvent) {
        val host = fragment
        when (result) {
                is OnDocumentAction -> host.onDocumentAction(result)

                // Idle opens the wait dialog; the folder-creation success and failure branches
                // hide it again.
                Idle.INSTANCE -> {
                    DialogUtils.showProgressDialog(host.requireContext(), null, host.getString(R.string.progress_please_wait), false)
                }
                is OnCreateFolderFailure -> {
                    AppUtils.hideProgressDialog()
                    host.showError(result.apiError.message, {})
                }
                is OnCreateFolderSuccess -> {
                    AppUtils.hideProgressDialog()
                    AppUtils.showToast("Folder created successfully")
                    if (result.performRefresh) {
                        host.viewModel.refresh(true)
                    }
                }
                is OnRenameDocumentStatus -> {
                    if (result.isLoading) {
                        DialogUtils.showProgressDialog(host.requireContext(), null, host.getString(R.string.progress_please_wait), false)
                    } else {
                        AppUtils.hideProgressDialog()
                        if (result.isSuccess) {
                            // Renames the cached download to the name built from the new iuid and
                            // name, then updates the in-memory name. On success newDocument must
                            // be non-null, or the !! throws into this catch.
                            try {
                                result.document.downloadedDocFile?.let {
                                    it.renameTo(File(it.parent, Document.getDocNameAfterAppendingIuid(result.newDocument!!.iuid, result.newDocument!!.name)))
                                }
                                result.document.name = result.newDocument!!.name
                            } catch (e: Exception) {
                                "Error renaming document: ${e.message}"
                            }
                        } else {
                            host.showError(result.errorMsg, {})
                        }
                    }
                }
        }
    }
}
