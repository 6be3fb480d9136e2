/*
 * Handles a document chosen from the bottom sheet, which is always dismissed first. Mode 1 then
 * opens the document. Any other mode starts a system chooser for the document's share intent,
 * titled with the share string. Added documents are ignored.
 */
package app.documents

import documents.ChildFolderFragment
import android.content.Intent

import app.attachments.DocumentListener
import com.bravatix.models.Document

class ShareDocumentListener(val mode: Int, val owner: ChildFolderFragment)
        : DocumentListener {
    override fun onDocumentSelected(document: Document) {
        when(mode) {
            1 -> {
                owner.dismissBottomSheet()
                owner.handleDocumentClick(document)
            }
            else -> {
                owner.dismissBottomSheet()
                owner.startActivity(Intent.createChooser(document.getShareDocumentIntent(),
                    owner.getString(R.string.doc_share_via)))
            }
        }
    }

    override fun onDocumentsAdded(uriList: List<@JvmSuppressWildcards Document>) {
        when(mode) {
            1 -> {
            }
            else -> {
            }
        }
    }
}
