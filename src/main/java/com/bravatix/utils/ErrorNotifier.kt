/*
 * A Runnable that wraps an exception in ApiError and sends its message through onError to every
 * listener registered for the document's iuid. Mode 0 only notifies. Any other mode first logs the
 * exception as a cacheExoPlayerDocument failure.
 */
package com.bravatix.utils

import app.download.DocumentDownloadListener
import com.bravatix.models.ApiError
import com.bravatix.models.Document

class ErrorNotifier(
    private val exception: java.lang.Exception,
    private val downloader: DocumentCacheManager,
    private val document: Document,
    private val mode: Int
) : Runnable {

    override fun run() {
        when (mode) {
            0 -> {
                val apiError = ApiError(exception)
                // No listener is called when the document has no listener list or the list is
                // empty.
                val documentDownloadListeners = downloader.listenersByIuid[document.iuid]
                if (documentDownloadListeners != null && !AppUtils.isEmpty(documentDownloadListeners)) {
                    for (documentDownloadListener in documentDownloadListeners) {
                        // The !! throws if ApiError gives a null message, which ends the loop
                        // before the remaining listeners are told.
                        val message = apiError.message!!
                        (documentDownloadListener as DocumentDownloadListener).onError(message)
                    }
                }
            }
            else -> {
                AppLogger.logError("cacheExoPlayerDocument exception (1): $exception")
                val apiError = ApiError(exception)
                val documentDownloadListeners = downloader.listenersByIuid[document.iuid]
                if (documentDownloadListeners != null && !AppUtils.isEmpty(documentDownloadListeners)) {
                    for (documentDownloadListener in documentDownloadListeners) {
                        val message = apiError.message!!
                        (documentDownloadListener as DocumentDownloadListener).onError(message)
                    }
                }
            }
        }
    }
}
