/*
 * Handles clicks on a LocationDocumentView in one of two modes. In open mode it opens a cached
 * copy when one exists, then always starts a download through DocumentDownloader. The download's
 * listener is told to open the result only when no cached copy was opened. The retry mode hides
 * the subtitle, re-triggers an upload when the view skips downloading, and refreshes the view.
 */
package app.attachment

import android.view.View
import app.download.DocumentDownloader
import com.bravatix.utils.AppLogger
import com.bravatix.utils.ContactUtils

class DocumentLogsClickListener(val owner: LocationDocumentView,
                                val listenerType: Int /** 0 = open or download the document, any other value = retry */) : View.OnClickListener {

    override fun onClick(v: View) {
        when (listenerType) {
            0 -> if (owner.mDocument != null) {
                var isInLocalCache = false
                var downloadedFile = DocumentDownloader.getExistingFile(owner.mDocument!!)
                if (downloadedFile != null) {
                    // The view's own context opens the cached file.
                    ContactUtils.openFile(owner.context, downloadedFile, owner.mDocument?.iuid)
                    isInLocalCache = true
                }
                // Prevents a second opening: if the cached file was just opened, the download's
                // completion must not open it again.
                val doOpen = !isInLocalCache
                val document = owner.mDocument
                if (document != null) {
                    // The download starts even when a cached file exists.
                    DocumentDownloader.download(0,
                            DocumentLogListener(doOpen, owner, 1),
                            document)
                }
            } else {
                AppLogger.log("LocationDocumentLogs: Document is null")
            }
            1 -> {
                // The upload retry fires only when `skipDownload` is set and a retry listener
                // exists; refreshDocument runs in every case.
                if (owner.subtitleView != null) owner.subtitleView!!.visibility = View.GONE
                if (owner.skipDownload) {
                    if (owner.uploadRetryListener != null) {
                        owner.uploadRetryListener!!.retry(owner.mDocument)
                    }
                }
                owner.refreshDocument()
            }
            else -> {
                // Same steps as listener type 1, so every value other than 0 behaves as retry.
                if (owner.subtitleView != null) owner.subtitleView!!.visibility = View.GONE
                if (owner.skipDownload) {
                    if (owner.uploadRetryListener != null) {
                        owner.uploadRetryListener!!.retry(owner.mDocument)
                    }
                }
                owner.refreshDocument()
            }
        }
    }
}
