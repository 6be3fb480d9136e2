/*
 * Sends OCR text from the worker's input to the API's text-to-contacts call, then reports the
 * outcome both as a WorkManager result and as one analytics event per run. performWork checks
 * inputs in a fixed order before making the network call: first the attempt count, then the
 * session id, then the text. A missing input or an unsuccessful HTTP response ends the session and
 * returns failure. A response whose status is not "success", or any thrown exception, returns
 * retry and leaves the session open. When the status is "success", the numbers are saved against
 * the session before it ends.
 */
package com.bravatix.com.bravatix.workers

import android.content.Context
import androidx.work.WorkerParameters
import com.bravatix.models.ContactFromTextModel
import com.bravatix.utils.AppLogger
import com.bravatix.workers.CoroutineWorkerWithLogin
import api.ApiClientProvider
import session.SessionManager
import analytics.AnalyticsLogger

class ContactExtractionWorker(context: Context, workerParams: WorkerParameters) :
    CoroutineWorkerWithLogin(context, workerParams) {

    /**
     * Lazy, so each worker instance gets one logger that gathers this run's parameters until the
     * single send in the finally block.
     */
    private val analytics by lazy { AnalyticsLogger() }

    override suspend fun performWork(): Result {

        AppLogger.info(TAG, "performWork called with runAttemptCount: $runAttemptCount")

        // Every branch of the if chain assigns this, and so does the catch, so it is always set
        // before the return.
        var result: Result

        try {

            // runAttemptCount is 0 on the first run. Runs 0 and 1 go ahead, and the third run
            // (count 2) ends the session and gives up.
            result = if (runAttemptCount > 1) {
                AppLogger.info(TAG, "retry attempt exceeded, terminating the worker")
                SessionManager.endSession()
                Result.failure()
            } else {
                val sessionId = inputData.getString("key_session_id")
                analytics.addParam("session_id", sessionId)
                analytics.addParam(
                    "retry_count",
                    runAttemptCount.toString()
                )

                if (sessionId.isNullOrEmpty()) {

                    AppLogger.error(TAG, "session id not found, cannot proceed")
                    analytics.setStatus("error")
                    analytics.addParam("message", "session id null")
                    SessionManager.endSession()
                    Result.failure()
                } else {

                    // -1 is the default when the key is absent. It is only kept out of analytics;
                    // the model still receives -1 as seqNo.
                    val seqNo = inputData.getInt("key_seq_no", -1)
                    if (seqNo != -1) {
                        analytics.addParam("seq_no", seqNo.toString())
                    }

                    // key_ocr_text is the same key that ImageToTextWorker writes into its success
                    // output Data.
                    val text = inputData.getString("key_ocr_text")
                    val source = inputData.getString("key_source")
                    val subSource =
                        inputData.getString("key_sub_source")
                    if (subSource != null) {
                        analytics.addParam("sub_source", subSource)
                    }

                    // isNullOrEmpty lets whitespace-only text through to the API.
                    if (text.isNullOrEmpty()) {

                        AppLogger.error(TAG, "text is either null or blank")
                        analytics.setStatus("error")
                        analytics.addParam("message", "text not found")
                        SessionManager.endSession()
                        Result.failure()
                    } else {

                        // The timing covers only the network call, not the input checks.
                        val startTime: Long = System.currentTimeMillis()
                        val apiClient = ApiClientProvider.instance.apiClient
                        val response = apiClient.convertTextToContacts(
                            ContactFromTextModel(
                                sessionId = sessionId,
                                text = text,
                                seqNo = seqNo,
                                source = source,
                                subSource = subSource
                            )
                        )

                        val timeTaken = System.currentTimeMillis() - startTime
                        analytics.addParam("time_taken_ms", timeTaken.toString())

                        // An unsuccessful response is treated as final: it fails the work and ends
                        // the session rather than retrying.
                        if (!response.isSuccessful) {

                            analytics.setStatus("error")
                            analytics.addParam(
                                "message",
                                "error code ${response.code()}"
                            )

                            AppLogger.error(
                                TAG,
                                "response not successful, code: ${response.code()}"
                            )
                            SessionManager.endSession()
                            Result.failure()
                        } else {

                            val responseBody = response.body()
                            if (responseBody == null) {

                                analytics.setStatus("error")
                                analytics.addParam(
                                    "message",
                                    "response body null, code: ${response.code()}"
                                )

                                AppLogger.error(
                                    TAG,
                                    "response body is null, code: ${response.code()}"
                                )
                                SessionManager.endSession()
                                Result.failure()
                            } else {
                                if (responseBody.status == "success") {
                                    analytics.setStatus("success")

                                    AppLogger.info(
                                        TAG,
                                        "success. count: ${responseBody.count}, seqNo: $seqNo, sessionId: $sessionId"
                                    )

                                    // Numbers are saved only when count is non-null. A null
                                    // numbers list is saved as an empty list, so a count without
                                    // numbers still records an empty entry for the session.
                                    responseBody.count?.let {
                                        SessionManager.saveNumbers(sessionId, responseBody.numbers ?: emptyList())
                                    }

                                    analytics.setStatus("success")
                                    analytics.addParam(
                                        "count",
                                        responseBody.count.toString()
                                    )

                                    SessionManager.endSession()
                                    Result.success()
                                } else {

                                    // Unlike the HTTP failures above, this path returns retry
                                    // without ending the session. The session stays open for the
                                    // next attempt until the attempt check at the top ends it.
                                    analytics.setStatus("error")
                                    analytics.addParam(
                                        "message",
                                        "error response, error code ${response.code()}"
                                    )

                                    AppLogger.error(
                                        TAG,
                                        "status is not success, status: ${responseBody.status}, error code ${response.code()}"
                                    )
                                    Result.retry()
                                }
                            }
                        }
                    }
                }
            }
        } catch (ex: Exception) {

            // Any exception, including one from the network call, is retried with the session
            // still open. ex.message may be null and is passed to analytics as it is.
            analytics.setStatus("error")
            analytics.addParam("message", ex.message)
            AppLogger.error(TAG, "exception: $ex")
            result = Result.retry()
        } finally {
            // The whole if chain, including the attempt check, sits inside the try, so every run
            // sends exactly one analytics event.
            analytics.send()
        }

        return result
    }

    companion object {
        private const val TAG = "ContactExtractionWorker"
    }

}
