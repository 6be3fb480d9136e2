/*
 * Tells a RecyclerView diff which document rows are the same item, whether their shown content
 * changed, and what partial update to send. Rows are matched by document iuid, and only when both
 * rows are the same type, so a DocumentItem never matches an UploadingDocumentItem. For uploading
 * rows the payload is a Bundle of the new progress, status and compression values. For document
 * rows the payload is just true.
 */
package com.bravatix.adapters

import android.os.Bundle
import androidx.recyclerview.widget.DiffUtil

class DocumentDiffCallback2 : DiffUtil.ItemCallback<BaseAdapterItem>() {
    override fun areItemsTheSame(oldItem: BaseAdapterItem, newItem: BaseAdapterItem): Boolean {
        if (oldItem is DocumentItem && newItem is DocumentItem) {
            return oldItem.document.iuid == newItem.document.iuid
        } else if (oldItem is UploadingDocumentItem && newItem is UploadingDocumentItem) {
            return oldItem.document.iuid == newItem.document.iuid
        }
        // Mixed pairs and any other row types are never the same item, so DiffUtil treats them as
        // a removal plus an insertion.
        return false
    }

    override fun areContentsTheSame(oldItem: BaseAdapterItem, newItem: BaseAdapterItem): Boolean {
        // Starts true, so pairs of other types count as unchanged. DiffUtil only asks this after
        // areItemsTheSame returned true, which never happens for those pairs.
        var result = true
        if (oldItem is DocumentItem && newItem is DocumentItem) {
            // Folder rows never compare equal here because of the two isFolder negations, so a
            // folder is rebound on every diff even when nothing else differs. For files, a changed
            // time_modified or any changed selection or move flag forces a rebind.
            result = oldItem.document.time_modified == newItem.document.time_modified
                    && !oldItem.document.isFolder && !newItem.document.isFolder
                    && (oldItem.isMoveToFolderActive == newItem.isMoveToFolderActive)
                    && (oldItem.isInSelectionMode == newItem.isInSelectionMode)
                    && (oldItem.isSelected == newItem.isSelected)
                    && (oldItem.document.isFolder == newItem.document.isFolder)
                    && (oldItem.isSelectedToMove == newItem.isSelectedToMove)

        } else if (oldItem is UploadingDocumentItem && newItem is UploadingDocumentItem) {
            // Compares exactly the fields that getChangePayload copies, so whenever this returns
            // false the payload branch below finds a difference and builds its Bundle.
            result = oldItem.document.upload_progress == newItem.document.upload_progress
                    && (oldItem.document.compress_progress == newItem.document.compress_progress)
                    && (oldItem.document.compress_status == newItem.document.compress_status)
                    && oldItem.document.upload_status == newItem.document.upload_status
                    && oldItem.document.supportsCompression() == newItem.document.supportsCompression()
                    && oldItem.document.compress_type == newItem.document.compress_type
                    && oldItem.isMoveToFolderActive == newItem.isMoveToFolderActive
        }
        return result
    }

    override fun getChangePayload(oldItem: BaseAdapterItem, newItem: BaseAdapterItem): Any? {
        if (oldItem is UploadingDocumentItem && newItem is UploadingDocumentItem) {

            if ((oldItem.isMoveToFolderActive != newItem.isMoveToFolderActive) ||
                (oldItem.document.compress_progress != newItem.document.compress_progress) ||
                (oldItem.document.upload_progress != newItem.document.upload_progress) ||
                (oldItem.document.compress_status != newItem.document.compress_status) ||
                (oldItem.document.upload_status != newItem.document.upload_status) ||
                (oldItem.document.compress_type != newItem.document.compress_type) ||
                (oldItem.document.supportsCompression() != newItem.document.supportsCompression())
            ) {
                // Every value comes from the new item, including unchanged ones, so the receiving
                // holder gets a full snapshot rather than only the fields that differ.
                val bundle = Bundle()
                bundle.putInt(
                    "key_compress_progress",
                    newItem.document.compress_progress
                )
                bundle.putInt(
                    "key_upload_progress",
                    newItem.document.upload_progress
                )
                bundle.putString(
                    "key_upload_status",
                    newItem.document.upload_status
                )
                bundle.putString(
                    "key_compress_status",
                    newItem.document.compress_status
                )
                bundle.putBoolean(
                    "key_supports_compression",
                    newItem.document.supportsCompression()
                )
                bundle.putInt(
                    "key_compress_type",
                    newItem.document.compress_type
                )
                bundle.putString("key_doc_iuid", newItem.document.iuid)
                bundle.putBoolean(
                    "key_move_to_folder_active",
                    newItem.isMoveToFolderActive
                )
                return bundle

            }
        } else if (oldItem is DocumentItem && newItem is DocumentItem) {
            // A non-null marker payload, so document rows reach the adapter with a non-empty
            // payload list instead of a plain full bind.
            return true
        }
        // The default ItemCallback payload is null, which asks for a full rebind.
        return super.getChangePayload(oldItem, newItem)
    }
}
