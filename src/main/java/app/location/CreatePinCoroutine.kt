/*
 * Sends one new pin for the fragment's contact to the API and, on success, puts a map marker for
 * each location the server returns into the fragment's pendingMarkers, then posts a silent
 * hard-refetch event. The instance holds every input of the pin, so both failure paths can hand
 * the same values to the SaveLocationAction shown by LocationFragment's confirmation.
 */
package app.location

import app.chat.observers.MqttEventPayload
import app.chat.observers.RxEventBus
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.LatLng
import com.bravatix.location.models.LocationResponse
import com.bravatix.models.Address
import com.bravatix.models.ApiError
import com.bravatix.models.ILocationResponse
import com.bravatix.models.LocationUi
import com.bravatix.models.PinLocationRequest
import com.bravatix.utils.AppLogger
import retrofit2.Response
import kotlin.coroutines.cancellation.CancellationException

/**
 * Creates one pin for the fragment's contact, adds a marker for each returned location and asks
 * the location view to refetch. Any failure shows a confirmation whose SaveLocationAction carries the
 * same inputs.
 */
class CreatePinCoroutine(
    private val fragment: LocationFragment,
    private val latLng: LatLng,
    private val label: String?,
    private val locationType: LocationUi.Companion.Type,
    private val userIuid: String?,
    private val note: String?,
    private val title: String?,
    private val address: Address?
) {

    /**
     * Runs the create call once. Success and both kinds of failure are handled inside this method,
     * so only cancellation escapes to the caller.
     */
    suspend fun run() {
        try {
            val client = LocationFragment.getApiClient(fragment)
            // A missing contact gives a null iuid, which is still passed to createNewPin.
            val contactIuid = fragment.contact?.user_iuid

            val location: ILocationResponse =
                LocationFragment.buildLocationResponse(fragment,
                    latLng, address, locationType, label,
                    userIuid, note, title
                )

            // The request always carries a single-element list built from the constructor values.
            val response: Response<LocationResponse> =
                client.createNewPin(contactIuid, PinLocationRequest(listOf(location)))
            if (response.isSuccessful) {
                AppLogger.info("createNewPin pin added successfully")

                // A null body or a null results list adds no markers, but the refresh event below
                // is still posted. Each marker, even a null one, is stored with its response as
                // the key, so a repeated response replaces the earlier entry.
                response.body()?.results?.forEach { iLocationResponse: ILocationResponse ->
                    val m: Marker? = fragment.createMarker(iLocationResponse)
                    m?.setTag(iLocationResponse)
                    fragment.pendingMarkers[iLocationResponse] = m
                }

                // Notify the destination fragment to refresh data silently.
                RxEventBus.postEvent(
                    MqttEventPayload("location_view_fragment_v2")
                        .also {
                            it.valueMap["refresh"] = "refresh_data"
                            it.valueMap["is_hard_refetch"] = true
                            it.valueMap["fetch_silently"] = true
                        }
                )
            } else {
                // For a non-2xx answer the error is built from the response, and the retry action
                // gets 0 as its last argument; the exception path passes 1.
                val apiError = ApiError(response)
                AppLogger.error("createNewPin api error, message: ${apiError.message}, code: ${apiError.errorCode}")
                LocationFragment.showLocationConfirmation(
                    fragment,
                    message = apiError.message,
                    callback = SaveLocationAction(
                        fragment,
                        latLng,
                        label,
                        note,
                        address,
                        locationType,
                        title,
                        userIuid,
                        0
                    ))
            }
        } catch (e: CancellationException) {
            // Rethrown so coroutine cancellation propagates instead of being caught by the general
            // handler below and shown as an error.
            throw e
        } catch (e: Exception) {
            val apiError = ApiError(e)
            AppLogger.error("createNewPin generic exception: $e")
            LocationFragment.showLocationConfirmation(
                fragment,
                message = apiError.message,
                callback = SaveLocationAction(
                    fragment,
                    latLng,
                    label,
                    note,
                    address,
                    locationType,
                    title,
                    userIuid,
                    1
                )
            )
        }
    }
}
