/*
 * Asks for confirmation before acting on a document, and mode chooses the dialog. Mode 0 confirms
 * deleting the document, and any other value confirms removing its local copy. The confirm action
 * is handed to ClickDispatcher or RemoveLocalCopyListener together with the fragment and the
 * document. Added documents are ignored.
 */
package app.documents

import documents.ChildFolderFragment

import android.text.SpannedString

import app.attachments.DocumentListener
import com.bravatix.models.Document
import com.bravatix.utils.AppUtils
import app.debug.listeners.ClickDispatcher
import app.vellevan.DismissClickListener


class DocumentOptionsListener(val mode: Int, val owner: ChildFolderFragment)
        : DocumentListener {
    override fun onDocumentSelected(document: Document) {
        when(mode) {
            0 -> {
                val b = owner
                // ClickDispatcher receives the fragment and the document, so the delete waits for
                // the user's confirmation.
                AppUtils.showConfirmDialog(b.requireContext(), null, b.getString(R.string.doc_delete_one_confirm),
                    ClickDispatcher(1, b, document), null,
                    b.getString(R.string.confirm_delete), b.getString(R.string.doc_action_cancel))
            }
            else -> {
                val b = owner
                // The cancel button gets its own DismissClickListener, and the confirm button gets
                // RemoveLocalCopyListener.
                AppUtils.showSpannedDialog(b.requireContext(), b.getString(R.string.doc_remove_local_title),
                    SpannedString(b.getString(R.string.doc_remove_local_message)), b.getString(R.string.doc_action_remove),
                    RemoveLocalCopyListener(document, b),
                    b.getString(R.string.doc_action_cancel),
                    DismissClickListener(11),
                    true, null, true)
            }
        }
    }

    override fun onDocumentsAdded(uriList: List<@JvmSuppressWildcards Document>) {
        when(mode) {
            0 -> {
            }
            else -> {
            }
        }
    }
}
