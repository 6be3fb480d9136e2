/*
 * Turns a device Location into an ILocationResponse: the helper resolves a label and address for
 * its coordinates, optional readings are copied only where the Location reports them, and the
 * result is stored on the activity and emitted as SuccessResult. Any exception from lookup or
 * building ends as an ErrorResult on the same flow.
 */
package app.camera

import android.location.Location
import android.os.Build
import com.google.android.gms.maps.model.LatLng
import com.bravatix.activities.camera.InTouchCameraActivity
import com.bravatix.models.ILocationResponse
import com.bravatix.models.LocationUi
import com.bravatix.utils.AppLogger

/**
 * Resolves the address of [location] and publishes the result to the activity's location flow.
 */
suspend fun loadLocationData(activity: InTouchCameraActivity, location: Location) {
    try {
        // Latitude and longitude in the response come from the helper's result, not directly from
        // location.
        val locationUiData = activity.locationHelper.value.getLocation(
            LatLng(location.latitude, location.longitude),
            preferDeviceData = true)

        val newLocationUi = LocationUi(
            null,
            locationUiData.locationLabel,
            null,
            null
        )

        val iLocationResponse = ILocationResponse(
            null,
            1,
            "location",
            locationUiData.latLng.latitude,
            locationUiData.latLng.longitude,
            if (location.hasAccuracy()) {
                location.accuracy
            } else {
                null
            },
            if (location.hasAltitude()) {
                location.altitude
            } else {
                null
            },
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                if (location.hasVerticalAccuracy()) {
                    location.verticalAccuracyMeters
                } else {
                    null
                }
            } else {
                null
            },
            if (location.hasSpeed()) {
                location.speed
            } else {
                null
            },
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                if (location.hasSpeedAccuracy()) {
                    location.speedAccuracyMetersPerSecond
                } else {
                    null
                }
            } else {
                null
            },
            if (location.hasBearing()) {
                location.bearing
            } else {
                null
            },
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                if (location.hasBearingAccuracy()) {
                    location.bearingAccuracyDegrees
                } else {
                    null
                }
            } else {
                null
            },
            location.isFromMockProvider,
            location.time,
            location.provider,
            null,
            newLocationUi,
            locationUiData.address,
            null,
            null
        )
        // Set before emitting so a collector reacting to SuccessResult and a later confirm both
        // see the same response.
        activity.currentLocation = iLocationResponse
        activity.locationFlow.value = SuccessResult(locationUiData = iLocationResponse)
    } catch (e: Exception) {
        // On failure currentLocation keeps its previous value; only the flow switches to
        // ErrorResult.
        AppLogger.logError("InTouchCameraLogs", "getLocationDataFromLatLng(2): $e")
        activity.locationFlow.value = ErrorResult(throwable = e)
    }
}
