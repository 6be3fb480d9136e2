/*
 * Binds a document to a plank-style list row, wiring selection, clicks and long clicks, then
 * showing its thumbnail and live download state. bind resets every reused view first, then
 * registers download callbacks: image and video documents go through the adapter's
 * mediaCacheManager, other documents through DocumentDownloader and the document's own listener.
 * When a download record already exists, its state and progress are applied at once rather than
 * waiting for the next callback. updateDownloadState and updateProgress do no view work
 * themselves; they post runnables through adapter.postOnMainThread, so they can be called off the
 * main thread.
 */
package com.bravatix.adapters

import com.bumptech.glide.Glide
import com.bumptech.glide.Priority
import com.bumptech.glide.request.RequestOptions

import android.view.View
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import app.attachment.ImageLoadListener

import app.deeplink.DocumentDownloadCallback
import app.download.DocumentDownloader
import com.bravatix.models.Document
import com.bravatix.utils.AppUtils

import net.BravaTix.R
import tasks.Function0Runnable

class PlankDocumentViewHolder(val adapter: DocumentFolderListAdapter, val binding: DocumentPlankHolder) : RecyclerView.ViewHolder(binding.root) {

    val plankView: DocumentPlankContentHolder = binding.plankDocumentView

    init {
        // Clears the card's background once per holder, since resource 0 means no background
        // drawable.
        plankView.cardView.setBackgroundResource(0)
    }

    /**
     * Loaded images fill the thumbnail edge to edge; placeholders are inset on all sides by
     * adapter.spanCount pixels.
     */
    fun applyPadding(imagePresent: Boolean) {
        if (imagePresent)
            plankView.thumbnail.setPadding(0, 0, 0, 0)
        else {
            plankView.thumbnail.setPadding(
                adapter.spanCount,
                adapter.spanCount,
                adapter.spanCount,
                adapter.spanCount
            )
        }
    }

