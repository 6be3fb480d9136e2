/*
 * A Runnable that reports the start or completion of a document download to the listeners in
 * DocumentCacheManager.listenersByIuid. The two public constructors differ only in argument order.
 * The document-first one picks mode 0 (start) and the downloader-first one picks mode 1
 * (complete), and run branches on that mode.
 */
package com.bravatix.utils

import app.download.DocumentDownloadListener
import com.bravatix.models.Document
import java.io.File

class DownloadStateNotifier private constructor(
    private val mode: Int,
    private val document: Document,
    private val downloader: DocumentCacheManager
) : Runnable {

    // Marks the download as started and notifies listeners
    constructor(
        document: Document,
        downloader: DocumentCacheManager
    ) : this(0, document, downloader)

    // Notifies listeners that the download has completed
    constructor(
        downloader: DocumentCacheManager,
        document: Document
    ) : this(1, document, downloader)

    public override fun run() {
        // Mode 0 also sets the started state and stores the document under its iuid before calling
        // onStart. Any other mode only calls onComplete with an empty File and false. Neither mode
        // calls any listener when the list is missing or empty.
        when (mode) {
            0 -> {
                document.setDownloadStarted()
                downloader.documentsByIuid[document.iuid!!] = document
                val documentDownloadListeners = downloader.listenersByIuid[document.iuid]
                if (documentDownloadListeners != null && !AppUtils.isEmpty(documentDownloadListeners)) {
                    for (documentDownloadListener in documentDownloadListeners) {
                        (documentDownloadListener as DocumentDownloadListener).onStart()
                    }
                }
            }
            else -> {
                val documentDownloadListeners2 = downloader.listenersByIuid[document.iuid]
                if (documentDownloadListeners2 != null && !AppUtils.isEmpty(documentDownloadListeners2)) {
                    for (documentDownloadListener in documentDownloadListeners2) {
                        (documentDownloadListener as DocumentDownloadListener).onComplete(File(""), false)
                    }
                }
            }
        }
    }

}
