/*
 * Handles a write-file request from a web card. It validates the request JSON, writes the data to
 * a file on the IO dispatcher, stores a document row attached to the card and queues a background
 * upload. Each result is sent to the collector as a CFS_ERROR, a CFS_WRITE_FILE_ACK or a
 * FileWrittenEvent, and the first failing step emits its error and returns. The holder supplies
 * the Context as primary, the request JSON as secondary and the card iuid as tertiary.
 */
package app.webview

import android.content.Context
import android.util.Log
import androidx.work.ExistingWorkPolicy
import androidx.work.WorkManager
import app.background.work.DocumentWorkHelper
import ui.DialogUtils
import com.bravatix.models.Document
import com.bravatix.models.DocumentDb
import com.bravatix.utils.ContactUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.withContext
import net.BravaTix.BravaTix
import org.json.JSONObject
import java.io.File

internal suspend fun writeFileCoroutine(holder: FileRequest, collector: FlowCollector<Any>) {

    val jSONObject = holder.secondary as JSONObject?
    if (jSONObject == null) {
        val err = JSONObject()
        err.put("message", "Data not found")
        err.put("error_code", "INVALID_REQUEST")
        // Putting null into a JSONObject removes the key, so this error carries no messageId at
        // all. The same happens to name in the ACK when name is null.
        err.put("messageId", null)

        collector.emit(
            CfsEvent("CFS_ERROR", err)
        )
        return
    }

    if (!jSONObject.has("messageId")) {
        val errResponse = JSONObject()
        errResponse.put("message", "messageId required")
        errResponse.put("error_code", "INVALID_REQUEST")
        errResponse.put("messageId", null)

        collector.emit(
            CfsEvent("CFS_ERROR", errResponse)
        )
        return
    }

    var messageId = jSONObject.getString("messageId")
    var name = if (jSONObject.has("name")) jSONObject.getString("name") else null
    var iuid = if (jSONObject.has("iuid")) jSONObject.getString("iuid") else null

    if (name.isNullOrBlank() && iuid.isNullOrBlank()) {
        val errMsg = "Name or iuid required"
        val errResponse = JSONObject()
        errResponse.put("message", errMsg)
        errResponse.put("error_code", "INVALID_REQUEST")
        errResponse.put("messageId", messageId)

        collector.emit(
            CfsEvent("CFS_ERROR", errResponse)
        )

        return
    }

    // Every slash is removed, not only the leading one, so /docs/a becomes docsa. A name that has
    // slashes but no leading one is kept as is and fails the segment check below.
    if (name != null && name.startsWith("/")) {
        name = name.replace("/", "")
    }

    // A missing or blank iuid is replaced by a generated temporary one, so iuid is non-null from
    // here on and the !! below holds.
    if (iuid.isNullOrBlank()) {
        iuid = Document.generateTempDocIuid()
    }

    // name may be null, but iuid is always checked.
    if ((name != null && !isPlainPathSegment(name)) || !isPlainPathSegment(iuid!!)) {
        val errResponse = JSONObject()
        errResponse.put("message", "Invalid name or iuid")
        errResponse.put("error_code", "INVALID_REQUEST")
        errResponse.put("messageId", messageId)

        collector.emit(
            CfsEvent("CFS_ERROR", errResponse)
        )

        return
    }


    if (!jSONObject.has("data")) {
        val message = "No data to write"
        val err = JSONObject()
        err.put("message", message)
        err.put("error_code", "NOT_FOUND")
        err.put("messageId", messageId)

        collector.emit(
            CfsEvent("CFS_ERROR", err)
        )

        return
    }

    // The ACK is sent before the network check and the writes, so a caller can receive an ACK
    // followed by a CFS_ERROR.
    val ack = JSONObject()
    ack.put("messageId", messageId)
    ack.put("name", name)
    ack.put("iuid", iuid)

    collector.emit(
        CfsEvent("CFS_WRITE_FILE_ACK", ack)
    )

    Log.d("WebCardFileManager", "writeFile: ACK Sent")

    val dataRaw = jSONObject.get("data")

    val attachmentName = iuid!!
    val userIuid = name
    // A null name becomes an empty folder string.
    val documentFolder = userIuid.orEmpty()

    val context = holder.primary as Context

    if (!DialogUtils.isNetworkAvailable(context)) {
        Log.d("WebCardFileManager", "writeFile: No internet, returning...")

        val errMsg = JSONObject()
        errMsg.put("message", "No internet connection")
        errMsg.put("error_code", "NO_INTERNET")
        errMsg.put("messageId", messageId)

        collector.emit(
            CfsEvent("CFS_ERROR", errMsg)
        )
        return
    }


    val fileResult = withContext(Dispatchers.IO) {
        writeFileFromBase64(
            dataRaw,
            documentFolder,
            attachmentName
        )
    }

    val file: File

    // The Failure branch emits and returns, so file is definitely assigned after this block.
    when (fileResult) {
        is FileResult.Failure -> {
            Log.d("WebCardFileManager", "writeFile: Failed to save to file system")
            val errMsg = JSONObject()
            errMsg.put("message", "Failed to save file. Error: ${fileResult.errorMsg}")
            errMsg.put("error_code", "UNKNOWN")
            errMsg.put("messageId", messageId)

            collector.emit(
                CfsEvent("CFS_ERROR", errMsg)
            )
            return
        }

        is FileResult.Success -> {
            Log.d("WebCardFileManager", "writeFile: Saved to file system")
            file = fileResult.data as File
        }
    }


    // The web card the file belongs to; the stored row is attached to it.
    val cardIuid = holder.tertiary as String?

    val dbResult = withContext(Dispatchers.IO) {
        saveFileToDocumentDb(
            filePath = documentFolder,
            file = file,
            documentIuid = attachmentName,
            attachedToIuid = cardIuid,
            type = null
        )
    }

    val document: DocumentDb

    when (dbResult) {
        is FileResult.Failure -> {

            val errMsg = JSONObject()
            errMsg.put("message", "Failed to save to DB. Error: ${dbResult.errorMsg}")
            errMsg.put("error_code", "UNKNOWN")
            errMsg.put("messageId", messageId)

            collector.emit(
                CfsEvent("CFS_ERROR", errMsg)
            )

            return
        }

        is FileResult.Success -> {
            Log.d("WebCardFileManager", "writeFile: Saved to DB")
            document = dbResult.data as DocumentDb
        }
    }

    // The written event is emitted before the upload is queued. The upload is unique work named by
    // the document iuid with REPLACE, so any pending upload for the same iuid is replaced, and the
    // file is kept after upload.
    collector.emit(FileWrittenEvent(
        document.iuid,
        messageId,
        file
    ))

    // Start syncing the file in the background
    WorkManager.getInstance(BravaTix.getAppContext())
        .beginUniqueWork(
            document.iuid,
            ExistingWorkPolicy.REPLACE,
            DocumentWorkHelper.buildUploadWorkRequest(
                iuid = document.iuid,
                tags = listOfNotNull(document.iuid),
                filePath = file.absolutePath,
                preserveFile = true
            )
        ).enqueue()
    return
}

/**
 * Rejects . and .. and any value containing a forward slash, a backslash or a NUL character. For
 * example, a..b passes but ../x fails, and an empty string passes.
 */
private fun isPlainPathSegment(value: String): Boolean {
    return value != "." && value != ".." &&
        !value.contains('/') && !value.contains('\\') && !value.contains('\u0000')
}
