/*
 * Answers a list-files request as a cold flow that can emit up to two events, a cached listing
 * first and then the remote outcome. The request's secondary JSON must carry messageId, or the
 * flow ends after one CFS_ERROR. Both lookups take the same cleaned name and request.tertiary and
 * run on the IO dispatcher, one after the other.
 */
package app.webview

import android.content.Context
import app.database.DaoHelpers
import ui.DialogUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.withContext
import org.json.JSONObject

internal fun ListFilesFlow(request: FileRequest): Flow<SyncEvent> = flow {
    val safeFileObj = request.secondary
    if (safeFileObj == null) {
        // With no payload there is nothing to read a messageId from, so the error carries a null
        // messageId.
        emit(SyncEvent("CFS_ERROR", DaoHelpers.toJsonPair("message", "Data not found", "error_code", "INVALID_REQUEST").apply { put("messageId", null) }))
        return@flow
    }

    val messageId = if (safeFileObj.has("messageId")) safeFileObj.getString("messageId") else {
        emit(SyncEvent("CFS_ERROR", DaoHelpers.toJsonPair("message", "messageId required", "error_code", "INVALID_REQUEST").apply { put("messageId", null as String?) }))
        return@flow
    }
    
    val name = if (safeFileObj.has("name")) safeFileObj.getString("name") else null
    // removeSuffix drops only one slash, so "docs/" becomes "docs" and "docs//" becomes "docs/".
    val cleanName = if (name?.endsWith("/") == true) name.removeSuffix("/") else name

    // Fetch Cache
    val cacheData = withContext(Dispatchers.IO) {
        FetchFolderDataLocal(cleanName, request.tertiary, "ListDocLogs").run()
    }

    // A cached listing that is null or blank is skipped. Otherwise the caller can get two
    // CFS_LIST_FILES_ACK events for one messageId, marked from_cache true and then false.
    if (!cacheData.isNullOrBlank()) {
        emit(SyncEvent("CFS_LIST_FILES_ACK", DaoHelpers.toJsonPair("messageId", messageId, "documents", cacheData).apply {
            put("from_cache", true)
        }))
    }

    // Fetch Remote
    val remoteResult = withContext(Dispatchers.IO) {
        FetchFolderDataRemote("ListDocLogs", cleanName, request.tertiary).run()
    }

    when(remoteResult) {
        is FileResult.Success -> {
            emit(SyncEvent("CFS_LIST_FILES_ACK", JSONObject().apply {
                put("messageId", messageId)
                put("documents", remoteResult.data)
                put("from_cache", false)
            }))
        }
        is FileResult.Failure -> {
            // Connectivity is checked only after the remote fetch fails: offline gives
            // NO_INTERNET, otherwise SERVER_ERROR. A cached ACK may already have been emitted
            // before this error.
            val errorCode = if(!DialogUtils.isConnected(request.primary)) "NO_INTERNET" else "SERVER_ERROR"
            emit(SyncEvent("CFS_ERROR", JSONObject().apply {
                put("message", remoteResult.errorMsg)
                put("error_code", errorCode)
                put("messageId", messageId)
            }))
        }
    }
}
