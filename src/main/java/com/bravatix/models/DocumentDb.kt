package com.bravatix.models

import android.util.Log
import androidx.room.Entity
import androidx.room.PrimaryKey
import com.bravatix.repository.AppDatabaseV2
import com.bravatix.utils.AppUtils
import app.support.CommonUtils
import java.io.File
import java.net.URI

/**
 * time_last_mod and time_create default to the clock in milliseconds when the object is built, so
 * a row built without them records its construction time; retries defaults to -1 and compress_type
 * to 0.
 */
@Entity(tableName = "documents")
data class DocumentDb(

    @PrimaryKey val iuid: String,
    val mime_type: String?,
    val name: String?,
    val type: String?,
    val size: Long,
    val time_last_mod: Long = System.currentTimeMillis(),
    val time_create: Long = System.currentTimeMillis(),
    val share_url: String?,
    val orig: Document.DocumentFile?,
    val hd: Document.DocumentFile?,
    val thumbnail: Document.DocumentFile?,
    val is_live: Boolean,
    val data_hash: String?,
    val perms_v2: IDocUserPermissionsV2?,
    val local_uri: String?,
    val upload_status: String?,
    val by_user_iuid: String?,
    val upload_progress: Int,
    val compress_status: String?,
    val compress_progress: Int,
    val compress_type: Int = 0,
    val metadata: String?,
    val attached_to_iuid: String?,
    val parent_iuid: String?,
    val file_name_hash: String?,
    val retries: Int = -1
) {
    /**
     * Downloads the original (a JSON file of a web card) into its document file and returns it;
     * null when there is no url or the download fails. Blocking: call it off the main thread.
     */
    fun writeJsonFile(): File? {
        val url = orig?.url ?: return null
        return try {
            val file = CommonUtils.getDocumentFile(name, iuid)
            // Both streams are closed by use even when the copy throws, and outputStream()
            // truncates any earlier content of the file before the body is written.
            java.net.URL(url).openStream().use { input -> file.outputStream().use { input.copyTo(it) } }
            file
        } catch (e: Exception) {
            AppUtils.logException(e)
            null
        }
    }

    /**
     * Builds a new Document from this row; local_uri is applied only when non-null, while the
     * other nullable fields are passed on as they are, null included; file_name_hash,
     * upload_progress and retries are not carried over.
     */
    fun toDocument(): Document {
        val doc = Document(iuid)
        doc.setDataHash(data_hash)
        doc.setDocUploadDownloadState(upload_status)
        doc.byUserIuid = by_user_iuid
        local_uri?.let { doc.setLocalUri(it) }
        doc.setiDocUserRole(perms_v2)
        doc.setIsLive(is_live)
        doc.setThumbnail(thumbnail)
        doc.setHd(hd)
        doc.setOrig(orig)
        doc.setShare_url(share_url)
        doc.setTime_create(time_create)
        doc.setTime_modified(time_last_mod)
        doc.setSize(size)
        doc.setName(name)
        doc.type = type
        doc.setMimetype(mime_type)
        doc.setCompressProgress(compress_progress)
        doc.setCompressType(compress_type)
        doc.setCompressStatus(compress_status)
        doc.setMetadata(metadata)
        doc.setAttachedToIuid(attached_to_iuid)
        doc.setParentIuid(parent_iuid)
        return doc
    }

    fun supportsCompression(): Boolean {
        // Only the exact strings "video" and "image" match, so a null or differently cased type
        // returns false.
        return type == "video" || type == "image"
    }

    fun isUploaded(): Boolean {
        // Exact string match; a null upload_status makes this and isFailed both false.
        return upload_status == "upload_success"
    }

    fun isFailed(): Boolean {
        return upload_status == "upload_failed"
    }

    companion object {
        /**
         * Threshold compared against countUploadSuccess(); only the count above it is handed to
         * the DAO.
         */
        private const val MAX_UPLOADED_DOCUMENTS_IN_DB = 100

        @JvmStatic
        fun cleanupDocumentsTable() {
            // Runs off the calling thread, since Room rejects main-thread queries by default. Any
            // exception here is caught and logged.
            Thread {
                try {
                    AppDatabaseV2.getInstance().folderDao.run {
                        // Fetch the number of succeeded uploaded documents and if it
                        // is greater than [MAX_UPLOADED_DOCUMENTS_IN_DB] than clean them up.
                        val uploadedCount = countUploadSuccess()
                        // Example: with 130 successful uploads, 130 - 100 = 30 is passed to
                        // markUploadSuccessCount; at 100 or fewer the call is skipped.
                        if (uploadedCount > MAX_UPLOADED_DOCUMENTS_IN_DB) {
                            markUploadSuccessCount(uploadedCount - MAX_UPLOADED_DOCUMENTS_IN_DB)
                        }

                        // Delete the failed entries files from disk.
                        // Get the file-paths for which upload failed.
                        val paths = getStaleFailedUploads()
                        // Each path is parsed with URI.create, so it must be a full URI with a
                        // scheme for File(URI) to accept it; null entries are skipped, and a path
                        // that fails to parse or delete is ignored so the loop continues.
                        for (dirtyPath in paths) {
                            try {
                                dirtyPath?.let {
                                    val file = File(URI.create(it))
                                    if (file.exists()) {
                                        file.delete()
                                    }
                                }
                            } catch (e: Exception) {
                            }
                        }
                        // Called after the file loop, so every path from getStaleFailedUploads has
                        // been processed before markUploadFailedStatus runs.
                        markUploadFailedStatus()
                    }
                } catch (e: Exception) {
                    Log.e("DocumentDb", "error while cleaning up documents db, error: ${e.message}", e)
                }
            }.start()
        }

        @JvmStatic
        fun deleteAll() {
            // There is no try/catch here as in cleanupDocumentsTable, so a DAO exception ends this
            // thread uncaught.
            Thread {
                val dao = AppDatabaseV2.getInstance().folderDao
                // Passes two status strings, "upload_pending" and "uploading", to the DAO.
                dao.deleteAllUploadingDocs("upload_pending", "uploading")
            }.start()
        }

        @JvmStatic
        fun addDummyDocuments() {
            Thread {
                val dao = AppDatabaseV2.getInstance().folderDao

                val docList = arrayListOf<DocumentDb>()

                val mimeTypes = listOf("application/pdf", "application/vnd.ms-powerpoint", "application/vnd.bravatix.jcf+json", "image/gif")
                val types = listOf("audio", "document", "contact", "image")
                val statuses = listOf("upload_failed", "upload_success")
                val times = listOf(1654348630000L, System.currentTimeMillis())

                // Each of the 400 rows gets a fresh id from generate24CharId plus random choices
                // from the lists above, along with a random size, progress and name number; every
                // other field is null or zero.
                for (i in 1..400) {
                    val doc = DocumentDb(
                        iuid = AppUtils.generate24CharId(),
                        mime_type = mimeTypes.random(),
                        name = "Dummy document ${(1..7000).random()}",
                        type = types.random(),
                        size = (3423432L..784578485L).random(),
                        share_url = null,
                        orig = null,
                        hd = null,
                        thumbnail = null,
                        is_live = false,
                        data_hash = null,
                        perms_v2 = null,
                        local_uri = null,
                        upload_status = statuses.random(),
                        by_user_iuid = null,
                        time_last_mod = times.random(),
                        upload_progress = (0..100).random(),
                        compress_status = null,
                        compress_progress = 0,
                        compress_type = 0,
                        metadata = null,
                        attached_to_iuid = null,
                        parent_iuid = null,
                        file_name_hash = null,
                    )
                    docList.add(doc)
                }
                // All rows are inserted in one call once the loop has finished.
                dao.insertAll(docList)
            }.start()
        }
    }
}
