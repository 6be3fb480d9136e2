package app.core

import app.callbacks.CallbackDispatcher
import app.fullscreen.FullScreenImageFragment
import imageprogress.DownloadProgressListener

/**
 * The owner is the ImageLoadRequest whose full-screen image shows the download progress; a
 * mismatched owner fails the cast.
 */
class ProgressListener(val owner: Any, val mode: Int) : DownloadProgressListener {
    override fun onProgress(currentBytes: Long, totalBytes: Long) {
        when (mode) {
            else -> {
                val referenceChild = (owner as ImageLoadRequest).dispatcher
                if (referenceChild != null) {
                    val percentage = (currentBytes * 100 / totalBytes).toInt()
                    (referenceChild.target as FullScreenImageFragment).progressBar?.setProgress(percentage)
                }
            }
        }
    }
}
