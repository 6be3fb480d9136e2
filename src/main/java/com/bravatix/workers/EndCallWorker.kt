/*
 * Reads a purpose and meeting id from the worker's input data and makes the matching v3 API call,
 * either rejecting a call with a reason or ending a meeting. An unsuccessful response or a thrown
 * exception asks WorkManager to retry, while an unknown purpose fails at once. The attempt count
 * check caps how many times the API is tried.
 */
package com.bravatix.workers

import android.content.Context
import androidx.work.WorkerParameters
import com.bravatix.models.ApiError
import com.bravatix.restapi2.BravaTixApiClient3
import com.bravatix.utils.AppLogger
import com.model.RejectMeetingRequest
import app.network.ApiClientManager

class EndCallWorker(context: Context, params: WorkerParameters) : CoroutineWorkerWithLogin(context, params) {

    /**
     * Assigned at the start of each run inside the try block, so an exception while fetching the
     * client leads to a retry.
     */
    lateinit var apiClient: BravaTixApiClient3

    override suspend fun performWork(): Result {
        try {
            apiClient = ApiClientManager.getInstance().apiClientV3
            val purpose = inputData.getString("data_purpose")
            val meetingIuid = inputData.getString("data_meeting_iuid")
            AppLogger.d("performWork called. meetingIuid: $meetingIuid, purpose: $purpose, runAttemptCount: $runAttemptCount")
            // runAttemptCount starts at 0, so attempts 0 and 1 call the API, and attempt 2 returns
            // failure without calling it.
            if(runAttemptCount > 1) {
                AppLogger.e("run attempt exceeded, couldn't $purpose, meetingIuid: $meetingIuid")
                return Result.failure()
            }
            // Defaults to "reject" when no reason was given; only the reject branch reads it.
            val reason = inputData.getString("data_reason") ?: "reject"
            return when(purpose) {
                "reject" -> {
                    val rejectCallApiResponse = apiClient.rejectCall(meetingIuid, RejectMeetingRequest(reason))
                    if (rejectCallApiResponse.isSuccessful) {
                        AppLogger.d("reject API success")
                        Result.success()
                    } else {
                        // ApiError is built from the failed response and supplies the message and
                        // errorCode used in the log line.
                        with(ApiError(rejectCallApiResponse)) {
                            AppLogger.e("reject API failure, retrying, message: $message, code: $errorCode")
                            Result.retry()
                        }
                    }
                }
                "end_meeting" -> {
                    val endCallApiResponse = apiClient.endMeeting(meetingIuid)
                    if (endCallApiResponse.isSuccessful) {
                        AppLogger.d("end meeting API success")
                        Result.success()
                    } else {
                        with(ApiError(endCallApiResponse)) {
                            AppLogger.e("end meeting API failure, retrying, message: $message, code: $errorCode")
                            Result.retry()
                        }
                    }
                }
                else -> {
                    AppLogger.e("invalid purpose: $purpose")
                    Result.failure()
                }
            }
        } catch (e: Exception) {
            AppLogger.e("performWork exception: $e")
            return Result.retry()
        }
    }
}
