/*
 * Serves a read-file request as a flow: it checks the payload, acknowledges at once, may send a
 * locally cached copy, then sends the remote copy. A request is identified by iuid or name. Cache
 * lookups happen only when allow_stale is true: iuid first, then name. When a cached file exists,
 * its bytes are compared with the download to set the dirty flag of the remote CFS_FILE_DATA
 * event. One request can therefore yield an ACK and two CFS_FILE_DATA events. A remote failure is
 * reported only when no cached document was found.
 */
package app.webview

import android.content.Context
import android.util.Log
import app.database.DaoHelpers
import app.json.JsonBuilder
import app.support.CommonUtils
import ui.DialogUtils
import com.bravatix.models.DocumentDb
import com.bravatix.utils.ContactUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.withContext
import org.json.JSONObject
import java.net.URI

internal fun ReadFileFlow(request: FileRequest): Flow<SyncEvent> = flow {
    val safeFileObj = request.secondary
    if (safeFileObj == null) {
        emit(SyncEvent("CFS_ERROR", DaoHelpers.toJsonPair("message", "Data not found", "error_code", "INVALID_REQUEST").apply { put("messageId", null as String?) }))
        return@flow
    }
    
    val messageId = if (safeFileObj.has("messageId")) safeFileObj.getString("messageId") else {
        emit(SyncEvent("CFS_ERROR", DaoHelpers.toJsonPair("message", "messageId required", "error_code", "INVALID_REQUEST").apply { put("messageId", null as String?) }))
        return@flow
    }

    val name = if (safeFileObj.has("name")) safeFileObj.getString("name") else null
    val cleanName = if (name?.endsWith("/") == true) name.removeSuffix("/") else name
    val iuid = if (safeFileObj.has("iuid")) safeFileObj.getString("iuid") else null
    // When allow_stale is absent or false, both cache lookups are skipped and only remote data is
    // sent.
    val allowStale = if (safeFileObj.has("allow_stale")) safeFileObj.getBoolean("allow_stale") else false
    
    // A name of "/" becomes "" after stripping and counts as missing here, so iuid must then be
    // present.
    if (cleanName.isNullOrBlank() && iuid.isNullOrBlank()) {
        emit(SyncEvent("CFS_ERROR", DaoHelpers.toJsonPair("message", "Name or iuid required", "error_code", "INVALID_REQUEST").apply { put("messageId", messageId) }))
        return@flow
    }

    Log.d("WebCardFileManager", "readFile: Sending ACK. DocumentIuid: $iuid, name: $cleanName")
    // The ACK is sent before any lookup, so the caller has it even if every later step fails.
    emit(SyncEvent("CFS_READ_FILE_ACK", JSONObject().apply {
        put("messageId", messageId)
        put("name", cleanName)
        put("iuid", iuid)
    }))

    var cachedDoc: DocumentDb? = null

    // Try IUID cache if allowed
    if (allowStale && !iuid.isNullOrBlank()) {
        cachedDoc = withContext(Dispatchers.IO) { FindDocumentDb(iuid).run() }
    }
    
    // Try Name cache if allowed and not found by iuid
    if (cachedDoc == null && allowStale && !cleanName.isNullOrBlank()) {
        cachedDoc = withContext(Dispatchers.IO) { getDocumentByNameLocal(cleanName, request.tertiary) }
        if (cachedDoc != null) Log.d("WebCardFileManager", "readFile: ReadFile: cached document found by name in DB: ${cachedDoc.name}")
    }

    var isDirty = false
    var localFile: java.io.File? = null

    if (cachedDoc != null) {
        var data: String? = null
        if (!cachedDoc.local_uri.isNullOrBlank()) {
            Log.d("WebCardFileManager", "readFile: local uri found: " + cachedDoc.local_uri)
            localFile = java.io.File(URI.create(cachedDoc.local_uri))
            if (localFile.exists()) {
                Log.d("WebCardFileManager", "readFile: File exists")
                data = CommonUtils.readFileAsString(localFile, cachedDoc.mime_type)
            } else {
                Log.d("WebCardFileManager", "readFile: File does not exist")
                // Reset to null so that the byte comparison after the remote fetch treats a
                // vanished file as having no cached copy.
                localFile = null
            }
        }
        if (data != null) {
            Log.d("WebCardFileManager", "sendMessage: ReadFile: fileBytes found")
            // The cached event passes true and false as the last two flags, while the remote event
            // passes false and isDirty.
            emit(SyncEvent("CFS_FILE_DATA", JsonBuilder.buildFileData(messageId, cleanName, cachedDoc.iuid, cachedDoc.toDocument(), data, true, false)))
        } else {
            Log.d("WebCardFileManager", "sendMessage: ReadFile: file bytes not found")
        }
    } else {
        Log.d("WebCardFileManager", "sendMessage: ReadFile: Cached document not found")
    }

    // Fetch Remote
    val remoteResult = if (iuid.isNullOrBlank()) {
        if (!cleanName.isNullOrBlank()) {
            withContext(Dispatchers.IO) { getDocumentFromRemoteByName("GetDocLogs", request.tertiary, cleanName, true) }
        } else FileResult.Failure("File path not found", null)
    } else {
        withContext(Dispatchers.IO) { getFileDataByName(iuid, true) }
    }

    when (remoteResult) {
        is FileResult.Success -> {
            // Dirty unless the cached local file has the same bytes as the downloaded one
            isDirty = try {
                localFile?.let { it.readBytes().contentEquals((remoteResult.data as DocumentFileData).file!!.readBytes()) } ?: false
            } catch(e: Exception) { false }.not()

            val document = (remoteResult.data as DocumentFileData).document
            Log.d("WebCardFileManager", "sendMessage: Document retrieved from remote: ${document.iuid}, isDirty: $isDirty")
            // The remote document must carry an iuid, and that value is sent in place of the iuid
            // from the request.
            val splitFileName = document.iuid!!
            // String(ByteArray) decodes with the platform default charset. A result with no file
            // is sent as an empty string.
            val data = (remoteResult.data as DocumentFileData).file?.let { String(it.readBytes()) } ?: ""
            
            emit(SyncEvent("CFS_FILE_DATA", JsonBuilder.buildFileData(messageId, cleanName, splitFileName, document, data, false, isDirty)))
        }
        is FileResult.Failure -> {
            Log.d("WebCardFileManager", "sendMessage: failed to get file: ${remoteResult.errorMsg}")
            // If a cached document was found, even one whose file could not be read, the failure
            // is only logged. Otherwise the result's own errorCode wins, then NO_INTERNET when
            // offline, else NOT_FOUND.
            if (cachedDoc == null) {
                val code = remoteResult.errorCode ?: if (!DialogUtils.isConnected(request.primary)) "NO_INTERNET" else "NOT_FOUND"
                emit(SyncEvent("CFS_ERROR", JSONObject().apply {
                    put("message", remoteResult.errorMsg)
                    put("error_code", code)
                    put("messageId", messageId)
                }))
            }
        }
    }
}
