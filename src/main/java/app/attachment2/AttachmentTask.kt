/*
 * Runs one of several background jobs chosen by the integer kind, reading its three untyped inputs
 * by casting them to the types that job expects. Some jobs only do their work in place, such as
 * logging an intent, removing a cached document, showing a toast, sending an error to a web
 * bridge, or updating a notice card. The attachment jobs do file work off the main thread and then
 * post a follow-up task to the sheet's mainHandler with the result. Callers must pass inputs of
 * the right runtime types for the kind, since a wrong type fails at the cast.
 */
package app.attachment2

import android.content.Intent
import android.net.Uri
import android.os.Build
import android.widget.TextView
import android.widget.Toast
import androidx.activity.result.ActivityResult
import app.attachments.AttachCameraTask
import app.attachments.AttachFailureTask
import app.attachments.AttachmentPickerSheet
import app.attachments.AttachmentSource
import app.attachments.DocumentBottomSheet
import app.attachments.WebBridgeTask
import app.callbacks2.DeferredTask
import app.cards2.ContactInfoCardFragment
import app.cards2.ContactUpdateObserver
import app.cards2.PendingDocumentUpload
import app.cards2.WebCardBridge
import app.chat.observers.ChatRoomState
import app.database.DaoHelpers
import app.login.NoticeCardImplementation
import app.notice2.NoticeCallbacks
import app.notice2.NoticeCardFragment
import bundle.extras.ParcelExtras
import com.google.android.gms.tasks.TaskCompletionSource
import com.bravatix.cardfragments.notice.models.Notice
import com.bravatix.cardfragments.notice.models.NoticeBoardsResponse
import com.bravatix.models.Document
import com.bravatix.models.ILocationResponse
import com.bravatix.utils.AppLogger
import com.bravatix.utils.AppUtils
import com.bravatix.utils.DocumentCacheManager
import com.bravatix.utils.AppUtils2
import com.bravatix.utils.GsonProvider
import ui.DialogUtils
import java.io.File
import kotlin.jvm.internal.Ref
import org.json.JSONObject

/**
 * The meaning of payload, target and extra depends on kind, and each branch of run casts them
 * differently, so the same slot can hold a sheet in one job and a list in another.
 */
