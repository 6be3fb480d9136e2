/*
 * Records a local file as a document row waiting for upload. The row is keyed by the given id and
 * carries the path hash, the file's size, MIME type and file URI.
 */
package app.webview

import android.net.Uri
import android.webkit.MimeTypeMap
import com.bravatix.models.DocumentDb
import com.bravatix.repository.AppDatabaseV2
import com.bravatix.utils.AppLogger
import com.bravatix.utils.ContactUtils
import java.io.File

internal suspend fun saveFileToDocumentDb(
    filePath: String,
    file: File,
    documentIuid: String,
    attachedToIuid: String?,
    type: String?
): FileResult {
    try {
        val nameHash = ContactUtils.getFileNameHash(filePath)
        val fileName = file.name
        val absoluteFilePath = file.absolutePath
        // mimeType holds the extension read from the absolute path. The next line maps it to a
        // MIME type, which is null when the extension is unknown.
        val mimeType = MimeTypeMap.getFileExtensionFromUrl(absoluteFilePath)
        val mimeTypeFromExtension = MimeTypeMap.getSingleton().getMimeTypeFromExtension(mimeType)

        // New rows start as upload_pending with zero upload and compress progress.
        // attached_to_iuid takes the caller's value, while parent_iuid stays null.
        val documentDb = DocumentDb(
            iuid = documentIuid,
            attached_to_iuid = attachedToIuid,
            size = file.length(),
            mime_type = mimeTypeFromExtension,
            name = fileName,
            local_uri = Uri.fromFile(file).toString(),
            upload_status = "upload_pending",
            type = type,
            file_name_hash = nameHash,
            share_url = null, orig = null, hd = null, thumbnail = null, is_live = false,
            data_hash = null, perms_v2 = null, by_user_iuid = null, upload_progress = 0,
            compress_status = null, compress_progress = 0, metadata = null, parent_iuid = null
        )
        AppDatabaseV2.getInstance().folderDao.insertDocument(documentDb)
        return FileResult.Success(documentDb)
    } catch (ex: Exception) {
        AppLogger.log("saveFileToDocumentDb exception: $ex")
        return FileResult.Failure(ex.message ?: "Unknown error", null)
    }
}
