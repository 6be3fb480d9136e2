/*
 * Runs one video compression for a background worker and reports the outcome back to it. It
 * prepares output paths through CompressionScope and hands the work to CompressVideoSdkCall on the
 * Default dispatcher. If a result path comes back, it records analytics, stores that file's URI in
 * the database and deletes the input file. On failure it logs the error and updates the worker's
 * status. Both branches remove the job from ActiveJobRegistry and finish by resuming the worker's
 * continuation.
 */
package app.videocompression

import android.content.Context
import android.net.Uri
import androidx.work.ListenableWorker
import app.background.work.ActiveJobRegistry
import app.background.work.CompressionState
import app.database.DaoHelpers
import com.bravatix.utils.AppLogger
import com.bravatix.utils.VideoUtils
import java.io.File
import kotlin.coroutines.resume
import kotlin.jvm.internal.Ref.ObjectRef
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class VideoCompressionCoroutine(
    private val compressionScope: CompressionScope,
    private val context: Context,
    private val outputOptions: OutputOptions,
    private val requireCompressAndSave: Boolean,
    private val document: DocumentRef,
    private val originalFile: ObjectRef<File?>,
    private val performCompression: LiveDataObserver,
    private val data: Uri
) {
    public suspend fun run() {
        // Create output file
        val compressedFile = compressionScope.createOutputFile(
            context,
            null,
            outputOptions,
            requireCompressAndSave,
            document.fileName
        )

        // Only in compress-and-save mode is a second path stored in originalFile: the same name
        // without the _temp suffix, such as clip.mp4 beside clip_temp.mp4. In the other mode the
        // outputPath passed below can be null.
        if (requireCompressAndSave) {
            originalFile.element = compressionScope.createOutputFile(
                context,
                null,
                outputOptions,
                null,
                document.fileName
            )
        }

        compressionScope.compressionState.active = true

        // This cast throws ClassCastException unless the observer is a CompressionState. That
        // object carries the worker, the start time, the input file data and the continuation
        // resumed at the end.
        val compressedInputOutput = performCompression as CompressionState
        AppLogger.logInfo(compressedInputOutput.worker.logTag, "performVideoCompression started")

        // Suspends until the SDK call returns its success flag, path, size and error.
        val scope = withContext(Dispatchers.Default) {
            CompressVideoSdkCall(
                compressionScope = compressionScope,
                context = context,
                data = data,
                sourcePath = compressedFile.path,
                outputPath = originalFile.element?.path,
                document = document,
                performCompression = performCompression
            ).run()
        }

        if (scope.success) {

            compressionScope.createOutputFile(
                context,
                scope.path,
                outputOptions,
                requireCompressAndSave,
                document.fileName
            )

            // Elapsed milliseconds since the job started; for example, a start of 10000 and a
            // current time of 25500 give 15500.
            val duration = System.currentTimeMillis() - compressedInputOutput.startTime

            // Removes the document's entry, keyed by its iuid, from the registry of running jobs;
            // the failure branch does the same.
            ActiveJobRegistry.jobs.remove(compressedInputOutput.worker.document.iuid)

            val compressedUri = scope.path
            val compressionOutput =
                VideoUtils.getVideoInfo(compressedUri)
            AppLogger.logInfo(
                compressedInputOutput.worker.logTag,
                "performVideoCompression Success. Size: ${scope.size}, Data: $compressionOutput"
            )
            // Resolution strings such as 1280X720, used for the analytics record.
            val outputDetails = "${compressionOutput.width}X${compressionOutput.height}"
            val inputDetails = "${compressedInputOutput.inputWidth}X${compressedInputOutput.inputHeight}"

            // A successful result can still carry a null path. That case is logged as an error and
            // the status updated, yet the worker still resumes with success below.
            if (compressedUri == null) {
                AppLogger.logError(
                    compressedInputOutput.worker.logTag,
                    "performVideoCompression Failure. Path is null"
                )
                compressedInputOutput.worker.logCompressionAnalytics(
                    message = "Compression success but SDK returned null path",
                    compressionStatus = "error",
                    compressionTotalDuration = duration,
                    compressionInputSize = compressedInputOutput.inputFile.length(),
                    compressionInputBitrate = compressedInputOutput.inputVideoInfo.bitrate,
                    compressionInputResolution = inputDetails,
                    compressionFps = compressedInputOutput.inputVideoInfo.fps,
                )
                compressedInputOutput.worker.updateCompressionStatus()
            } else {
                compressedInputOutput.worker.logCompressionAnalytics(
                    compressionStatus = "success",
                    compressionTotalDuration = duration,
                    compressionInputSize = compressedInputOutput.inputFile.length(),
                    compressionInputBitrate = compressedInputOutput.inputVideoInfo.bitrate,
                    compressionInputResolution = inputDetails,
                    compressionOutputSize = scope.size,
                    compressionOutputBitrate = compressionOutput.bitrate,
                    compressionOutputResolution = outputDetails,
                    compressionFps = compressionOutput.fps
                )

                // An exception from the database update skips the delete and is only logged, so
                // the worker still resumes with success.
                try {

                    val uri = Uri.fromFile(File(compressedUri))

                    DaoHelpers.updateUploadSuccess(
                        compressedInputOutput.worker.documentDao,
                        compressedInputOutput.worker.document.iuid,
                        uri.toString()
                    )

                    // Delete original file
                    compressedInputOutput.inputFile.delete()

                } catch (ex: Exception) {
                    ErrorLogger.logException(
                        ex,
                        "VideoCompressionSuccess: Exception while updating compression status in db: "
                    )
                }

            }
            // Resumes the suspended worker once on this branch; resuming the same continuation a
            // second time would throw.
            compressedInputOutput.continuation.resume(ListenableWorker.Result.success())
        } else {
            // Falls back to a generic message when the result carries no error text.
            val errorMsg = scope.error ?: "An error has occurred!"
            ActiveJobRegistry.jobs.remove(compressedInputOutput.worker.document.iuid)
            AppLogger.logError(
                compressedInputOutput.worker.logTag,
                "performVideoCompression Failure. Error: $errorMsg"
            )

            val duration = System.currentTimeMillis() - compressedInputOutput.startTime

            compressedInputOutput.worker.logCompressionAnalytics(
                message = errorMsg,
                compressionStatus = "error",
                compressionTotalDuration = duration,
            )

            compressedInputOutput.worker.updateCompressionStatus()
            // The failure result ends the worker after its status has been updated.
            compressedInputOutput.continuation.resume(ListenableWorker.Result.failure())
        }
    }
}
