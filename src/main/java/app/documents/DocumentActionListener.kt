/*
 * Acts on a chosen document according to kind. Kind 0 forwards it through the host activity with
 * the owner's cardIuid, and any other kind closes the options and saves the document to Downloads.
 * Added documents are ignored for every kind.
 */
package app.documents

import documents.ChildFolderFragment

import app.attachments.DocumentListener
import com.bravatix.models.Document

class DocumentActionListener(val kind: Int, val owner: ChildFolderFragment)
        : DocumentListener {
    override fun onDocumentSelected(document: Document) {
        when(kind) {
            0 -> {
                // Nothing happens when hostActivity is null.
                owner.hostActivity?.let {
                    document.forwardDocument(it, owner.cardIuid)
                }
            }
            else -> {
                owner.dismissOptions()
                document.saveDocumentToDownloads(owner.requireContext())
            }
        }
    }

    override fun onDocumentsAdded(uriList: List<@JvmSuppressWildcards Document>) {
        when(kind) {
            0 -> {
            }
            else -> {
            }
        }
    }
}
