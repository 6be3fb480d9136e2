package app.download

import java.io.File

/**
 * Receives the events of one document download.
 */
interface DocumentDownloadListener {
    fun onStart()

    fun onProgress(progress: Int)

    /**
     * isCached is true when the file was already on the device and nothing was fetched.
     */
    fun onComplete(file: File, isCached: Boolean)

    fun onCancelled()

    /**
     * The device has no room for the file.
     */
    fun onStorageError()

    fun onError(error: String)
}
