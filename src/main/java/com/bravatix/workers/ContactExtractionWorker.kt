/*
 * Sends OCR text from a scan session to the server to detect phone numbers, after the base class
 * has checked the login. performWork checks the session id and text from the input data, calls
 * convertTextToContacts once and stores any returned numbers in ContactExtractionStore. Every
 * outcome resets that store's session except a non-success status and an exception, and both of
 * those are retried. An analytics event gathers fields along the way and is sent in the finally
 * block on each path.
 */
package com.bravatix.workers

import android.content.Context
import androidx.work.WorkerParameters
import analytics.EventLogger
import app.network.ApiClientManager
import com.bravatix.datacache.ContactExtractionStore
import com.bravatix.models.ContactFromTextModel
import com.bravatix.utils.AppLogger

class ContactExtractionWorker(
    appContext: Context,
    params: WorkerParameters
) : CoroutineWorkerWithLogin(appContext, params) {
    /**
     * Fields that any path adds here are sent together by analytics.send() in the finally block.
     */
    private val analytics by lazy { EventLogger("scan_save_detection", true, false) }

    override suspend fun performWork(): Result {
        AppLogger.logDebug("ContactExtractionWorker", "performWork called with runAttemptCount: ${this.runAttemptCount}")
        try {
            // runAttemptCount starts at 0, so only the first run and one retry reach the request;
            // a third run fails and resets the session.
            return if (this.runAttemptCount > 1) {
                AppLogger.logDebug("ContactExtractionWorker", "retry attempt exceeded, terminating the worker")
                ContactExtractionStore.resetSession()
                Result.failure()
            } else {
                val sessionId = this.inputData.getString("key_session_id")
                this.analytics.putField("session_id", sessionId)
                this.analytics.putField("retry_count", this.runAttemptCount.toString())
                // A missing or empty session id fails at once, and the session is reset.
                if (sessionId != null && sessionId.isNotEmpty()) {
                    // -1 marks an absent sequence number: it is left out of analytics but still
                    // passed in the request body.
                    val seqNo = this.inputData.getInt("key_seq_no", -1)
                    if (seqNo != -1) {
                        this.analytics.putField("seq_no", seqNo.toString())
                    }

                    val ocrText = this.inputData.getString("key_ocr_text")
                    val source = this.inputData.getString("key_source")
                    val subSource = this.inputData.getString("key_sub_source")
                    subSource?.let { this.analytics.putField("sub_source", subSource) }
                    if (ocrText != null && ocrText.isNotEmpty()) {
                        // time_taken_ms measures only the convertTextToContacts call.
                        val startMillis = System.currentTimeMillis()
                        val apiClientV3 = ApiClientManager.getDefaultInstance().apiClientV3
                        val body = ContactFromTextModel(sessionId, ocrText, seqNo, source, subSource)
                        val response = apiClientV3.convertTextToContacts(body)
                        val timeTakenMs = System.currentTimeMillis() - startMillis
                        this.analytics.putField("time_taken_ms", timeTakenMs.toString())
                        return if (response.isSuccessful) {
                            val responseBody = response.body()
                            if (responseBody != null) {
                                if (responseBody.status == "success") {
                                    analytics.status = "success"
                                    AppLogger.logDebug("ContactExtractionWorker", "success. count: ${responseBody.count}, seqNo: $seqNo, sessionId: $sessionId")
                                    val count = responseBody.count
                                    // Numbers are stored only when count is present, and a null
                                    // numbers list is stored as empty.
                                    if (count != null) {
                                        ContactExtractionStore.addDetectedPhoneNumbers(sessionId, responseBody.numbers ?: emptyList())
                                    }

                                    analytics.status = "success"
                                    analytics.putField("count", responseBody.count.toString())
                                    ContactExtractionStore.resetSession()
                                    Result.success()
                                } else {
                                    analytics.status = "error"
                                    analytics.putField("message", "error response, error code ${response.code()}")
                                    AppLogger.logWarning("ContactExtractionWorker", "status is not success, status: ${responseBody.status}, error code ${response.code()}")
                                    Result.retry()
                                }
                            } else {
                                analytics.status = "error"
                                analytics.putField("message", "response body null, code: ${response.code()}")
                                AppLogger.logWarning("ContactExtractionWorker", "response body is null, code: ${response.code()}")
                                ContactExtractionStore.resetSession()
                                Result.failure()
                            }
                        } else {
                            analytics.status = "error"
                            analytics.putField("message", "error code ${response.code()}")
                            AppLogger.logWarning("ContactExtractionWorker", "response not successful, code: ${response.code()}")
                            ContactExtractionStore.resetSession()
                            Result.failure()
                        }
                    } else {
                        AppLogger.logWarning("ContactExtractionWorker", "text is either null or blank")
                        analytics.status = "error"
                        analytics.putField("message", "text not found")
                        ContactExtractionStore.resetSession()
                        Result.failure()
                    }
                } else {
                    AppLogger.logWarning("ContactExtractionWorker", "session id not found, cannot proceed")
                    analytics.status = "error"
                    analytics.putField("message", "session id null")
                    ContactExtractionStore.resetSession()
                    Result.failure()
                }
            }
        } catch (e: Exception) {
            analytics.status = "error"
            analytics.putField("message", e.message)
            AppLogger.logWarning("ContactExtractionWorker", "exception: $e")
            return Result.retry()
        } finally {
            analytics.send()
        }
    }
}
