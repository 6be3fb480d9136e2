/*
 * Immutable row model for a stored document or folder, carrying its folder context and the
 * selection and move flags that the diff callback compares when deciding whether to rebind.
 */
package com.bravatix.adapters

import com.bravatix.models.Document

data class DocumentItem(
    val folderId: String,
    val folderName: String?,
    val isRootFolder: Boolean,
    val document: Document,
    val isMoveToFolderActive: Boolean,
    val isSelected: Boolean,
    val isInSelectionMode: Boolean,
    val isSelectedToMove: Boolean
) : BaseAdapterItem() {
    override fun toString(): String =
        "Document(folderId=$folderId, folderName=$folderName, isRootFolder=$isRootFolder, document=$document, " +
            "isMoveToFolderActive=$isMoveToFolderActive, isSelected=$isSelected, " +
            "isInSelectionMode=$isInSelectionMode, isSelectedToMove=$isSelectedToMove)"
}
