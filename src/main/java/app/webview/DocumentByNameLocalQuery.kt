/*
 * Looks up one locally stored document row by a hash of a file path and a parent id. It returns
 * null when no hash can be made, when nothing matches, or when the query throws.
 */
package app.webview

import android.os.CancellationSignal
import android.util.Log
import androidx.room.CoroutinesRoom
import androidx.room.RoomSQLiteQuery
import androidx.room.util.createCancellationSignal
import app.feed.query.DocumentDaoImpl
import app.feed.query.DocumentSingleQuery
import app.videocompression.ErrorLogger
import com.bravatix.models.DocumentDb
import com.bravatix.repository.AppDatabaseV2
import com.bravatix.utils.ContactUtils

internal suspend fun getDocumentByNameLocal(
    filePath: String, attachedToIuid: String?
): DocumentDb? {
    try {
        val nameHash = ContactUtils.getFileNameHash(filePath) ?: return null
        Log.d("FileSaveLogs", "getDocumentByNameLocal: File path: $filePath, encoded: $nameHash")

        val documentDao = AppDatabaseV2.getInstance().folderDao as DocumentDaoImpl
        // IS ? is used instead of = ? so that a null parent id matches rows whose parent_iuid is
        // NULL, which is what bindNull below relies on.
        val query = RoomSQLiteQuery.acquire(
            "SELECT * FROM documents WHERE parent_iuid IS ? AND file_name_hash = ? LIMIT 1", 2
        )
        if (attachedToIuid == null) {
            query.bindNull(1)
        } else {
            query.bindString(1, attachedToIuid)
        }
        query.bindString(2, nameHash)
        val cancellationSignal: CancellationSignal? = createCancellationSignal()
        // Runs the query outside a transaction through Room's coroutine helper. The cancellation
        // signal lets cancelling the calling coroutine abort the query.
        return CoroutinesRoom.execute(
            documentDao.database, false, cancellationSignal, DocumentSingleQuery(documentDao, query)
        )
    } catch (ex: Exception) {
        ErrorLogger.log(ex, "getDocumentByNameLocal exception: ")
    }
    return null
}
