/*
 * Routes each download event by `mode`. Mode 0 ignores every event. Mode 1 keeps
 * DocumentDownloader's shared registries (documents, downloadTasks, downloadListeners,
 * pendingCallbacks) in step and passes each event on to the listeners registered there. Mode 2
 * changes a plank row's document state only while that row still shows this document. Any other
 * mode just refreshes a PlankDocumentViewHolder from the document's current state, without setting
 * that state first. `target` and `extra` are untyped and cast inside each branch, so a wrong
 * pairing for the mode throws ClassCastException at the first event. In mode 1, onStart registers
 * the document and task, and complete, storage error, error and cancel each remove registry
 * entries again.
 */
package app.deeplink

import com.bravatix.utils.AppLogger
import app.download.DocumentDownloadListener
import app.download.DocumentDownloader
import app.download.DownloadTask
import com.bravatix.adapters.PlankDocumentViewHolder
import com.bravatix.adapters.DocumentFolderListAdapter
import com.bravatix.models.Document
import com.bravatix.utils.AppUtils
import com.bravatix.adapters.DocumentPlankContentHolder
import java.io.File
import kotlin.jvm.internal.Ref

/**
 * Casts by mode: in mode 1, target is the String download uuid and extra is a Ref.ObjectRef
 * holding the DownloadTask. In mode 2, target is a DocumentPlankContentHolder and extra is a
 * PlankDocumentViewHolder. In other non-zero modes, target is a PlankDocumentViewHolder and extra
 * is a DocumentFolderListAdapter, which only onStorageError and onError read.
 */
