/*
 * A download listener shared by two kinds of document view. A kind of 0 means the target is a
 * ContactDocumentView and any other value means a LocationDocumentView, and each callback casts
 * target to that type, so a kind that does not match the view throws ClassCastException. Only
 * completion, storage errors, cancellation and errors do anything; start and progress are empty.
 * On completion the downloaded file is opened only when reopen is true, while the failure paths
 * hand the view and a numeric code to a runnable that runs on the view's main thread.
 */
package app.attachment

import com.prisavo.views.ContactDocumentView
import com.bravatix.utils.AppLogger
import com.bravatix.utils.ContactUtils
import app.download.DocumentDownloadListener
import java.io.File

class DocumentLogListener(val reopen: Boolean, val target: DocumentViewBase, val kind: Int) : DocumentDownloadListener {
    private fun handleProgress(progress: Int) {
    }

    private fun handleStatus(status: Int) {
    }

    private fun handleReady() {
    }

    private fun handleCancel() {
    }

    override fun onProgress(progress: Int) {
    }

    override fun onStart() {
    }

    /**
     * alreadyDownloaded is only logged and does not change what happens.
     */
    override fun onComplete(file: File, alreadyDownloaded: Boolean) {
        val view = target
        val open = reopen
        when (kind) {
            0 -> {
                AppLogger.logInfo("ContactDocumentLogs: onDocumentFileReady. alreadyDownloaded: $alreadyDownloaded")
                if (open) {

                    // The contact view receives the downloaded file directly.
                    with(view as ContactDocumentView) {
                        openContactDetails(file)
                    }
                }
            }
            else -> {
                AppLogger.logInfo("LocationDocumentLogs: onDocumentFileReady. alreadyDownloaded: $alreadyDownloaded")
                if (open) {
                    val locationView = view as LocationDocumentView
                    // Throws NullPointerException if the view has no viewContext.
                    val context = locationView.viewContext!!
                    val mDocument = locationView.mDocument
                    // The document's iuid is null when the view has no mDocument.
                    ContactUtils.openFile(context, file, mDocument?.getIuid())
                }
            }
        }
    }

    /**
     * Both branches log before posting, so an insufficient-storage failure always leaves a log
     * entry.
     */
    override fun onStorageError() {
        val view = target
        when (kind) {
            0 -> {
                AppLogger.logError("ContactDocumentLogs: onInsufficientStorage")
                val runnable = ContactDocumentRunnable(view as ContactDocumentView, 5)
                ContactDocumentView.postOnMainThread(runnable)
            }
            else -> {
                AppLogger.logError("LocationDocumentLogs: onInsufficientStorage")
                val state = FileDocumentRunnable(view as LocationDocumentView, 3)
                LocationDocumentView.runOnMainThread(state)
            }
        }
    }

    /**
     * Unlike the other failure paths, a cancellation is not logged.
     */
    override fun onCancelled() {
        val view = target
        when (kind) {
            0 -> {
                val runnable = ContactDocumentRunnable(view as ContactDocumentView, 6)
                ContactDocumentView.postOnMainThread(runnable)
            }
            else -> {
                val state = FileDocumentRunnable(view as LocationDocumentView, 4)
                LocationDocumentView.runOnMainThread(state)
            }
        }
    }

    override
    /**
     * The message is both logged and passed to the task posted to the view.
     */
    fun onError(message: String) {
        val view = target
        when (kind) {
            0 -> {
                AppLogger.logError("ContactDocumentLogs: onError: ".plus(message))
                val contactView = view as ContactDocumentView
                val runnable = androidx.camera.core.processing.concurrent.DocumentViewTask(21, contactView, message)
                ContactDocumentView.postOnMainThread(runnable)
            }
            else -> {
                AppLogger.logError("LocationDocumentLogs: onError: ".plus(message))
                val locationView = view as LocationDocumentView
                val runnable = androidx.camera.core.processing.concurrent.DocumentViewTask(26, locationView, message)
                LocationDocumentView.runOnMainThread(runnable)
            }
        }
    }
}
