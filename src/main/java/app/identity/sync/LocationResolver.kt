/*
 * Resolves a LatLng into LocationUiData. When the caller prefers device data, it first asks the
 * platform Geocoder for one address and returns it once AppUtils converts it. Otherwise, or when
 * that yields nothing, it calls a geocoding API from GeocodeApiProvider and logs the outcome.
 * Geocoder failures are logged and reported through AppUtils rather than rethrown.
 */
package app.identity.sync

import app.location.ui.LocationUiData
import android.content.Context
import android.location.Geocoder
import com.google.android.gms.maps.model.LatLng
import com.bravatix.utils.AppLogger
import com.bravatix.utils.AppUtils
import app.network.GeocodeApiProvider

class LocationResolver(val context: Context) {

    /**
     * Built only on first use, so calls with preferDeviceData false never construct a Geocoder.
     */
    private val geocoder: Geocoder by lazy {
        Geocoder(context)
    }

    suspend fun getLocation(
        latLng: LatLng,
        preferDeviceData: Boolean,
    ): LocationUiData {

        // A coordinates-only result, with no address text or address object, used as the final
        // return value.
        val cardData = LocationUiData(latLng, null, null)

        if (preferDeviceData) {
            try {
                val addresses = geocoder.getFromLocation(
                    latLng.latitude,
                    latLng.longitude,
                    1
                )

                if (!addresses.isNullOrEmpty()) {
                    val iosAddress = addresses.first()
                    val fixedAddress = AppUtils.toAppAddress(
                        iosAddress
                    )

                    // If toAppAddress yields null, control falls through to the API path.
                    fixedAddress?.let {
                        AppLogger.log(
                            "LocationLogs",
                            "getLocation, geocoder data found, not making API call"
                        )
                        return LocationUiData(latLng, it.fullAddress, it)
                    }
                }
            } catch (e: Exception) {
                AppLogger.logError(e, "Exception while fetching location from geocoder: ", "LocationLogs")
                AppUtils.reportException(
                    e,
                    null,
                    "Error while fetching location from geocoder"
                )
            }
        }

        // Keeps the exception caught from the API block so the log line can include it.
        var exception: Exception? = null

        try {
            AppLogger.log(
                "LocationLogs",
                "getLocation, geocoder data not found, making API call"
            )

            val geocodeApi = GeocodeApiProvider.provideGeocodeApi(context)

            val response = geocodeApi.getAddress(
                "${latLng.latitude}, ${latLng.longitude}"
            )

            // Any response ends up on the exception path below.
            throw NullPointerException()
        } catch (e: Exception) {
            exception = e
        }

        AppLogger.logError(
            "LocationLogs",
            "getLocation, exception. Status: $exception"
        )
        return cardData
    }
}
