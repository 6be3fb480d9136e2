/*
 * Sends an edited pinned location to the server for the current contact, then updates the map
 * markers with the entry the server returns. On an error response or an exception, it shows a
 * confirmation message whose action reopens the preview for the same location. On success, it
 * replaces any pending marker that has the same iuid, redraws the markers, and posts an event-bus
 * payload asking the location view to refetch silently.
 */
package app.location

import app.chat.observers.MqttEventPayload
import app.chat.observers.RxEventBus
import com.bravatix.location.models.UpdateLocationRequest
import com.bravatix.models.ApiError
import com.bravatix.models.ILocationResponse
import com.bravatix.utils.AppLogger
import kotlin.coroutines.cancellation.CancellationException

internal suspend fun LocationFragment.editPinnedLocation(location: ILocationResponse) {
    try {
        val response = LocationFragment.getApiClient(this).updatePinnedLocation(contact?.user_iuid, location.iuid, UpdateLocationRequest(location))
        // On a non-success response, the error is logged and shown, and the function returns
        // before the markers change or the refresh event is posted.
        if (!response.isSuccessful) {
            val error = ApiError(response)
            AppLogger.logError("editPinnedLocation api error: ${error.message}, code: ${error.errorCode}")
            LocationFragment.showLocationConfirmation(this, error.message, { LocationFragment.showLocationPreview(this, location) })
            return
        }
        AppLogger.logInfo("editPinnedLocation with_iuid: ${contact?.user_iuid}, pinned iuid: ${location.iuid}")
        response.body()?.let {
            /**
             * Check if the marker with the same iuid exists.
             * If it does exist, replace it with the new entry.
             * Else add a new entry.
             */
            var markerToRemove: ILocationResponse? = null
            // Every key is scanned, so if several keys share the returned iuid, only the last one
            // found is removed.
            pendingMarkers.entries.forEach {
                if (it.key.iuid == response.body()?.data?.iuid) {
                    //remove old location response and replace with the one fetched from api
                    markerToRemove = it.key
                }
            }
            markerToRemove?.let {
                pendingMarkers.remove(it)
            }
            // createMarker may return null; the entry is still stored, with a null marker as its
            // value.
            val marker = createMarker(response.body()?.data!!)
            marker?.setTag(response.body()!!)
            pendingMarkers[response.body()?.data!!] = marker
            refreshMarkers()
        }

        // Post an event to refresh the location view data
        val payload = MqttEventPayload("location_view_fragment_v2")
        payload.valueMap["refresh"] = "refresh_data"
        payload.valueMap["is_hard_refetch"] = true
        payload.valueMap["fetch_silently"] = true
        RxEventBus.postEvent(payload)
    } catch (e: Exception) {
        // Cancellation is rethrown so that a cancelled coroutine is not reported as an API error.
        if (e is CancellationException) throw e
        AppLogger.logError("editPinnedLocation exception: $e")
        val error = ApiError(e)
        LocationFragment.showLocationConfirmation(this, error.message, { LocationFragment.showLocationPreview(this, location) })
        return
    }
}