    fun bind(document: Document, transferable: Boolean, selectable: Boolean, isSelected: Boolean) {

        val holder = plankView

        val radioButton = binding.radioButton
        radioButton.isVisible = selectable
        radioButton.isChecked = isSelected
        // Selected rows get the highlight color and others the transparent one, so a recycled row
        // never keeps an earlier highlight.
        val backgroundRes = if (isSelected) R.color.item_selected else R.color.trans

        val root = binding.root
        root.setBackgroundResource(backgroundRes)

        radioButton.setOnClickListener(DocumentClickListener(adapter, document, 1))
        // Each long-click target gets its own listener carrying a distinct code, 4 through 8.
        root.setOnLongClickListener(DocumentLongClickListener(adapter, document, 4))
        holder.container
            .setOnLongClickListener(DocumentLongClickListener(adapter, document, 5))
        holder.cardView
            .setOnLongClickListener(DocumentLongClickListener(adapter, document, 6))
        holder.infoView
            .setOnLongClickListener(DocumentLongClickListener(adapter, document, 7))
        holder.actionIcon
            .setOnLongClickListener(DocumentLongClickListener(adapter, document, 8))

        holder.actionIcon.setOnClickListener(
            DocumentActionClickListener(
                selectable,
                adapter,
                document,
                transferable,
                2
            )
        )
        // The card and the info area share one action task and differ only in the code passed to
        // the click wrapper.
        val actionTask = DocumentActionTask(selectable, adapter, document, transferable)
        holder.cardView.setOnClickListener(Function0ClickListener(actionTask, 2))
        holder.infoView.setOnClickListener(Function0ClickListener(actionTask, 3))

        // Drop any image request still pending on the recycled thumbnail
        Glide.with(adapter.context).clear(holder.thumbnail)

        // Text, progress and status are cleared before new values are set, since the holder may
        // still show a previous document.
        holder.nameText.text = null
        holder.extraInfoText.text = null
        holder.extraInfoText.visibility = View.GONE

        holder.progressBar.progress = 0
        holder.progressBar.visibility = View.GONE

        holder.statusIcon.visibility = View.GONE
        holder.actionIcon.visibility = View.VISIBLE
        // The info view is tagged with the iuid of the document this row now shows.
        holder.infoView.tag = document.iuid
        // Documents marked transferable are dimmed to 60% opacity.
        val alpha = if (!transferable) 1.0f else 0.6f
        holder.container.alpha = alpha
        if (document.isImage || document.isVideo) {
            // iuid must be non-null here; the !! throws NullPointerException otherwise.
            val iuid = document.iuid!!
            adapter.mediaCacheManager.addDownloadListener(
                iuid, DocumentDownloadCallback(holder, document, this, 2)
            )
            // If the cache already holds this document, its state and progress are applied now;
            // the progress number itself is ignored and updateProgress receives the whole cached
            // document.
            adapter.mediaCacheManager.documentsByIuid[document.iuid!!]?.let {
                this.updateDownloadState(it)
                it.percentageProgress.let { _: Int -> this.updateProgress(it) }
            }
        } else {
            val iuid = document.iuid!!
            // A null result from this lookup skips both the immediate update and the listener
            // registration below, leaving only the document's own download listener.
            DocumentDownloader.getDocument(iuid, null)?.let {
                this.updateDownloadState(it)
                it.percentageProgress.let { _: Int -> this.updateProgress(it) }
                // A second lookup registers a PlankDownloadListener for later updates on this row.
                DocumentDownloader.getDocument(document.iuid!!, PlankDownloadListener(this, it))
            }
            document.setDocumentDownloadListener(
                DocumentDownloadCallback(this, document, adapter, 3)
            )
        }
        holder.nameText.text = document.name
        if (document.isImage) {
            // Placeholder and error both use the document's placeholder drawable; memory caching
            // stays on and the request runs at high priority.
            val imageRequestBuilder = Glide.with(adapter.context)
                .load(document.thumbnailUri)
                .apply(RequestOptions().skipMemoryCache(false).centerCrop()
                    .placeholder(document.getDocumentPlaceHolder(adapter.context))
                    .error(document.getDocumentPlaceHolder(adapter.context))
                    .priority(Priority.HIGH)
                ).listener(ImageLoadListener(this, 1))
            imageRequestBuilder.into(holder.thumbnail)
        } else {
            // Non-images show a padded placeholder instead of a loaded thumbnail.
            applyPadding(false)
            holder.thumbnail.setImageDrawable(document.getDocumentPlaceHolder(adapter.context))
        }
        val extra = document.getExtraInfo(true)
        // Extra info is shown only when non-empty; otherwise the view stays hidden from the reset
        // above.
        if (!AppUtils.isEmpty(extra)) {
            holder.extraInfoText.visibility = View.VISIBLE
            holder.extraInfoText.text = extra
        }
    }

    fun updateDownloadState(document: Document) {
        val downloading: Boolean
        // If reading isDownloading throws, the method returns without posting anything.
        try {
            downloading = document.isDownloading
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
            return
        }
        try {
            // The three flags are checked separately, so one call may post more than one runnable;
            // each runs later on the main thread.
            if (downloading) {
                adapter.postOnMainThread(Function0Runnable(plankView, document, adapter, this, 5))
            }
            if (document.isDownloaded) {
                adapter.postOnMainThread(VisibilityRunnable(plankView, 0))
            }
            if (document.isDownloadFailed) {
                adapter.postOnMainThread(VisibilityRunnable(plankView, 1))
            }
        } catch (e2: java.lang.Exception) {
            e2.printStackTrace()
        }
    }

    fun updateProgress(document: Document) {
        try {
            // Errors from posting are printed and swallowed, so a failed post leaves the progress
            // bar as it was.
            adapter.postOnMainThread(DispatchingRunnable(2, this, document))
        } catch (e2: java.lang.Exception) {
            e2.printStackTrace()
        }
    }
}