class DocumentDownloadCallback(
    val target: Any?,
    val document: Document,
    val extra: Any?,
    val mode: Int
) : DocumentDownloadListener {

    // Mode 0 (a deep link opening a document) is not started by anything; it does nothing.
    override fun onComplete(file: File, fromCache: Boolean) {
        when (mode) {
            0 -> {}
            1 -> {
                // Success is posted with the downloaded file before any listener runs or any
                // registry entry is cleared.
                DocumentDownloader.postDownloadStatus(document, file, true)
                val uuid = document.iuid
                // With a null iuid, mode 1 still posts the status but neither notifies listeners
                // nor clears any registry.
                if (uuid != null) {
                    // Listeners are read under target, the uuid from the secondary constructor.
                    // Each one is told fromCache is false, whatever flag arrived here.
                    val list = DocumentDownloader.downloadListeners[target as String]
                    if (list != null && !AppUtils.isEmpty(list)) {
                        for (documentDownloadListener in list) {
                            documentDownloadListener.onComplete(file, false)
                        }
                    }
                    // Completion drops the task, listener list and pending callbacks for the iuid,
                    // but leaves in place the documents entry that onStart added.
                    DocumentDownloader.downloadTasks.remove(uuid)
                    DocumentDownloader.downloadListeners.remove(uuid)
                    DocumentDownloader.pendingCallbacks.remove(uuid)
                }
            }
            2 -> {
                val viewHolder = target as DocumentPlankContentHolder
                // Only when the info view's tag equals this iuid is the document marked and the
                // row refreshed, so a holder now bound to another document is left alone; a null
                // tag never matches.
                if (viewHolder.infoView.tag != null && viewHolder.infoView.tag == document.iuid) {
                    document.setDownloadSucceeded()
                    (extra as PlankDocumentViewHolder).updateDownloadState(document)
                }
            }
            else -> (target as PlankDocumentViewHolder).updateDownloadState(document)
        }
    }

    // Mode 1: BG-download postback/cleanup (target=downloadUuid, extra=callback ObjectRef)
    override fun onProgress(progress: Int) {
        when (mode) {
            0 -> {}
            1 -> {
                // Progress is recorded on the document before the iuid check, so it is stored even
                // when no fan-out happens.
                document.setPercentageProgress(progress)
                val uuid = document.iuid
                if (uuid != null) {
                    // Both lookups use iuid: pendingCallbacks receive the progress widened to
                    // Long, while downloadListeners receive the raw Int.
                    val callbacks = DocumentDownloader.pendingCallbacks[uuid]
                    if (callbacks != null && !AppUtils.isEmpty(callbacks)) {
                        for (progressCallback in callbacks) {
                            progressCallback.onProgress(progress.toLong())
                        }
                    }

                    val list3 = DocumentDownloader.downloadListeners[uuid]
                    if (list3 != null && !AppUtils.isEmpty(list3)) {
                        for (documentDownloadListener2 in list3) {
                            documentDownloadListener2.onProgress(progress)
                        }
                    }
                }
            }
            2 -> {
                val viewHolder = target as DocumentPlankContentHolder
                // Same tag guard as onComplete; when the row no longer matches, the progress is
                // not even stored on the document.
                if (viewHolder.infoView.tag != null && viewHolder.infoView.tag == document.iuid) {
                    document.setPercentageProgress(progress)
                    (extra as PlankDocumentViewHolder).updateProgress(document)
                }
            }
            else -> (target as PlankDocumentViewHolder).updateProgress(document)
        }
    }

    // Mode 2: list row (target=row holder, extra=adapter); other modes: target=adapter, extra=folder adapter
    override fun onStart() {
        when (mode) {
            0 -> {}
            1 -> {
                // The document is marked started even without an iuid; only the registration below
                // needs one.
                document.setDownloadStarted()
                val uuid = document.iuid
                if (uuid != null) {
                    DocumentDownloader.documents[uuid] = document
                    // The task is read from the ref when onStart runs; if the element is still
                    // null, no task is registered, and a task assigned later is not picked up
                    // here.
                    val task = (extra as Ref.ObjectRef<*>).element as DownloadTask?
                    if (task != null) {
                        DocumentDownloader.downloadTasks[uuid] = task
                    }
                }
                // This fan-out is keyed by target and runs even when iuid is null.
                val list = DocumentDownloader.downloadListeners[target as String]
                if (list != null && !AppUtils.isEmpty(list)) {
                    for (documentDownloadListener in list) {
                        documentDownloadListener.onStart()
                    }
                }
            }
            2 -> {
                val viewHolder = target as DocumentPlankContentHolder
                if (viewHolder.infoView.tag != null && viewHolder.infoView.tag == document.iuid) {
                    document.setDownloadStarted()
                    (extra as PlankDocumentViewHolder).updateDownloadState(document)
                }
            }
            else -> (target as PlankDocumentViewHolder).updateDownloadState(document)
        }
    }

    override fun onCancelled() {
        when (mode) {
            0 -> {}
            1 -> {
                // In mode 1, cancel neither posts a download status nor marks the document failed;
                // it only notifies listeners and clears entries.
                val list = DocumentDownloader.downloadListeners[target as String]
                if (list != null && !AppUtils.isEmpty(list)) {
                    for (documentDownloadListener in list) {
                        documentDownloadListener.onCancelled()
                    }
                }
                // Cancel removes the listener list keyed by `target`, and the task, pending
                // callbacks and document registered for the iuid.
                DocumentDownloader.downloadListeners.remove(target)
                val uuid = document.iuid
                if (uuid != null) {
                    DocumentDownloader.downloadTasks.remove(uuid)
                    DocumentDownloader.pendingCallbacks.remove(uuid)
                    DocumentDownloader.documents.remove(uuid)
                }
            }
            2 -> {
                val viewHolder = target as DocumentPlankContentHolder
                if (viewHolder.infoView.tag != null && viewHolder.infoView.tag == document.iuid) {
                    // In mode 2 a cancellation is shown on the row as a failed download.
                    document.setDownloadFailed()
                    (extra as PlankDocumentViewHolder).updateDownloadState(document)
                }
            }
            else -> (target as PlankDocumentViewHolder).updateDownloadState(document)
        }
    }

    override fun onStorageError() {
        when (mode) {
            0 -> {}
            1 -> {
                // Storage error and error run identical mode 1 steps: post failure with no file,
                // mark the document failed, notify listeners keyed by iuid, then drop the task,
                // listeners and pending callbacks.
                DocumentDownloader.postDownloadStatus(document, null, false)
                document.setDownloadFailed()
                val uuid = document.iuid
                if (uuid != null) {
                    val downloadListeners = DocumentDownloader.downloadListeners[uuid]
                    if (downloadListeners != null && !AppUtils.isEmpty(downloadListeners)) {
                        for (documentDownloadListener in downloadListeners) {
                            documentDownloadListener.onStorageError()
                        }
                    }
                    DocumentDownloader.downloadTasks.remove(uuid)
                    DocumentDownloader.downloadListeners.remove(uuid)
                    DocumentDownloader.pendingCallbacks.remove(uuid)
                }
            }
            2 -> {
                val viewHolder = target as DocumentPlankContentHolder
                if (viewHolder.infoView.tag != null && viewHolder.infoView.tag == document.iuid) {
                    document.setDownloadFailed()
                    (extra as PlankDocumentViewHolder).updateDownloadState(document)
                }
            }
            else -> {
                try {
                    val folderAdapter = extra as DocumentFolderListAdapter
                    // Exceptions from the cast or the post are logged and swallowed, so a storage
                    // error never throws. The download state is still updated below.
                    folderAdapter.postOnMainThread(androidx.constraintlayout.helper.widget.DispatchRunnable(folderAdapter, 8))
                } catch (e: Exception) {
                    AppLogger.logError("Error while showing insufficient storage dialog, e: " + e.message)
                }
                (target as PlankDocumentViewHolder).updateDownloadState(document)
            }
        }
    }

    override fun onError(errorMessage: String) {
        when (mode) {
            0 -> {}
            1 -> {
                DocumentDownloader.postDownloadStatus(document, null, false)
                document.setDownloadFailed()
                val uuid = document.iuid
                if (uuid != null) {
                    val downloadListeners = DocumentDownloader.downloadListeners[uuid]
                    if (downloadListeners != null && !AppUtils.isEmpty(downloadListeners)) {
                        for (documentDownloadListener in downloadListeners) {
                            documentDownloadListener.onError(errorMessage)
                        }
                    }
                    DocumentDownloader.downloadTasks.remove(uuid)
                    DocumentDownloader.downloadListeners.remove(uuid)
                    DocumentDownloader.pendingCallbacks.remove(uuid)
                }
            }
            2 -> {
                val viewHolder = target as DocumentPlankContentHolder
                if (viewHolder.infoView.tag != null && viewHolder.infoView.tag == document.iuid) {
                    document.setDownloadFailed()
                    (extra as PlankDocumentViewHolder).updateDownloadState(document)
                }
            }
            else -> {
                // Any exception from the cast or the toast post is dropped without logging, and
                // the row is refreshed regardless.
                try {
                    (extra as DocumentFolderListAdapter).postOnMainThread(Runnable { AppUtils.showToast(errorMessage) })
                } catch (ignored: Exception) { }
                (target as PlankDocumentViewHolder).updateDownloadState(document)
            }
        }
    }

    private fun reportProgress(progress: Int) {}

    private fun resetState() {}

    /**
     * Builds the mode 1 form: downloadUuid becomes target and the ref that will hold the
     * DownloadTask becomes extra.
     */
    constructor(document: Document, downloadUuid: String, callbackRef: Ref.ObjectRef<*>) :
        this(downloadUuid, document, callbackRef, 1)

}
