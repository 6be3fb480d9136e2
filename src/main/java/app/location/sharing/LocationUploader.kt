package app.location.sharing

import app.videocompression.ErrorLogger
import android.location.Location
import app.chat.observers.MqttEventPayload
import app.chat.observers.RxEventBus
import com.bravatix.chat.mqttconnector.MqttClient
import com.bravatix.chat.mqttconnector.PostDataWrapper
import com.bravatix.location.service.ShareLocationService
import com.bravatix.models.ApiError
import com.bravatix.models.ILocationBody
import com.bravatix.models.toILocation
import com.bravatix.utils.AppLogger
import kotlinx.coroutines.flow.update

class LocationUploader(val location: Location, val locationService: ShareLocationService) {

    suspend fun upload() {
        val iLocation = location.toILocation(false)
        val repository = locationService.lazyLocationRepository.value
        // Stored before reading the unsent batch, so the current fix goes out together with any
        // earlier ones that failed.
        repository.insertOrUpdate(iLocation)
        val locations = repository.locationsNotYetSent()
        if (locations.isEmpty()) return
        try {
            val body = ILocationBody(locations)
            // MQTT is preferred when connected, and the API is used only otherwise.
            if (MqttClient.getInstance().isMqttConnected) {
                // When the stats are null they stay null and nothing is counted.
                ShareLocationService.debugExtra.update {
                    it?.copy(noOfMqttCalls = it.noOfMqttCalls + 1)
                }
                val params =
                    PostDataWrapper(body, PostDataWrapper.SubTopicType.LiveLocation, "POST")
                MqttClient.getInstance()
                    .publishData(params)

                // ask the location view to refetch its data
                val eventPayload = MqttEventPayload("location_view_fragment_v2")
                eventPayload.valueMap["refresh"] = "refresh_data"
                eventPayload.valueMap["is_hard_refetch"] = true
                eventPayload.valueMap["fetch_silently"] = false
                RxEventBus.postEvent(eventPayload)
                // Marked sent as soon as publishData returns, with no server response awaited.
                locationService.lazyLocationRepository.value.sentSuccessfully(locations)
                return
            }
            ShareLocationService.debugExtra.update {
                it?.copy(noOfApiCalls = it.noOfApiCalls + 1)
            }
            val response = locationService.apiClient.uploadLocation(body)

            // On failure or exception the locations stay unsent and are retried on the next
            // upload.
            if (response.isSuccessful) {
                // ask the location view to refetch its data
                val eventPayload = MqttEventPayload("location_view_fragment_v2")
                eventPayload.valueMap["refresh"] = "refresh_data"
                eventPayload.valueMap["is_hard_refetch"] = true
                eventPayload.valueMap["fetch_silently"] = false
                RxEventBus.postEvent(eventPayload)
                locationService.lazyLocationRepository.value.sentSuccessfully(locations)
            } else {
                val apiError = ApiError(response)
                AppLogger.logError(
                    "Api call failure, error code: " + apiError.errorCode + ", error: " + apiError.message
                )
            }
        } catch (e: Exception) {
            ErrorLogger.logException(e, "exception while uploading location to the server: ")
        }
    }
}
