/*
 * Deletes a document's cached file and then its database row by iuid; a missing row ends the call
 * early, and exceptions are logged rather than thrown.
 */
package app.webview

import android.util.Log
import app.feed.query.DatabaseProvider
import app.videocompression.ErrorLogger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.File
import java.net.URI

internal class DeleteLocalDocumentData(
    private val documentIuid: String,
) {
    suspend fun run() {
        try {
            val documentDb = withContext(Dispatchers.IO) {
                FindDocumentDb(documentIuid).run()
            } ?: return

            documentDb.local_uri?.let {
                // local_uri is a file: URI string; the row below is deleted even if this file
                // delete returns false.
                File(URI.create(it)).delete()
                Log.d("DeleteDocLogs", "deleteLocalDocumentData: Local file deleted")
            }

            val documentDao = DatabaseProvider.getAppDatabase().documentDao

            documentDao.deleteDocument(documentIuid)

        } catch (e: Exception) {
            ErrorLogger.log(e, "deleteLocalDocumentData exception: ")
        }
    }
}