class AttachmentTask(
    private val payload: Any?,
    private val target: Any?,
    private val extra: Any?,
    private val kind: Int
) : Runnable {
    override fun run() {
        // Kinds 0 to 5 are matched explicitly, and any other value falls through to the
        // notice-board update at the end.
        when (kind) {
            0 -> {
                @Suppress("UNCHECKED_CAST")
                val supportSqliteDatabase = payload as IntentLogger
                @Suppress("UNCHECKED_CAST")
                val intent = target as Intent
                @Suppress("UNCHECKED_CAST")
                val completionSource = extra as TaskCompletionSource<Void?>
                try {
                    supportSqliteDatabase.logIntent(intent)
                } finally {
                    // The completion source is resolved in finally, so anything waiting on its
                    // task is released even when logging throws, although that exception still
                    // leaves run.
                    completionSource.setResult(null)
                }
            }
            1 -> {
                @Suppress("UNCHECKED_CAST")
                val ref = payload as Ref.ObjectRef<String>
                @Suppress("UNCHECKED_CAST")
                val sheet = target as AttachmentPickerSheet
                @Suppress("UNCHECKED_CAST")
                val activityResult = extra as ActivityResult?
                var exception: Exception? = null
                // Any exception thrown in this block skips the return and ends in the failure task
                // posted below, instead of the camera attach task.
                try {
                    val originalFile = File(ref.element)
                    AppLogger.logDebug(
                        "GPSCameraAttachmentLogs",
                        "File size before resizing: ${originalFile.length().toString().toInt()}"
                    )
                    // A resize failure is caught here and turned into null, so the code falls back
                    // to the original photo and does not report a failure.
                    val resizedFile = try {
                        AppUtils2.resizeImageFromFile(sheet.context, originalFile, 1920)
                    } catch (ex: Exception) {
                        AppLogger.logError("GPSCameraAttachmentLogs", "Exception while resizing image: $ex")
                        null
                    }
                    if (resizedFile != null) {
                        ref.element = resizedFile.absolutePath
                        // The original is deleted only after ref points at the resized copy, which
                        // leaves exactly one file backing the attachment.
                        originalFile.delete()
                        AppLogger.logDebug(
                            "GPSCameraAttachmentLogs",
                            "File size after resizing: ${resizedFile.length().toString().toInt()}"
                        )
                    } else {
                        AppLogger.logDebug("GPSCameraAttachmentLogs", "Resized image not found, using original photo")
                        ref.element = originalFile.absolutePath
                    }
                    val doc = Document()
                    doc.setType("image")
                    doc.setLocalUriToBeUploaded(Uri.fromFile(File(ref.element)).toString())
                    val sdk = Build.VERSION.SDK_INT
                    // From TIRAMISU onward the location is read through the ParcelExtras helper;
                    // older releases read the parcelable under "extras_location" directly. A
                    // missing result or intent leaves the location null.
                    val locationResponse = if (sdk >= Build.VERSION_CODES.TIRAMISU) {
                        activityResult?.data?.let { ParcelExtras.getLocationResponse(it) }
                    } else {
                        activityResult?.data?.getParcelableExtra<ILocationResponse>("extras_location")
                    }
                    val locationJson = GsonProvider.getGson().toJson(locationResponse)
                    val metaJson = JSONObject()
                    // The location is stored as an already serialized JSON string inside the
                    // metadata object, so readers must parse it a second time.
                    metaJson.put("location", locationJson)
                    doc.setMetadata(metaJson.toString())
                    // The document is handed back on the main thread, where the sheet finishes
                    // attaching it.
                    sheet.mainHandler
                        .post(AttachCameraTask(sheet, doc, 1))
                    return
                } catch (ex: Exception) {
                    exception = ex
                }
                sheet.mainHandler
                    .post(AttachFailureTask(exception, sheet, 2))
            }
            2 -> {
                // A ref is used so the oversize flag can be passed to the deferred task by
                // reference along with the document list.
                val hasOversizedFile = Ref.BooleanRef()
                hasOversizedFile.element = false
                val documents = ArrayList<Document>()
                @Suppress("UNCHECKED_CAST")
                val uriIterator = (payload as List<Uri>).iterator()
                @Suppress("UNCHECKED_CAST")
                val sheet = target as AttachmentPickerSheet
                @Suppress("UNCHECKED_CAST")
                val attachmentSource = extra as AttachmentSource

                // Each URI is handled on its own: an exception for one is logged and the loop
                // moves on, so the resulting list may be shorter than the input or empty.
                while (uriIterator.hasNext()) {
                    val uri = uriIterator.next()
                    try {
                        val uriString = uri.toString()
                        val document = Document()
                        if (attachmentSource == AttachmentSource.VIDEO) {
                            document.type = "video"
                        }
                        document.setOriginalUri(uriString)
                        // The audio check is case-sensitive and applies only to FILE picks, so a
                        // name such as "clip.MP3" keeps its default type.
                        if (attachmentSource == AttachmentSource.FILE &&
                            (uriString.endsWith(".m4a", false) ||
                                uriString.endsWith(".mp3", false))
                        ) {
                            document.type = "audio"
                            document.setMimetype(Document.DOC_MIME_TYPE_AUDIO.get(0))
                        }
                        val resolver = sheet.getContext()!!.getContentResolver()
                        val displayName = AppUtils.getFileName(resolver, uri)
                        // URIs whose display name has no extension are skipped, because the
                        // extension is needed to name the temp copy.
                        if (AppUtils.hasFileExtension(displayName)) {
                            val extension = AppUtils.getFileExtension(displayName)
                            // The temp file is named by the document's iuid plus the original
                            // extension, for example "<iuid>.pdf".
                            val fileName = "${document.getIuid()}.${extension}"
                            val tempDir = AppUtils.getTempDirectory()
                            val destFile = File(tempDir, fileName)

                            // Copy the picked content into a temp file before attaching it
                            if (AppUtils.copyUriToFile(destFile, uri, sheet.getContext()!!.getContentResolver())) {
                                val destUri = Uri.fromFile(destFile).toString()
                                // Copies larger than Document.MAX_SIZE are deleted and only raise
                                // the flag, which keeps them out of the list.
                                if (AppUtils.isFileSizeExceeded(Document.MAX_SIZE, destUri)) {
                                    try {
                                        destFile.delete()
                                    } catch (e: Exception) {
                                        e.printStackTrace()
                                    }
                                    hasOversizedFile.element = true
                                } else {
                                    document.setLocalUriToBeUploaded(destUri, displayName)
                                    documents.add(document)
                                }
                            } else {
                                AppLogger.logErrorMessage("error: unable to copy file contents to temp. file")
                            }
                        } else {
                            AppLogger.logErrorMessage("error while attaching document: file name not found")
                        }
                    } catch (e: Exception) {
                        AppLogger.logError("error while attaching doc from bottom picker, error: " + e.message)
                    }
                }

                // This is posted after the loop even when nothing was added, so the sheet always
                // gets a result with the list and the oversize flag.
                sheet.mainHandler.post(
                    DeferredTask(sheet, attachmentSource, documents, hasOversizedFile, 9)
                )
            }
            3 -> {
                @Suppress("UNCHECKED_CAST")
                val sheet = payload as DocumentBottomSheet
                @Suppress("UNCHECKED_CAST")
                val document = target as Document
                @Suppress("UNCHECKED_CAST")
                val progressView = extra as TextView
                // The cached copy is removed on this thread, and the view update is then posted to
                // the main thread through the sheet's handler.
                DocumentCacheManager.removeCachedDocument(sheet.requireContext(), document)
                sheet.mainHandler.post(
                    WebBridgeTask(0, progressView, sheet)
                )
            }
            4 -> {
                @Suppress("UNCHECKED_CAST")
                val message = target as String
                @Suppress("UNCHECKED_CAST")
                val observer = payload as ContactUpdateObserver
                @Suppress("UNCHECKED_CAST")
                val error = extra as Throwable
                try {
                    // The toast uses the application context. If reaching it throws, the
                    // throwable's own message is shown instead.
                    val safeContext = observer.fragment.mActivity.applicationContext
                    DialogUtils.showToast(safeContext, Toast.LENGTH_LONG, message)
                } catch (exception: Exception) {
                    AppUtils.showErrorMessage(error.message)
                    exception.printStackTrace()
                }
            }
            5 -> {
                @Suppress("UNCHECKED_CAST")
                val chatRoomState = target as ChatRoomState

                @Suppress("UNCHECKED_CAST")
                val pendingResponse = extra as PendingDocumentUpload
                @Suppress("UNCHECKED_CAST")
                val webBridge = payload as WebCardBridge

                val rawMessage = chatRoomState.attributes.get("error_message")
                // A non-string or missing "error_message" attribute becomes "Unknown error".
                val errorMessage = if (rawMessage is String) rawMessage else "Unknown error"
                val messageId = pendingResponse.messageId

                val errorData = DaoHelpers.toJsonPair(
                    "message", errorMessage,
                    "error_code", "SERVER_ERROR"
                )
                // The messageId is added so the web side can match the error to the pending
                // upload.
                errorData.put("messageId", messageId)

                webBridge.sendToWeb("CFS_ERROR", errorData)
            }
            else -> {
                val ref = payload as NoticeCardImplementation
                val result = extra as NoticeBoardsResponse
                @Suppress("UNCHECKED_CAST")
                val onB = ref.getView() as NoticeCallbacks
                @Suppress("UNCHECKED_CAST")
                val list = target as ArrayList<*>
                (onB as NoticeCardFragment).onNoticesUpdated(list as ArrayList<Notice>, false, result.count)
            }
        }
    }

    /**
     * Creates the kind 2 job with FILE as the attachment source, for picked files.
     */
    constructor(
        payload: ArrayList<Uri>?,
        target: AttachmentPickerSheet,
    ) : this(extra = AttachmentSource.FILE, target = target, payload = payload, kind = 2)

}
