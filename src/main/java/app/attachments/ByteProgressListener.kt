package app.attachments

import android.widget.ProgressBar
import com.bravatix.models.Document
import app.progress.ProgressCallback

/**
 * Each read redraws the bar from the document's stored progress. The progress value is not used.
 */
class ByteProgressListener(
    private val holder: DocumentBottomSheet,
    private val document: Document,
    private val progressBar: ProgressBar
) : ProgressCallback {
    override fun onProgress(progress: Long) {
        holder.updateProgress(document, progressBar)
    }
}
