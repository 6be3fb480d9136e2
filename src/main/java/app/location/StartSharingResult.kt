/*
 * Finishes a start-sharing call on the main thread. It resets refreshLocations to false, posts a
 * hard-refetch event to the location view, turns auto-zoom back on, and shows an API error dialog
 * when the response failed.
 */
package app.location

import app.chat.observers.MqttEventPayload
import app.chat.observers.RxEventBus
import com.bravatix.models.ApiError
import com.bravatix.utils.AppLogger
import com.bravatix.utils.AppUtils
import retrofit2.Response

internal suspend fun LocationFragment.startSharingResult(
    response: Response<*>
) {
    LocationFragment.refreshLocations(this, false)
    RxEventBus.postEvent(
        MqttEventPayload("location_view_fragment_v2").apply {
            valueMap["refresh"] = "refresh_data"
            valueMap["is_hard_refetch"] = true
            valueMap["fetch_silently"] = false
        }
    )
    autoZoomEnabled = true
    if (!response.isSuccessful) {
        // Create error and show the error to user.
        ApiError(response).let { apiError ->
            AppLogger.log("Api error while starting location sharing: ${apiError.message}, code: ${apiError.errorCode}")
            // The dialog callback is empty, so dismissing the dialog triggers nothing further.
            AppUtils.showApiError(LocationFragment.getHostActivity(this), apiError) { _, _ ->
            }
        }
    }
}
