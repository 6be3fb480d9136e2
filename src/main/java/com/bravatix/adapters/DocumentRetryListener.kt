package com.bravatix.adapters

import android.view.View
import com.bravatix.models.DocumentDb

class DocumentRetryListener(
    val enabled: Boolean,
    val adapter: DocumentFolderListAdapter,
    val document: DocumentDb,
    val holder: DocumentCardViewHolder
) : View.OnClickListener {

    /**
     * Restarts the upload the way the folder screen adds a document (ChildFolderFragment
     * .addDocumentToFolder into its folder and path). It then puts the card into the uploading
     * layout at 0% without waiting for the first status update.
     */
    override fun onClick(v: View?) {
        if (!enabled) {
            val owner = adapter.folderListener.owner
            owner.addDocumentToFolder(document.toDocument(), owner.folderId, owner.parentViewModel.getFolderPath())
            holder.cancelButton.visibility = View.VISIBLE
            holder.successIcon.visibility = View.GONE
            holder.retryButton.visibility = View.GONE
            holder.menuButton.visibility = View.GONE
            holder.progressBar.progress = 0
            holder.progressBar.visibility = View.VISIBLE
        }
    }
}
