/*
 * Saves the pin held in lastLocation to the server for the current contact and rebuilds the map
 * markers from the response. The shimmer loader is shown for the whole call. The finally block
 * hides it and clears isRefreshing on every outcome, including early returns and cancellation.
 * Errors show a message whose action redraws the markers.
 */
package app.location

import android.view.View
import app.chat.observers.MqttEventPayload
import app.chat.observers.RxEventBus
import com.bravatix.location.models.UpdateLocationRequest
import com.bravatix.models.ApiError
import com.bravatix.models.ILocationResponse
import com.bravatix.utils.AppLogger
import kotlin.coroutines.cancellation.CancellationException

internal suspend fun LocationFragment.movePinnedLocation() {
    bottomShimmerLoader.visibility = View.VISIBLE
    try {
        try {
            val response = LocationFragment.getApiClient(this).updatePinnedLocation(
                contact?.user_iuid,
                lastLocation!!.iuid,
                UpdateLocationRequest(lastLocation!!)
            )
            // On a non-success response, lastLocation stays set and the markers are redrawn only
            // if the user acts on the message.
            if (!response.isSuccessful) {
                val error = ApiError(response)
                AppLogger.logError("movePinnedLocation api error: ${error.message}, code: ${error.errorCode}")
                LocationFragment.showLocationConfirmation(this, error.message, { refreshMarkers() })
                return
            }
            AppLogger.logInfo("movePinnedLocation with_iuid: ${contact?.user_iuid}, pinned iuid: ${lastLocation?.iuid}")
            response.body()?.let {
                /**
                 * Check if the marker with the same iuid exists.
                 * If it does exist, replace it with the new entry.
                 * Else add a new entry.
                 */
                var markerToRemove: ILocationResponse? = null
                // Any old entry with the returned iuid is removed, so the map keeps one marker per
                // pin; if several keys match, only the last one is removed.
                pendingMarkers.entries.forEach {
                    if (it.key.iuid == response.body()?.data?.iuid) {
                        //remove old location response and replace with the one fetched from api
                        markerToRemove = it.key
                    }
                }
                markerToRemove?.let {
                    pendingMarkers.remove(it)
                }
                // lastLocation is cleared only when the response has a body; on errors it keeps
                // the pending pin.
                lastLocation = null
                val marker = createMarker(response.body()?.data!!)
                marker?.setTag(response.body()!!)
                pendingMarkers[response.body()?.data!!] = marker
                refreshMarkers()
                publishLocationUpdates()
            }

            // Post an event to refresh the location view data
            val payload = MqttEventPayload("location_view_fragment_v2")
            payload.valueMap["refresh"] = "refresh_data"
            payload.valueMap["is_hard_refetch"] = true
            payload.valueMap["fetch_silently"] = true
            RxEventBus.postEvent(payload)
        } catch (e: Exception) {
            // Cancellation is rethrown, and the finally block still resets the loader and
            // isRefreshing.
            if (e is CancellationException) throw e
            AppLogger.logError("movePinnedLocation exception: $e")
            val error = ApiError(e)
            LocationFragment.showLocationConfirmation(this, error.message, { refreshMarkers() })
            return
        }
    } finally {
        isRefreshing = false
        bottomShimmerLoader.visibility = View.GONE
    }
}
