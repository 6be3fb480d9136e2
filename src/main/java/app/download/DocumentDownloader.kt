package app.download

import android.content.Context
import app.deeplink.DocumentDownloadCallback
import app.progress.ProgressCallback
import com.bravatix.models.Document
import net.BravaTix.BravaTix
import java.io.File
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.Executors
import kotlin.jvm.internal.Ref

/**
 * Downloads documents in the background, one task per document iuid; listeners that ask for a
 * document already on its way join the running task.
 */
object DocumentDownloader {
    /** Documents being downloaded, by iuid. */
    @JvmField
    val documents = ConcurrentHashMap<String, Document>()

    @JvmField
    val downloadTasks = ConcurrentHashMap<String, DownloadTask>()

    /** Listeners of each download, by iuid; they get every event. */
    @JvmField
    val downloadListeners = ConcurrentHashMap<String, MutableList<DocumentDownloadListener>>()

    /** Listeners added through getDocument while a download runs; they get its progress. */
    @JvmField
    val pendingCallbacks = ConcurrentHashMap<String, MutableList<ProgressCallback>>()

    private val executor by lazy { Executors.newCachedThreadPool() }

    /**
     * Where the document's file is kept on the device.
     */
    @JvmStatic
    fun fileFor(document: Document): File =
        File(File(BravaTix.appContext.filesDir, "documents"), "${document.iuid}_${document.name}".replace(File.separatorChar, '_'))

    @JvmStatic
    fun getExistingFile(document: Document): File? = fileFor(document).takeIf { it.exists() && it.length() > 0 }

    @JvmStatic
    fun isDownloaded(document: Document): Boolean = getExistingFile(document) != null

    /**
     * Starts the download of the document (type 1 an image, 0 any other file), or adds the
     * listener to the one already running.
     */
    @JvmStatic
    fun download(type: Int, listener: DocumentDownloadListener, document: Document) {
        val iuid = document.iuid
        if (iuid == null) {
            listener.onError("Error: Document not found")
            return
        }
        downloadListeners.getOrPut(iuid) { CopyOnWriteArrayList() }.add(listener)
        if (downloadTasks.containsKey(iuid)) return
        val taskRef = Ref.ObjectRef<DownloadTask>()
        taskRef.element = DownloadTask(type, DocumentDownloadCallback(document, iuid, taskRef), document)
        downloadTasks[iuid] = taskRef.element
        executor.execute(taskRef.element)
    }

    /**
     * The document while it downloads (null when none runs for the iuid); the listener, if any,
     * gets the progress of that download.
     */
    @JvmStatic
    fun getDocument(iuid: String, listener: ProgressCallback?): Document? {
        val document = documents[iuid]
        if (document != null && listener != null) {
            pendingCallbacks.getOrPut(iuid) { CopyOnWriteArrayList() }.add(listener)
        }
        return document
    }

    @JvmStatic
    fun cancelDownload(iuid: String?) {
        iuid?.let { downloadTasks[it]?.cancelled = true }
    }

    /**
     * Records the outcome of a download: the document is no longer in progress.
     */
    @JvmStatic
    fun postDownloadStatus(document: Document, file: File?, success: Boolean) {
        if (success && file != null) document.setDownloadSucceeded()
        document.iuid?.let { documents.remove(it) }
    }

    @JvmStatic
    fun saveToDevice(context: Context, document: Document) {
        document.saveDocumentToDownloads(context)
    }
}
