/*
 * Downloads a stored document's file, then saves that file's URI into the document's database row;
 * returns the file, or null if no existing file came back.
 */
package app.webview

import android.net.Uri
import app.download.DownloadTask
import app.feed.query.DatabaseProvider
import app.fullscreen.TaskCallback
import com.bravatix.models.DocumentDb
import java.io.File
import kotlin.coroutines.suspendCoroutine

internal class CacheDocumentFile(
    private val document: DocumentDb,
) {
    suspend fun run(): File? {
        val fileDownloadData = document.toDocument()
        // Suspends until the continuation handed to TaskCallback is resumed with the download
        // result.
        val file = suspendCoroutine<File?> { continuation ->
            DownloadTask(0, TaskCallback(continuation, -1), fileDownloadData).run()
        }

        if (file != null && file.exists()) {
            val localUri = Uri.fromFile(file).toString()
            val updatedDoc = document.copy(local_uri = localUri)
            DatabaseProvider.getAppDatabase().documentDao.updateDocument(updatedDoc)
            return file
        } else {
            return null
        }
    }
}
