package app.location.ui

import com.bravatix.location.LocationPickerActivity
import com.google.android.gms.maps.GoogleMap

/**
 * Camera listener of the location picker (kind 3): when the map stops moving, the place under the
 * map's centre becomes the selected location and its address is looked up.
 */
class PickerActivityListener(val activity: LocationPickerActivity, val kind: Int) : GoogleMap.OnCameraIdleListener {
    override fun onCameraIdle() {
        val map = activity.map ?: return
        activity.viewModel.selectLocation(map.cameraPosition.target)
    }
}
