/*
 * Sends a reject request for one call through the V3 API client held by the receiver's lazy value.
 * On success it runs TimeoutRunnable2 on the main thread; otherwise it logs the ApiError message
 * and code, and shows a toast only when the intent asks for it.
 */
package app.callnotify

import android.content.Context
import android.content.Intent
import app.videocompression.ErrorLogger
import com.bravatix.R
import com.bravatix.models.ApiError
import com.bravatix.receivers.CallRejectReceiver
import com.bravatix.utils.AppLogger
import com.bravatix.utils.AppUtils
import com.model.RejectMeetingRequest
import app.network.ApiClientManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class CallRejectTask(private val receiver: CallRejectReceiver, private val callId: String, private val intent: Intent, private val context: Context?) {

    suspend fun execute() {
        try {
            // The reason code comes from the "extras_reason" extra, or "reject" when it is absent;
            // a null response fails the !! and lands in the catch below.
            val response = (receiver.lazyValue.value as ApiClientManager).apiClientV3.rejectCall(callId, RejectMeetingRequest(reason_code = intent.getStringExtra("extras_reason") ?: "reject"))!!
            if(response.isSuccessful) {
                AppLogger.info("call reject API successful")
                // Follow-up work for a successful reject runs on the main thread
                withContext(Dispatchers.Main) {
                    TimeoutRunnable2(intent, context).run()
                }
            }
            else {
                val error = ApiError(response)
                // The extra defaults to false, so the failure stays silent unless the sender sets
                // it.
                if (intent.getBooleanExtra("extras_notify", false)) {
                    AppUtils.showToast(context?.getString(R.string.meeting_cancel_failed))
                }
                AppLogger.info("call reject API error: ${error.message}, code: ${error.errorCode}")
            }
        }
        catch (error: Exception) {
            // Exceptions are logged and not rethrown, so the calling coroutine carries on
            // normally.
            ErrorLogger.logError(error,"reject call exception(1): ")
        }
    }
}
