/*
 * Stops all of the user's location shares for LocationSharingCancelDialog. run calls the API on
 * the IO dispatcher and updates local state on success; showResult then switches to the main
 * thread to toast any error and dismiss the dialog. The dialog supplies the API client, the DAO
 * and the error string, so it must still be attached when run is called.
 */
package app.dialogs

import android.widget.Toast
import app.chat.observers.MqttEventPayload
import app.chat.observers.RxEventBus
import app.videocompression.ErrorLogger
import com.bravatix.dialogs.LocationSharingCancelDialog
import com.bravatix.models.ApiError
import com.bravatix.utils.AppLogger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class StopLocationSharingCoroutine(private val dialog: LocationSharingCancelDialog) {

    suspend fun run() {
        withContext(Dispatchers.IO) {
            try {
                val apiError: ApiError?
                val response = dialog.apiClient.stopSharingLocationAll()
                // A non-successful response is logged with its message and code and becomes the
                // error shown to the user; no local state changes.
                if (!response.isSuccessful) {
                    val createApiError = ApiError(response)
                    AppLogger.log("api error while stop sharing location all: ${createApiError.getMessage()}, code: ${createApiError.getErrorCode()}")
                    apiError = createApiError
                }
                else {
                    // ask the location view to hard re-fetch its data
                    val event2 = MqttEventPayload("location_view_fragment_v2")
                    event2.valueMap.put("refresh", "refresh_data")
                    event2.valueMap.put("is_hard_refetch", true)
                    event2.valueMap.put("fetch_silently", false)
                    RxEventBus.postEvent(event2)

                    // update locally
                    val locationSharingDao = dialog.locationSharingDao
                    // All local shares are closed with the current time as their end timestamp.
                    val shareEndTimestamp = System.currentTimeMillis()
                    locationSharingDao.stopAllSharing(shareEndTimestamp)
                    apiError = null
                }
                showResult(apiError)
            } catch (e: Exception) {
                // Any exception gets a generic error message, so the user still sees a toast and
                // the dialog is dismissed.
                val apiError2 = ApiError(dialog.getString(R.string.error_stopping_all_location_shares))
                showResult(apiError2)
                ErrorLogger.logException(e, "Exception while stopping all location shares: ")
            }
        }
    }

    private suspend fun showResult(apiError: ApiError?) {
        withContext(Dispatchers.Main) {
            if (apiError != null) {
                Toast.makeText(dialog.requireContext(), apiError.getMessage(), Toast.LENGTH_SHORT).show()
            }
            dialog.dismiss()
        }
    }
}
