/*
 * Runs on-device text recognition over an image file named in the input data and returns the
 * recognized text as output Data under key_ocr_text. performWork works through the checks in
 * order: attempt count, session id, file path, image load, recognition, then a blank-text check.
 * Missing inputs and unreadable images fail, while blank text and unexpected exceptions retry.
 * Only on success does it notify SessionManager and delete the image, so retries still find the
 * file.
 */
package com.bravatix.com.bravatix.workers

import android.content.Context
import android.net.Uri
import androidx.work.Data
import androidx.work.WorkerParameters
import com.bravatix.utils.AppLogger
import com.bravatix.workers.CoroutineWorkerWithLogin
import java.io.File
import kotlinx.coroutines.tasks.await
import com.google.mlkit.vision.common.InputImage
import com.google.mlkit.vision.text.TextRecognition
import com.google.mlkit.vision.text.latin.TextRecognizerOptions
import session.SessionManager
import analytics.AnalyticsLogger

class ImageToTextWorker(context: Context, workerParams: WorkerParameters) :
    CoroutineWorkerWithLogin(context, workerParams) {

    /**
     * Uses ML Kit's default Latin recognizer options. The client is closed after its single use in
     * this run.
     */
    private val textRecognizer by lazy { TextRecognition.getClient(TextRecognizerOptions.DEFAULT_OPTIONS) }

    private val analytics by lazy { AnalyticsLogger() }

    override suspend fun performWork(): Result {
        AppLogger.info(TAG, "performWork called with runAttemptCount: $runAttemptCount")

        // Stays retry only if nothing below reassigns it; success and the catch both replace it.
        var result: Result = Result.retry()

        /*************** important data }**************/
        val sessionId = inputData.getString("key_session_id")
        analytics.addParam("session_id", sessionId)
        analytics.addParam("retry_count", runAttemptCount.toString())

        /*************** retry count check }**************/
        if (runAttemptCount > 1) {
            AppLogger.info(
                TAG,
                "retry attempt exceeded, terminating the worker"
            )
            return Result.failure()
        }

        try {
            /*************** session validation }**************/
            if (sessionId.isNullOrEmpty()) {
                AppLogger.error(
                    TAG,
                    "session id not found, cannot proceed"
                )

                analytics.setStatus("error")
                analytics.addParam("message", "session id null")
                return Result.failure()
            }

            /*************** file to be read }**************/
            val filePath =
                inputData.getString("key_file_path")
            if (filePath == null) {
                AppLogger.error(
                    TAG,
                    "File path is null, cannot proceed"
                )

                analytics.setStatus("error")
                analytics.addParam("message", "file path null")
                return Result.failure()
            }
            val file = File(filePath)

            /*************** get image from file path }**************/
            var image: InputImage? = null
            try {
                // A missing or undecodable file throws here and is treated as final, returning
                // failure rather than retry.
                image = InputImage.fromFilePath(applicationContext, Uri.fromFile(file))
            } catch (e: Exception) {
                AppLogger.error(
                    TAG,
                    "Exception while getting image from file path: $e"
                )

                analytics.setStatus("error")
                analytics.addParam(
                    "message",
                    "input img exception: ${e.message}"
                )
                return Result.failure()
            }

            /*************** read text from image }**************/
            val startTime = System.currentTimeMillis()
            // await suspends until the ML Kit Task finishes. A failed task rethrows, and the outer
            // catch turns that into retry.
            val task = textRecognizer.process(image)
            val text = try {
                task.await()
            } finally {
                // Closes the recognizer whether await returns or throws.
                textRecognizer.close()
            }

            val timeTaken = System.currentTimeMillis() - startTime
            analytics.addParam("time_taken_ms", timeTaken.toString())

            // The condition reduces to the text being blank, so an image yielding only "  \n"
            // counts as no text and is retried.
            if (!(text.text.isNotEmpty() && !text.text.isBlank())) {
                analytics.setStatus("error")
                analytics.addParam("message", "no text detected")
                AppLogger.info(
                    TAG,
                    "OCR error in ${(System.currentTimeMillis() - startTime)} ms, but no text found, retrying"
                )
                return Result.retry()
            }

            analytics.setStatus("success")

            AppLogger.info(
                TAG,
                "OCR success in $timeTaken ms. SessionId: $sessionId"
            )

            // Called before the file is deleted and before the output is built, so the session is
            // told of completion even if deletion fails.
            SessionManager.onOcrComplete(sessionId)

            try {
                // The boolean returned by delete is ignored. Failure and retry paths never reach
                // this line, so they keep the file.
                file.delete()
            } catch (ex: java.lang.Exception) {
                ex.printStackTrace()
            }

            // key_ocr_text is the input key that ContactExtractionWorker reads its text from.
            val outputData = Data.Builder()
                .putString("key_ocr_text", text.text).build()

            result = Result.success(outputData)

        } catch (ex: Exception) {
            AppLogger.error(TAG, "exception: $ex")

            analytics.setStatus("error")
            analytics.addParam("message", ex.message)

            result = Result.retry()
        } finally {
            analytics.send()
        }

        return result
    }

    companion object {
        private const val TAG = "ImageToTextWorker"
    }

}
