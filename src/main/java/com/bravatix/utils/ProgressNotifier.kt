/*
 * A Runnable that forwards a progress value to every DocumentDownloadListener registered for the
 * document's iuid in DocumentCacheManager. The mode 0 branch and every other mode make the same
 * onProgress call, so mode does not change what listeners receive.
 */
package com.bravatix.utils

import app.download.DocumentDownloadListener
import com.bravatix.models.Document

class ProgressNotifier(
    private val downloader: DocumentCacheManager,
    private val document: Document,
    private val progress: Int,
    private val mode: Int
) : Runnable {

    override fun run() {
        when (mode) {
            0 -> {
                // No call is made when the document has no listener list or the list is empty. The
                // progress value is passed on unchanged.
                val documentDownloadListeners = downloader.listenersByIuid[document.iuid]
                if (documentDownloadListeners != null && !AppUtils.isEmpty(documentDownloadListeners)) {
                    for (documentDownloadListener in documentDownloadListeners) {
                        (documentDownloadListener as DocumentDownloadListener).onProgress(progress)
                    }
                }
            }
            else -> {
                val documentDownloadListeners2 = downloader.listenersByIuid[document.iuid]
                if (documentDownloadListeners2 != null && !AppUtils.isEmpty(documentDownloadListeners2)) {
                    for (documentDownloadListener in documentDownloadListeners2) {
                        (documentDownloadListener as DocumentDownloadListener).onProgress(progress)
                    }
                }
            }
        }
    }
}
