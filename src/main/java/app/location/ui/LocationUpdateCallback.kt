/*
 * One LocationCallback class serves four hosts, chosen by kind, and casts target to the matching
 * type. Kinds 0, 2 and the default act once and then unregister; kind 1 keeps running for the
 * sharing service, records each fix, and re-registers when the battery-aware request changes.
 */
package app.location.ui

import android.location.Location
import app.camera.ErrorResult
import app.location.LocationFragment
import app.location.sharing.ShareLocationUtils
import app.videocompression.ErrorLogger
import com.google.android.gms.location.LocationResult
import com.google.android.gms.maps.model.LatLng
import com.bravatix.activities.camera.InTouchCameraActivity
import com.bravatix.location.service.ShareLocationService
import kotlinx.coroutines.flow.update

class LocationUpdateCallback(val target: Any, val kind: Int) : com.google.android.gms.location.LocationCallback() {
    override fun onLocationResult(result: LocationResult) {
        when (kind) {
            // The first fix selects a point only if the camera was not centered yet, and it always
            // sets the camera target; the callback unregisters even when the result holds no fix.
            0 -> { val location=result.locations.firstOrNull(); val vm=target as LocationPickerViewModel; if (location!=null) { if (!vm.hasCenteredCamera) { vm.selectLocation(LatLng(location.latitude, location.longitude)) }; vm.setCameraTarget(location.latitude, location.longitude) }; vm.fusedLocationProviderClient.removeLocationUpdates(this) }
            1 -> {
                val service=target as ShareLocationService
                // The counter grows only when debugExtra holds a value; a null stays null.
                ShareLocationService.debugExtra.update { it?.copy(callbackCount = it.callbackCount + 1) }
                try {
                    val location=result.locations.firstOrNull()
                    if (location!=null) { service.lastLocation=location; ShareLocationService.recordLocation(service, location, true) }
                    val ns=ShareLocationUtils.createBatteryAwareRequest(service); val os=service.locationRequest
                    // Re-registers only when the freshly built request differs in interval or
                    // priority; otherwise the current registration stays.
                    if (ns.intervalMillis!=os.intervalMillis || ns.priority!=os.priority) { service.fusedLocationClient.removeLocationUpdates(this); service.locationRequest=ns; service.startLocationUpdates() }
                } catch (e: Exception) {
                    ErrorLogger.log(e, "FusedLocation: onLocationResult exception: ")
                }
                // Runs even after an exception: each result cancels the pending upload and
                // schedules it again initialDelayMs later.
                service.mainHandler.removeCallbacks(service.periodicUploadRunnable); service.mainHandler.postDelayed(service.periodicUploadRunnable, ShareLocationService.initialDelayMs)
            }
            // Unregisters only once a fix arrives, so an empty result keeps updates coming.
            2 -> { val location=result.locations.firstOrNull(); if (location!=null) { (target as LocationFragment).moveCameraTo(location.latitude, location.longitude); (target as LocationFragment).fusedLocationClient.removeLocationUpdates(this) } }
            else -> { val location=result.locations.firstOrNull(); val act=target as InTouchCameraActivity; if (location!=null) { act.fetchLocationData(location) } else { act.locationFlow.value = ErrorResult(Throwable("Location not found by fused location")) }; act.fusedLocationProviderClient.removeLocationUpdates(this) }
        }
    }
}
