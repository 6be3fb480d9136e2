package com.bravatix.workers

import analytics.EventLogger
import android.content.Context
import android.net.Uri
import androidx.work.Data
import androidx.work.WorkerParameters
import com.google.mlkit.vision.common.InputImage
import com.google.mlkit.vision.text.TextRecognition
import com.google.mlkit.vision.text.TextRecognizer
import com.google.mlkit.vision.text.latin.TextRecognizerOptions
import com.bravatix.datacache.ContactExtractionStore
import com.bravatix.datacache.awaitTask
import com.bravatix.utils.AppLogger
import java.io.File

/**
 * A [CoroutineWorkerWithLogin] that extracts text from an image.
 */
class ImageToTextWorker(
    context: Context,
    workerParams: WorkerParameters
) : CoroutineWorkerWithLogin(context, workerParams) {

    /**
     * The recognizer is created on first use, and only runs that reach OCR create it.
     */
    val textRecognizer: TextRecognizer by lazy { TextRecognition.getClient(TextRecognizerOptions.DEFAULT_OPTIONS) }
    val logger: EventLogger by lazy { EventLogger("scan_save_ocr", true, false) }

    companion object {
        /*
        Keys to be used to get data from the input data builder and output data.
         */
        const val KEY_FILE_PATH = "key_file_path"
        const val KEY_SESSION_ID = "key_session_id"
        const val KEY_OCR_TEXT = "key_ocr_text"

        /*
        Tag for logging.
         */
        private const val TAG = "ImageToTextWorker"
    }

    override suspend fun performWork(): Result {
        AppLogger.info(TAG, "performWork called with runAttemptCount: $runAttemptCount")
        // Check for session ID.
        val sessionId = inputData.getString(KEY_SESSION_ID)

        // These fields go into the single event sent from the finally block.
        logger.putField("session_id", sessionId)
        logger.putField("retry_count", "$runAttemptCount")

        // The worker isn't run again after its first retry.
        if (runAttemptCount > 1) {
            AppLogger.info(TAG, "retry attempt exceeded, terminating the worker")
            return Result.failure()
        }

        return try {
            // If session ID is null or empty, OCR text extraction is irrelevant.
            if (sessionId.isNullOrEmpty()) {
                AppLogger.warn(TAG, "session id not found, cannot proceed")
                logger.status = "error"
                logger.putField("message", "session id null")
                Result.failure()
            } else {
                // Use the path to file in the input data builder to get the image.
                val filePath = inputData.getString(KEY_FILE_PATH) ?: run {
                    AppLogger.warn(TAG, "File path is null, cannot proceed")
                    logger.status = "error"
                    logger.putField("message", "file path null")
                    return Result.failure()
                }
                val imageUri = Uri.fromFile(File(filePath))

                // Convert the image URI into an InputImage object.
                val inputImage = try {
                    InputImage.fromFilePath(applicationContext, imageUri)
                } catch (e: Exception) {
                    // Return `Result.failure()` for any `Exception`.
                    AppLogger.warn(TAG, "Exception while getting image from file path: $e")
                    logger.status = "error"
                    logger.putField(
                        "message",
                        "input img exception: ${e.message}"
                    )
                    return Result.failure()
                }

                // Start processing the image to retrieve the text
                val startTime = System.currentTimeMillis()
                val textExtractionTask = textRecognizer.process(inputImage)

                // Await until the image is processed, then release the recognizer of this run
                val visionText = try {
                    textExtractionTask.awaitTask()
                } finally {
                    textRecognizer.close()
                }
                val timeTaken = System.currentTimeMillis() - startTime

                logger.putField("time_taken_ms", timeTaken.toString())
                // If visible text was extracted from the image, set the output data for the worker
                // as the text, else, retry.
                val text = visionText.text
                // A text made only of whitespace counts as no text and leads to a retry.
                if (text.isNotEmpty() && !text.isBlank()) {
                    logger.status = "success"
                    AppLogger.info(
                        TAG,
                        "OCR success in $timeTaken ms. SessionId: $sessionId"
                    )
                    // The image file is deleted only on success, so a retried run can still read
                    // it.
                    ContactExtractionStore.incrementOcrProcessedCount(sessionId)
                    try {
                        File(filePath).delete()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    return Result.success(
                        Data.Builder().putString(KEY_OCR_TEXT, text).build()
                    )
                } else {
                    logger.status = "error"
                    logger.putField("message", "no text detected")
                    AppLogger.info(
                        TAG,
                        "OCR error in ${System.currentTimeMillis() - startTime} ms, but no text found, retrying"
                    )
                    Result.retry()
                }
            }
        } catch (ignored: Exception) {
            AppLogger.warn(TAG, "exception: $ignored")
            logger.status = "error"
            logger.putField("message", ignored.message)
            Result.retry()
        } finally {
            logger.send()
        }
    }
}
