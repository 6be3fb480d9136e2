/*
 * Deletes one pinned location of the fragment's contact through the API. It then drops the
 * location's marker from pendingMarkers, redraws the markers and posts the same silent
 * hard-refetch event used after creating a pin. Failures show a confirmation whose ResponseAction
 * carries the same location.
 */
package app.location

import app.chat.observers.MqttEventPayload
import app.chat.observers.RxEventBus
import com.bravatix.models.ApiError
import com.bravatix.models.ILocationResponse
import com.bravatix.restapi2.BravaTixApiClient3
import com.bravatix.utils.AppLogger
import kotlin.coroutines.cancellation.CancellationException
import retrofit2.Response

class DeletePinCoroutine(
    private val fragment: LocationFragment,
    private val location: ILocationResponse
) {
    suspend fun run() {
        try {
            val client: BravaTixApiClient3 = LocationFragment.getApiClient(fragment)
            val contactIuid: String? = fragment.contact?.user_iuid
            // Only the location's own iuid is sent; unlike getLocationIuid, this does not fall
            // back to the entity's iuid.
            val pinnedIuid: String? = location.iuid
            val response: Response<*> =
                client.deletePinnedLocation(contactIuid, pinnedIuid)
            if (response.isSuccessful) {
                AppLogger.info("deletePinnedLocation with_iuid: ${fragment.contact?.user_iuid}, pinned iuid: ${location.iuid}")
                // The entry is removed before refreshMarkers runs, so that call sees
                // pendingMarkers without this location.
                fragment.pendingMarkers.remove(location)
                fragment.refreshMarkers()

                // Notify the destination fragment to refresh data silently.
                RxEventBus.postEvent(
                    MqttEventPayload("location_view_fragment_v2")
                        .also {
                            it.valueMap["refresh"] = "refresh_data"
                            it.valueMap["is_hard_refetch"] = true
                            it.valueMap["fetch_silently"] = true
                        }
                )
                // Returning here means the error handling below runs only for non-2xx responses.
                return
            }
            val apiError = ApiError(response)
            AppLogger.error("deletePinnedLocation api error: ${apiError.message}, code: ${apiError.errorCode}")
            LocationFragment.showLocationConfirmation(
                fragment,
                message = apiError.message,
                callback = ResponseAction(fragment, location, 0)
            )
        } catch (e: CancellationException) {
            // Cancellation is rethrown so the catch-all below does not turn it into an error
            // dialog.
            throw e
        } catch (e: Exception) {
            AppLogger.error("deletePinnedLocation exception: $e")
            // Thrown exceptions pass 1 to ResponseAction, while API errors above pass 0.
            LocationFragment.showLocationConfirmation(
                fragment,
                message = ApiError(e).message,
                callback = ResponseAction(fragment, location, 1)
            )
        }
    }
}
