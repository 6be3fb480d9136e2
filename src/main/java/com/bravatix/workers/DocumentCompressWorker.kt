/*
 * Runs as a background worker that compresses one stored document, an image or a video, named by
 * the "key_document_iuid" input, and records the outcome in the database and in analytics.
 * performWork loads the row into the lateinit document field and returns success early for
 * documents that need no compression. Otherwise it hands off to performImageCompression or
 * performVideoCompression. Both paths set the upload status to "upload_pending" first, replace the
 * stored local uri only when a usable compressed copy exists, and fall back to markUploadFailed or
 * updateCompressionStatus on failure. Video work goes through a callback-driven CompressionScope,
 * registered in ActiveJobRegistry under the document iuid and bridged back into the coroutine with
 * suspendCoroutine.
 */
package com.bravatix.workers

import analytics.AnalyticsHelper
import android.content.Context
import android.net.Uri
import android.os.Build
import androidx.work.WorkerParameters
import com.bravatix.models.Document
import com.bravatix.models.DocumentDb
import com.bravatix.repository.AppDatabaseV2
import com.bravatix.utils.AppLogger
import com.bravatix.utils.AppUtils2
import com.bravatix.utils.ContactUtils
import app.background.work.ActiveJobRegistry
import app.background.work.CompressMode
import compression.CompressionLevel
import app.feed.query.DocumentDao
import java.io.File
import java.net.URI
import java.util.concurrent.CancellationException
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlin.math.roundToInt
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import videocompression.CompressionCallback
import app.videocompression.CompressionScope
import app.videocompression.ErrorLogger
import videoconfig.StorageConfiguration
import videoconfig.VideoConfiguration

