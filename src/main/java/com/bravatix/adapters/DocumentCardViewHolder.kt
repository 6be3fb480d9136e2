/*
 * Binds one uploading document card and switches its buttons, progress bar and success icon to
 * match an upload status string. updateUploadState is the entry point: it first rewires the
 * cancel, retry and menu buttons with listeners built from the current document, so a recycled
 * holder never acts on a previous document, then picks a layout from the status. The same file
 * flag both dims the card and becomes the listeners' enabled value, so while the card is dimmed
 * its buttons do nothing. The upload_success branch also hands the document to the owner view
 * model's createFolderJob.
 */
package com.bravatix.adapters

import android.os.Build
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.lifecycle.viewModelScope
import androidx.recyclerview.widget.RecyclerView
import com.bravatix.models.DocumentDb
import app.documents.createFolderJob
import kotlinx.coroutines.launch
import net.BravaTix.BravaTix
import net.BravaTix.R
import ui.DialogUtils

class DocumentCardViewHolder(val adapter: DocumentFolderListAdapter, val itemView: View) : RecyclerView.ViewHolder(itemView) {

    /**
     * Views are looked up once per holder; updateUploadState and the click listeners then toggle
     * their visibility directly.
     */
    val successIcon: ImageView = itemView.findViewById(R.id.upload_success)
    val retryButton: ImageView = itemView.findViewById(R.id.upload_retry)
    val menuButton: ImageView = itemView.findViewById(R.id.menu_button)
    val cancelButton: ImageView = itemView.findViewById(R.id.upload_cancel)
    val progressBar: ProgressBar = itemView.findViewById(R.id.progress)
    val nameView: TextView = itemView.findViewById(R.id.file_name)
    val extraInfoView: TextView = itemView.findViewById(R.id.file_info)
    val iconView: ImageView = itemView.findViewById(R.id.file_icon)
    val thumbnailView: ImageView = itemView.findViewById(R.id.file_thumbnail)

    fun updateUploadState(
        s: String?,
        progress: Int,
        viewHeight: Int,
        size: Int,
        addOffset: Boolean,
        docIuid: String,
        file: Boolean,
        document: DocumentDb
    ) {
        // A card whose file flag is true is drawn at 60% opacity.
        itemView.alpha = if (!file) 1.0f else 0.6f
        cancelButton.setOnClickListener(DocumentActionListener(file, document, this))
        retryButton.setOnClickListener(DocumentRetryListener(file, adapter, document, this))
        menuButton.setOnClickListener(DocumentActionListener(file, adapter, document))
        // A null status leaves visibility and progress as they were; only the alpha and the
        // listeners are refreshed.
        if (s != null) {
            // Each branch matches the string's hash first and then the exact literal, so a status
            // with a colliding hash falls through without changes, and unknown statuses also
            // change nothing.
            when (s.hashCode()) {
                1077587289 -> {
                    if (s == "upload_pending") {
                        // The visibility check skips a redundant set when the bar is already
                        // shown.
                        if (progressBar.visibility != View.VISIBLE) {
                            progressBar.visibility = View.VISIBLE
                        }
                        successIcon.visibility = View.GONE
                        cancelButton.visibility = View.VISIBLE
                        retryButton.visibility = View.GONE
                        menuButton.visibility = View.GONE
                        // Average the reported progress with the base value when an offset applies
                        val value = if (size != 0 && addOffset)
                            (if (progress < 0) viewHeight / 2 else (viewHeight + progress) / 2)
                        else
                            progress
                        // With size nonzero and addOffset true, viewHeight 100 and progress 40
                        // give (100 + 40) / 2 = 70, and a negative progress gives 100 / 2 = 50;
                        // with size 0 or addOffset false the progress is used as is. API 24 and
                        // later animate the bar to the value, older versions set it directly.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            progressBar.setProgress(value, true)
                        } else {
                            progressBar.progress = value
                        }
                    }
                }
                853012539 -> {
                    if (s == "upload_failed") {
                        // The toast only fires when the card is not already in the failed layout,
                        // so repeated upload_failed updates for the same card raise it once.
                        if (retryButton.visibility != View.VISIBLE) {
                            DialogUtils.showToast(
                                BravaTix.appContext,
                                1,
                                adapter.context.getString(R.string.generate_message_upload_failed)
                            )
                        }
                        cancelButton.visibility = View.GONE
                        retryButton.visibility = View.VISIBLE
                        menuButton.visibility = View.VISIBLE
                        progressBar.visibility = View.GONE
                        successIcon.visibility = View.GONE
                    }
                }
                -106994747 -> {
                    if (s == "upload_success") {
                        // Success hides every control and leaves only the success icon visible.
                        progressBar.visibility = View.GONE
                        cancelButton.visibility = View.GONE
                        menuButton.visibility = View.GONE
                        retryButton.visibility = View.GONE
                        successIcon.visibility = View.VISIBLE
                        // Each success update launches a new createFolderJob. viewModelScope
                        // cancels it if the view model is cleared.
                        val viewModel = adapter.folderListener.owner.viewModel
                        viewModel.viewModelScope.launch { viewModel.createFolderJob(docIuid) }
                    }
                }
                1239105089 -> {
                    // Uploading uses the same layout and progress formula as upload_pending.
                    if (s == "uploading") {
                        if (progressBar.visibility != View.VISIBLE) {
                            progressBar.visibility = View.VISIBLE
                        }
                        successIcon.visibility = View.GONE
                        cancelButton.visibility = View.VISIBLE
                        retryButton.visibility = View.GONE
                        menuButton.visibility = View.GONE
                        // Average the reported progress with the base value when an offset applies
                        val value = if (size != 0 && addOffset)
                            (if (progress < 0) viewHeight / 2 else (viewHeight + progress) / 2)
                        else
                            progress
                        // Same animated or direct progress update as in the pending branch.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            progressBar.setProgress(value, true)
                        } else {
                            progressBar.progress = value
                        }
                    }
                }
            }
        }
    }
}
