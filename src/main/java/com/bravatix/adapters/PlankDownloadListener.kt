package com.bravatix.adapters

import app.progress.ProgressCallback
import com.bravatix.models.Document

/** Progress of a running download of a plank row's document, shown on the row. */
class PlankDownloadListener(val holder: PlankDocumentViewHolder, val document: Document) : ProgressCallback {
    override fun onProgress(progress: Long) {
        document.setPercentageProgress(progress.toInt())
        holder.updateProgress(document)
    }
}
