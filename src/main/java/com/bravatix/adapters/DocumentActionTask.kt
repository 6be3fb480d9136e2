package com.bravatix.adapters

import com.bravatix.models.Document

/**
 * The card and info click of a plank document row: in selection mode the document is picked like
 * its radio button; otherwise it opens (a folder as a folder), unless the row is dimmed while documents are moved.
 */
class DocumentActionTask(
    val selectable: Boolean,
    val adapter: DocumentFolderListAdapter,
    val document: Document,
    val transferable: Boolean
) : () -> Unit {
    override fun invoke() {
        if (selectable) {
            adapter.toggleSelection(document)
        } else if (!transferable) {
            adapter.openItem(document)
        }
    }
}
