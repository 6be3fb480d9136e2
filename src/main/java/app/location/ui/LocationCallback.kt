package app.location.ui

import android.annotation.SuppressLint
import android.location.Location
import android.os.Looper
import app.location.sharing.ShareLocationUtils
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.tasks.OnSuccessListener

/**
 * Kind 0: the last known location; without one, a one-shot update request is made (its callback
 * removes itself). Kind 1: the location settings are satisfied, so GPS counts as granted and the
 * last location is fetched.
 */
class LocationCallback(val viewModel: LocationPickerViewModel, val kind: Int) : OnSuccessListener<Any?> {
    @SuppressLint("MissingPermission")
    override fun onSuccess(result: Any?) {
        when (kind) {
            0 -> { val location=result as Location?; if (location!=null) { if (!viewModel.hasCenteredCamera) { viewModel.selectLocation(LatLng(location.latitude, location.longitude)) }; viewModel.setCameraTarget(location.latitude, location.longitude) } else { viewModel.fusedLocationProviderClient.requestLocationUpdates(ShareLocationUtils.createDefaultRequest(), viewModel.locationCallback, Looper.getMainLooper()) } }
            else -> { viewModel.setGpsPermissionGranted(true); viewModel.fetchLastLocation() }
        }
    }
}
