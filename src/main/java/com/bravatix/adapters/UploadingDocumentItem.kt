/*
 * Row model for a document still uploading, compared by the diff callback through its progress and
 * status fields.
 */
package com.bravatix.adapters

import com.bravatix.models.DocumentDb

data class UploadingDocumentItem(
    val document: DocumentDb,
    val isMoveToFolderActive: Boolean
) : BaseAdapterItem() {
    override fun toString(): String =
        "UploadingDocument(document=$document, isMoveToFolderActive=$isMoveToFolderActive)"
}
