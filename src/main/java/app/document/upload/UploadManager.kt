package app.document.upload

import app.progress.ProgressCallback
import app.upload.UploadListener
import com.bravatix.models.Document
import com.bravatix.utils.AppLogger
import com.bravatix.utils.AppUtils
import net.BravaTix.BravaTix

/**
 * Shared document-upload state. Holds in-flight [Document] instances together with their
 * uploaders and registered listeners, keyed by iuid. Uploads themselves are delegated to
 * [DocumentUploadManager]; this object just tracks references.
 */
object UploadManager {

    /** iuid -> Document. */
    val documents: MutableMap<String, Document> = HashMap()

    /** iuid -> DocumentUploadManager. Used to cancel an individual upload. */
    val uploaders: MutableMap<String?, DocumentUploadManager> = HashMap()

    /** iuid -> progress listeners registered through [getDocumentWithListener]. */
    val listeners: MutableMap<String?, MutableList<ProgressCallback?>> = HashMap()

    /** iuid -> upload listeners registered through [startUpload]. */
    val iuidListeners: MutableMap<String, MutableList<UploadListener?>> = HashMap()

    /**
     * Cancel a pending or in-flight upload for [iuid]: cancels the call of its upload task and
     * removes the task from its [DocumentUploadManager]. Marks the document as failed if a cancel
     * actually fired.
     */
    fun cancelUpload(iuid: String?) {
        // Nothing is tracked for an iuid that never went through startUpload, so there is nothing
        // to cancel.
        if (!uploaders.containsKey(iuid)) return
        val manager = uploaders[iuid]
        val isCanceled: Boolean? = if (manager != null) {
            var canceled = false
            try {
                val backgroundTasks = manager.tasks
                if (backgroundTasks[iuid] != null) {
                    val taskToCancel = backgroundTasks[iuid]!!
                    try {
                        val call = taskToCancel.call
                        if (call != null && !call.isCanceled()) {
                            taskToCancel.call.cancel()
                            canceled = true
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    // The task is dropped from the manager even when its call was already canceled
                    // or missing, so a later cancel finds nothing to act on.
                    manager.removeTask(iuid)
                }
            } catch (e: Exception) {
                AppLogger.logError("testStopUpload cancelUpload" + e.message)
            }
            canceled
        } else {
            null
        }
        if (isCanceled!!) {
            try {
                // Progress -1 together with the failed flag marks the document as no longer in
                // flight, so a later startUpload for the same iuid starts a fresh upload.
                documents[iuid]?.setPercentageProgress(-1)
                documents[iuid]?.setUploadFailed()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Look up a document by [iuid] and register [listener] to be notified of further progress.
     *
     * @return The stored [Document], or null if not found.
     */
    fun getDocumentWithListener(iuid: String?, listener: ProgressCallback?): Document? {
        // The listener is registered only for a document that is already tracked; otherwise it is
        // not stored at all.
        if (!documents.containsKey(iuid)) return null
        try {
            // Listeners are appended without a duplicate check, so registering the same callback
            // twice stores it twice.
            val pcs = listeners[iuid] ?: ArrayList<ProgressCallback?>()
            pcs.add(listener)
            listeners[iuid] = pcs
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return documents[iuid]
    }

    /**
     * Start (or join) an upload for [document]. Registers [uploadListener] for the document's
     * iuid. If an upload is already in flight for the same iuid, this is a no-op beyond listener
     * registration.
     */
    fun startUpload(document: Document, uploadListener: UploadListener) {
        var iuid = document.getIuid()
        val innerClassName = AppLogger.tag
        // The listener is stored before the in-flight check, so a caller joining a running upload
        // still gets notified. An empty iuid registers nothing.
        if (!AppUtils.isEmpty(iuid)) {
            val list = iuidListeners[iuid] ?: ArrayList<UploadListener?>()
            list.add(uploadListener)
            iuidListeners[iuid!!] = list
        }
        // An upload already running for this iuid is joined, not restarted.
        if (!AppUtils.isEmpty(iuid) && documents.containsKey(iuid) && documents[iuid] != null) {
            if (documents[iuid]!!.isUploading()) {
                return
            }
        }
        val documentIuid = document.getIuid()
        if (documentIuid != null) {
            // The stored document is replaced by the new instance on every fresh start.
            documents[documentIuid] = document
        }
        val uploadManager = DocumentUploadManager.getInstance()
        val uploaderIuid = document.getIuid()
        if (uploaderIuid != null) {
            // Every iuid maps to the same shared DocumentUploadManager instance, so cancelUpload
            // looks its task up by iuid.
            uploaders[uploaderIuid] = uploadManager
        }
        uploadManager.upload(
            BravaTix.instance, document,
            UploadCallback(document), null
        )
    }
}
