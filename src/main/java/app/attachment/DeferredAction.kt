package app.attachment

import com.bravatix.utils.DocumentCacheManager

// Runs one of several deferred steps on a DocumentAttachmentView, selected by [type].
class DeferredAction(val outerView: DocumentAttachmentView, val type: Int) :
    Runnable {
    override fun run() {
        // Type 4 and any other value run the retry option. UploadCallbacks posts 4 after a failed
        // upload and 1 after a successful one.
        when (type) {
            0 -> {
                // mDocument must be set here, or !! throws.
                DocumentCacheManager.removeCachedDocument(
                    outerView.context,
                    outerView.mDocument!!
                )
            }
            1 -> DocumentAttachmentView.setupDownloadedAttachmentView(outerView)
            2 -> DocumentAttachmentView.setupUploadingState(outerView)
            3 -> DocumentAttachmentView.setDocState(outerView)
            else -> DocumentAttachmentView.setupAndShowRetryOption(outerView)
        }
    }
}
