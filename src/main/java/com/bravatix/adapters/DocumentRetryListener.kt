package com.bravatix.adapters

import android.view.View
import com.bravatix.models.DocumentDb
import upload.UploadHelper

class DocumentRetryListener(
    val enabled: Boolean,
    val adapter: DocumentFolderListAdapter,
    val document: DocumentDb,
    val holder: DocumentCardViewHolder
) : View.OnClickListener {

    /**
     * Restarts the upload with the view model's upload target and owner. It then puts the card
     * into the uploading layout at 0% without waiting for the first status update.
     */
    override fun onClick(v: View?) {
        if (!enabled) {
            val viewModel = adapter.folderListener.owner.viewModel
            UploadHelper.startUpload(document.toDocument(), viewModel.uploadTarget, viewModel.uploadOwner, true)
            holder.cancelButton.visibility = View.VISIBLE
            holder.successIcon.visibility = View.GONE
            holder.retryButton.visibility = View.GONE
            holder.menuButton.visibility = View.GONE
            holder.progressBar.progress = 0
            holder.progressBar.visibility = View.VISIBLE
        }
    }
}
