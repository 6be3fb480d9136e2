package app.attachments

import android.widget.ProgressBar
import com.bravatix.models.Document
import app.progress.ProgressCallback

/**
 * Each read stores the reported progress on the document and redraws the bar from it.
 */
class ByteProgressListener(
    private val holder: DocumentBottomSheet,
    private val document: Document,
    private val progressBar: ProgressBar
) : ProgressCallback {
    override fun onProgress(progress: Long) {
        document.setPercentageProgress(progress.toInt())
        holder.updateProgress(document, progressBar)
    }
}
