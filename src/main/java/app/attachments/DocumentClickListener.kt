package app.attachments

import com.bravatix.models.Document

/** A [DocumentListener] that runs one action with the picked document. */
class DocumentClickListener(private val onClick: (Document) -> Unit) : DocumentListener {
    override fun onDocumentSelected(document: Document) {
        onClick(document)
    }

    override fun onDocumentsAdded(documents: List<@JvmSuppressWildcards Document>) {
    }
}