class DocumentCompressWorker(
    context: Context,
    workerParams: WorkerParameters
) : CoroutineWorkerWithLogin(context, workerParams) {

    /**
     * Assigned in performWork before any other method reads it, so every helper assumes it is
     * initialised.
     */
    private lateinit var documentDao: DocumentDao
    /**
     * Set once from the database row and never reloaded, so local_uri here keeps its original
     * value even after updateLocalUri changes the stored row.
     */
    private lateinit var document: DocumentDb
    private var compressAttempts = 0
    private val logTag = "CompWorkerLogs"

    /**
     * The guards run in a fixed order: missing input or missing row give failure, while
     * unsupported, compress_type 0, already "success" and video below API 24 give success without
     * touching files.
     */
    override suspend fun performWork(): Result {
        val documentIuid = inputData.getString("key_document_iuid")

        if (documentIuid == null) {
            AppLogger.error(logTag, "No document iuid was passed to the worker, worker failed")
            return Result.failure()
        }
        documentDao = AppDatabaseV2.getOrCreateAppDatabase(applicationContext).folderDao
        // A database exception is treated the same as a missing row, so both end in the failure
        // return below.
        val storedDocument = try {
            documentDao.getDocument(documentIuid)
        } catch (e: Exception) {
            AppLogger.error(logTag, "Exception while getting document from db: $e")
            null
        }
        if (storedDocument == null) {
            AppLogger.error(logTag, "No document found in database, worker failed")
            return Result.failure()
        }
        document = storedDocument

        if (document.supportsCompression().not()) {
            return Result.success()
        }

        if (document.compress_type == 0) {
            logCompressionAnalytics(
                eventName = "ignored",
                errorMessage = "Compression ignored as compress_type is 0"
            )
            return Result.success()
        }

        // Returning success here means a rerun of the worker for an already compressed document
        // leaves the row and files unchanged.
        if (document.compress_status == "success") {
            logCompressionAnalytics(
                eventName = "ignored",
                errorMessage = "Compression was already done"
            )
            return Result.success()
        }

        if (document.type == "video" && Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            logCompressionAnalytics(
                eventName = "ignored",
                errorMessage = "Video compression not supported for API < 24 devices"
            )
            return Result.success()
        }

        // For images, any earlier compressed copy in "comp_images" derived from local_uri is
        // removed first, so the size comparison later sees only fresh output.
        return if (document.type == "image") {
            deleteLocalFile(document.local_uri)
            performImageCompression()
        } else {
            // cancel any active compression job for this document
            ActiveJobRegistry.cancelJob(document.iuid)

            // delete the existing local file
            try {
                // Removes a leftover copy in "comp_videos" from an earlier run; the let only
                // guards that the mapped file is non-null before deleting, and any error is
                // printed and ignored.
                val contextUriToFile = Document.toCompressedFile(document.local_uri, "comp_videos")
                contextUriToFile?.absolutePath?.let { _ ->
                    contextUriToFile.delete()
                }
            } catch (ex: Exception) {
                ex.printStackTrace()
            }

            performVideoCompression()
        }
    }

    /**
     * Resizes the original image into a "comp_images" copy and keeps that copy only if it is
     * smaller, otherwise it restores the original uri.
     */
    private suspend fun performImageCompression(): Result {
        // Image modes use their own mapping: compress_type 4 falls to NONE here, while the video
        // path maps 4 to BEST.
        val compressMode = when (document.compress_type) {
            1 -> CompressMode.MEDIUM
            2 -> CompressMode.HIGH
            3 -> CompressMode.BEST
            else -> CompressMode.NONE
        }

        val localUri = document.local_uri
        if (localUri == null) {
            AppLogger.error(logTag, "performImageCompression local uri is null")
            logCompressionAnalytics(eventName = "error", errorMessage = "Error: Local uri is null")
            return markUploadFailed()
        }

        // URI.create expects a file-scheme uri string; a malformed or non-file value throws here,
        // outside the try below, and the exception leaves this method uncaught.
        val beforeCompressionFile: File = File(URI.create(localUri))

        if (beforeCompressionFile.exists().not()) {
            AppLogger.error(logTag, "performImageCompression file doesn't exist")
            logCompressionAnalytics(eventName = "error", errorMessage = "Error: File doesn't exist")
            return markUploadFailed()
        }

        // The run block returns from the whole method, so a null target path marks the upload
        // failed without attempting compression.
        val outputFile: File = Document.toCompressedFile(localUri, "comp_images") ?: run {
            AppLogger.error(logTag, "performImageCompression: Compressed file null")
            logCompressionAnalytics(eventName = "error", errorMessage = "Error: Compressed file is null")
            return markUploadFailed()
        }

        // The target file is created up front so the resizer always writes into an existing file.
        if (!outputFile.exists()) {
            outputFile.createNewFile()
        }

        // Get before size
        val sizeBefore = beforeCompressionFile.length()
        // Starts equal to the input size so the analytics report no change when the compressed
        // copy is rejected.
        var sizeAfter = sizeBefore

        return try {

            // Status is set to pending before the resize so a crash mid-compression leaves the row
            // in a non-final state rather than an earlier one.
            documentDao.updateUploadStatus(document.iuid, "upload_pending")

            val startTime = System.currentTimeMillis()
            val imageData = AppUtils2.resizeImageToFile(
                applicationContext,
                beforeCompressionFile,
                outputFile,
                compressMode.quality
            )
            val timeTaken = System.currentTimeMillis() - startTime

            // The copy is kept only when it exists, is non-empty and is strictly smaller; for
            // example a 3,000,000 byte input with a 1,200,000 byte output is kept and the input
            // deleted, while a 3,100,000 byte output is discarded.
            if (outputFile.exists() && outputFile.length() > 0 && outputFile.length() < beforeCompressionFile.length()) {
                sizeAfter = outputFile.length()
                documentDao.updateLocalUri(
                    document.iuid,
                    Uri.fromFile(outputFile).toString()
                )
                try {
                    beforeCompressionFile.delete()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            } else {
                // File could not be compressed
                documentDao.updateLocalUri(document.iuid, localUri)
                try {
                    outputFile.delete()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            AppLogger.info(
                logTag,
                "Image compression success. Size before: $sizeBefore. Size after: $sizeAfter, Res: $imageData"
            )

            logCompressionAnalytics(
                timeTaken = timeTaken,
                eventName = "success",
                fileSizeBefore = sizeBefore,
                fileSizeAfter = sizeAfter,
                resBefore = imageData?.let { "${it.widthBefore}X${it.heightBefore}" },
                resAfter = imageData?.let { "${it.widthAfter}X${it.heightAfter}" }
            )
            Result.success()
        } catch (e: Exception) {
            // This CancellationException is the JVM type that coroutine cancellation also uses, so
            // a cancelled worker is reported as "cancelled" yet still goes through
            // markUploadFailed.
            if (e is CancellationException) {
                AppLogger.info(logTag, "performImageCompression: Compressor cancelled")
                logCompressionAnalytics(
                    eventName = "cancelled",
                    errorMessage = e.message
                )
            } else {
                AppLogger.error(logTag, "performImageCompression: Exception: $e")
                logCompressionAnalytics(
                    eventName = "error",
                    errorMessage = e.message
                )
            }
            markUploadFailed()
        }
    }

    /**
     * Decides whether the video needs re-encoding, computes the target size and bitrate, then
     * suspends until the compression callback reports success, error or cancellation.
     */
    private suspend fun performVideoCompression(): Result {
        val localUri = document.local_uri
        if (localUri == null) {
            AppLogger.error(logTag, "performVideoCompression local uri is null")
            logCompressionAnalytics(eventName = "error", errorMessage = "Error: Local uri is null")
            return markUploadFailed()
        }

        val beforeCompressionFile: File = File(URI.create(localUri))
        val inputUri = Uri.fromFile(beforeCompressionFile)

        if (beforeCompressionFile.exists().not()) {
            AppLogger.error(logTag, "performVideoCompression file doesn't exist")
            logCompressionAnalytics(eventName = "error", errorMessage = "Error: File doesn't exist")
            return markUploadFailed()
        }

        documentDao.updateUploadStatus(document.iuid, "upload_pending")

        val compressionLevel = when (document.compress_type) {
            1 -> CompressionLevel.LOW
            2 -> CompressionLevel.MEDIUM
            3 -> CompressionLevel.HIGH
            4 -> CompressionLevel.BEST
            else -> CompressionLevel.NONE
        }
        val videoMetaData = ContactUtils.readVideoMetaData(localUri)
        val width = videoMetaData.width
        val height = videoMetaData.height
        // A resolution is only formed when both dimensions are known; without it no target
        // resolution or bitrate is passed to the encoder.
        val resolution = if (width != null && height != null) Pair(width, height) else null

        // Scale the larger side down so that the smaller side fits the level's maximum, in steps of 16
        val maxResolution = compressionLevel.maxResolution
        val targetResolution = if (resolution == null) {
            null
        } else {
            var targetWidth = resolution.first
            var targetHeight = resolution.second
            if (targetWidth < targetHeight) {
                if (targetWidth > maxResolution) {
                    // Keeps the aspect ratio and rounds the larger side to a multiple of 16; with
                    // 1080x1920 and a maximum of 720 the height becomes round(1920/1080*720/16)*16
                    // = 80*16 = 1280, giving 720x1280.
                    targetHeight = ((targetHeight / targetWidth * maxResolution / 16).roundToInt() * 16).toDouble()
                    targetWidth = maxResolution
                }
            } else if (targetHeight > maxResolution) {
                targetWidth = ((targetWidth / targetHeight * maxResolution / 16).roundToInt() * 16).toDouble()
                targetHeight = maxResolution
            }
            Pair(targetWidth, targetHeight)
        }

        // Missing frame rate is treated as 30, which selects the normal bitrate limit; only rates
        // above 30 use maxBitrateHighFps.
        val fps = videoMetaData.fps ?: 30
        val targetBitrate = (if (fps > 30) compressionLevel.maxBitrateHighFps else compressionLevel.maxBitrate).toInt()
        val bitrate = videoMetaData.bitrate

        // Check whether video compression is required
        if (bitrate != null && targetResolution != null && resolution != null && bitrate / 1000000 <= targetBitrate) {
            val originalWidth = resolution.first
            val originalHeight = resolution.second
            // The smaller side must not exceed the maximum; equality still fits, so a 720x1280
            // video with a maximum of 720 skips compression when its bitrate also fits.
            val fitsMaxResolution = if (originalWidth < originalHeight) {
                !(originalWidth > maxResolution)
            } else {
                !(originalHeight > maxResolution)
            }
            if (fitsMaxResolution) {
                // Compression is not required
                AppLogger.info(logTag, "performVideoCompression: Compression is not required. Data: $videoMetaData")

                // Update the upload status
                documentDao.updateLocalUri(document.iuid, localUri)

                logCompressionAnalytics(
                    eventName = "ignored",
                    fileSizeBefore = beforeCompressionFile.length(),
                    fileSizeAfter = beforeCompressionFile.length(),
                    bitrateBefore = bitrate,
                    bitrateAfter = bitrate,
                    resBefore = "${width}X${height}",
                    resAfter = "${width}X${height}",
                    fps = fps
                )
                return Result.success()
            }
        }

        AppLogger.info(logTag, "performVideoCompression: Before compression: Size:" +
                "${beforeCompressionFile.length()}, Data: $videoMetaData, Target Res: $targetResolution, " +
                "Target bitrate: $targetBitrate, Compress type: $compressionLevel")

        val videoCompressionStartTime = System.currentTimeMillis()

        // The block below is not a suspend context, so failures inside it use the non-suspending
        // updateCompressionStatus, and each outcome must resume the continuation exactly once.
        return suspendCoroutine { cont ->
            try {
                val compressionScope = CompressionScope(inputUri)

                // Any scope already registered for this iuid is cancelled, marked inactive and
                // removed before the new one is stored, so the registry holds at most one scope
                // per document; every callback outcome except cancellation removes it again.
                val jobs = ActiveJobRegistry.jobs
                if (jobs.containsKey(document.iuid)) {
                    val activeScope = jobs[document.iuid]
                    if (activeScope != null) {
                        activeScope.job?.cancel(null)
                        activeScope.compressionState.active = false
                    }
                    jobs.remove(document.iuid)
                }

                jobs[document.iuid] = compressionScope

                val storageConfiguration = StorageConfiguration().apply {
                    subFolderName = "comp_videos"
                }

                // The level-to-quality mapping passed to VideoConfiguration is LOW 2, MEDIUM 3,
                // HIGH 2, BEST and NONE 1.
                val quality = when (compressionLevel) {
                    CompressionLevel.LOW -> 2
                    CompressionLevel.MEDIUM -> 3
                    CompressionLevel.HIGH -> 2
                    CompressionLevel.BEST, CompressionLevel.NONE -> 1
                }

                // The bitrate is passed only when a target resolution exists, and the resolution's
                // second value is passed before its first.
                val configuration = VideoConfiguration(
                    quality,
                    targetBitrate.takeIf { targetResolution != null },
                    targetResolution?.second,
                    targetResolution?.first,
                    beforeCompressionFile.name
                )

                val compressionCallback = object : CompressionCallback {
                    override fun onStart() {
                        AppLogger.info(logTag, "performVideoCompression: Compression started")
                    }

                    override fun onProgress(progress: Float) {
                        AppLogger.info(logTag, "performVideoCompression: Progress: $progress")
                    }

                    // Reads metadata from the new file for the analytics comparison against the
                    // original.
                    override fun onSuccess(outputFile: File) {
                        val videoLocalUri = Uri.fromFile(outputFile).toString()
                        val videoData = ContactUtils.readVideoMetaData(videoLocalUri)
                        ActiveJobRegistry.jobs.remove(document.iuid)
                        AppLogger.info(logTag, "performVideoCompression: Compressed successfully: Size: ${outputFile.length()}, Data: $videoData")
                        AppLogger.info(logTag, "performVideoCompression: success: Total time taken: ${System.currentTimeMillis() - videoCompressionStartTime} ms or ${(System.currentTimeMillis() - videoCompressionStartTime) / 1000L} seconds")
                        logCompressionAnalytics(
                            eventName = "success",
                            timeTaken = System.currentTimeMillis() - videoCompressionStartTime,
                            fileSizeBefore = beforeCompressionFile.length(),
                            fileSizeAfter = outputFile.length(),
                            bitrateBefore = videoMetaData.bitrate,
                            bitrateAfter = videoData.bitrate,
                            resBefore = "${width}X${height}",
                            resAfter = "${videoData.width}X${videoData.height}",
                            fps = videoData.fps
                        )
                        // The uri update and input deletion run in a separate IO scope that the
                        // worker does not wait for, so the worker can report success before the
                        // row points at the new file.
                        CoroutineScope(Dispatchers.IO).launch {
                            documentDao.updateLocalUri(document.iuid, videoLocalUri)
                            // Delete input file
                            try {
                                beforeCompressionFile.delete()
                            } catch (ex: Exception) {
                                AppLogger.error("DocumentCompressWorker", "Exception while deleting local video files: ${ex.message}")
                            }
                        }
                        cont.resume(Result.success())
                    }

                    // Sets the failed status through the non-suspending helper because this
                    // callback cannot call markUploadFailed.
                    override fun onError(ex: Exception) {
                        AppLogger.error(logTag, "performVideoCompression: Error occurred: $ex")
                        ActiveJobRegistry.jobs.remove(document.iuid)
                        // Report the error
                        ErrorLogger.log(ex, "VideoCompressionFailure: ")
                        // Update the compression status
                        updateCompressionStatus()
                        logCompressionAnalytics(
                            eventName = "error",
                            timeTaken = System.currentTimeMillis() - videoCompressionStartTime,
                            errorMessage = ex.message
                        )
                        // Resume the worker
                        cont.resume(Result.failure())
                    }

                    override fun onTimeEstimated(timeRemaining: Int) {
                        AppLogger.info(logTag, "performVideoCompression: Time estimated: Time remaining: $timeRemaining")
                    }

                    // Cancellation logs analytics and fails the worker but does not change the
                    // upload status or remove the registry entry.
                    override fun onCancelled() {
                        AppLogger.info(logTag, "performVideoCompression: Compression was cancelled")
                        logCompressionAnalytics(
                            eventName = "cancelled",
                            timeTaken = System.currentTimeMillis() - videoCompressionStartTime
                        )
                        // Resume the worker
                        cont.resume(Result.failure())
                    }
                }

                // Run video compression
                compressionScope.start(
                    applicationContext,
                    storageConfiguration,
                    false,
                    configuration,
                    compressionCallback,
                    inputUri
                )
            } catch (e: Exception) {
                // Covers exceptions thrown while setting up or starting the scope; the registry
                // entry is removed and the worker resumes with failure.
                AppLogger.error(logTag, "performVideoCompression exception: $e")
                ActiveJobRegistry.jobs.remove(document.iuid)
                logCompressionAnalytics(
                    eventName = "error",
                    timeTaken = System.currentTimeMillis() - videoCompressionStartTime,
                    errorMessage = e.message
                )
                // Update the compression status
                updateCompressionStatus()
                // Resume the worker
                cont.resume(Result.failure())
            }
        }
    }

    /**
     * Sets the upload status to "upload_failed". It returns failure so callers
     * can write `return markUploadFailed()`.
     */
    private suspend fun markUploadFailed(): Result {
        // Mark document upload failed
        documentDao.updateUploadStatus(document.iuid, "upload_failed")
        // Delete the compressed local file
        deleteLocalFile(document.local_uri)
        // Always failure, whatever the database update or deletion did.
        return Result.failure()
    }

    /**
     * Non-suspending variant used from callbacks; database errors are reported to ErrorLogger
     * instead of thrown.
     */
    private fun updateCompressionStatus() {
        try {
            documentDao.updateUploadStatus(document.iuid, "upload_failed")
        } catch (e: Exception) {
            ErrorLogger.log(e, "VideoCompressionFailure: Exception while updating compression status in db: ")
        }
    }

    /**
     * Builds an event map in which only non-null arguments become fields, alongside the iuid and
     * compress_type always present.
     */
    private fun logCompressionAnalytics(
        eventName: String,
        timeTaken: Long? = null,
        errorMessage: String? = null,
        fileSizeBefore: Long? = null,
        fileSizeAfter: Long? = null,
        bitrateBefore: Int? = null,
        bitrateAfter: Int? = null,
        resBefore: String? = null,
        resAfter: String? = null,
        fps: Int? = null
    ) {
        // Skips sending when document has not been assigned, since every field reads from it.
        if (this::document.isInitialized) {
            try {
                val data = hashMapOf(
                    "field_doc_iuid" to document.iuid,
                    "tag_quality" to document.compress_type.toString()
                ).apply {
                    // Doc type if available
                    document.type?.let {
                        set("field_doc_type", it)
                    }
                    // Timer
                    timeTaken?.let {
                        set("field_time_taken_ms", it.toString())
                    }
                    // Message
                    errorMessage?.let {
                        set("field_message", it)
                    }
                    // Input size
                    fileSizeBefore?.let {
                        set("field_file_size_before", it.toString())
                    }
                    // Output Size
                    fileSizeAfter?.let {
                        set("field_file_size_after", it.toString())
                    }
                    // Input bitrate
                    bitrateBefore?.let {
                        set("field_bitrate_before", it.toString())
                    }
                    // Output bitrate
                    bitrateAfter?.let {
                        set("field_bitrate_after", it.toString())
                    }
                    // Input resolution
                    resBefore?.let {
                        set("field_res_before", it)
                    }
                    // Output resolution
                    resAfter?.let {
                        set("field_res_after", it)
                    }
                    // Input fps
                    fps?.let {
                        set("field_fps", it.toString())
                    }
                }
                // Errors from building or sending the event are logged and swallowed, so analytics
                // never change the worker result.
                AnalyticsHelper.sendEvent("doc_compress", eventName, null, data)
            } catch (e: Exception) {
                AppLogger.error(logTag, "Exception while logging analytics: $e")
            }
        }
    }

    companion object {
        @JvmStatic
        private fun deleteLocalFile(localUri: String?) {
            try {
                Document.toCompressedFile(localUri, "comp_images")?.run {
                    if (exists()) delete()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
}
