package app.core

import app.callbacks.CallbackDispatcher
import app.fullscreen.FullScreenImageFragment
import app.scheduling.FolderFragmentBinding
import imageprogress.DownloadProgressListener

/**
 * Mode 0 expects owner to be a FolderFragmentBinding and any other mode an ImageLoadRequest; a
 * mismatched owner fails the cast.
 */
class ProgressListener(val owner: Any, val mode: Int) : DownloadProgressListener {
    override fun onProgress(currentBytes: Long, totalBytes: Long) {
        when (mode) {
            0 -> {
                val referenceChild = (owner as FolderFragmentBinding).dispatcher as CallbackDispatcher?
                if (referenceChild != null) {
                    // Multiplying before dividing keeps integer precision, for example 512 of 2048
                    // bytes gives 512 * 100 / 2048 = 25.
                    val percentage = (currentBytes * 100 / totalBytes).toInt()
                    (referenceChild.target as FullScreenImageFragment).progressBar?.setProgress(percentage)
                }
            }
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
