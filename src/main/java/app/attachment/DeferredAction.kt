package app.attachment

// Runs one of several deferred steps on a DocumentAttachmentView, selected by [type].
class DeferredAction(val outerView: DocumentAttachmentView, val type: Int) :
    Runnable {
    override fun run() {
        // Type 4 and any other value run the retry option. UploadCallbacks posts 4 after a failed
        // upload and 1 after a successful one.
        when (type) {
            0 -> {
                val cacheManager = outerView.mMediaCacheManager
                // Both context3 and mDocument must be set here, or !! throws.
                cacheManager.removeCachedDocument(
                    outerView.context3!!,
                    outerView.mDocument!!
                )
            }
            1 -> DocumentAttachmentView.runDownloadedAttachment(outerView)
            2 -> DocumentAttachmentView.runUploadingState(outerView)
            3 -> DocumentAttachmentView.runDocStateUpdate(outerView)
            else -> DocumentAttachmentView.runRetryOption(outerView)
        }
    }
}
