/*
 * Handles the response of a stop-sharing call that the caller has already made. It sets
 * refreshLocations to false, posts the same hard-refetch event to the location view that starting
 * uses, and shows an API error dialog if the call failed. Any exception from these steps is logged
 * here and not rethrown.
 */
package app.location

import app.chat.observers.MqttEventPayload
import app.chat.observers.RxEventBus
import app.videocompression.ErrorLogger
import com.bravatix.models.ApiError
import com.bravatix.utils.AppLogger
import com.bravatix.utils.AppUtils
import retrofit2.Response

internal suspend fun LocationFragment.stopSharingRequest(response: Response<*>) {
    try {
        LocationFragment.refreshLocations(this, false)
        RxEventBus.postEvent(MqttEventPayload("location_view_fragment_v2").apply {
            valueMap["refresh"] = "refresh_data"
            valueMap["is_hard_refetch"] = true
            valueMap["fetch_silently"] = false
        })
        if (!response.isSuccessful) {
            // Create error and show the error to user.
            val apiError = ApiError(response)

            AppLogger.log("Api error while stopping location sharing: ${apiError.message}, code: ${apiError.errorCode}")
            AppUtils.showApiError(LocationFragment.getHostActivity(this), apiError) { _, _ ->
            }
        }
    } catch (e: Exception) {
        ErrorLogger.logException(e, "exception while stop sharing location (2): ")
    }
}
