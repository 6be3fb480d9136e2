/*
 * Runs one LocationMapFragment2 action per click, picked by the mode given at construction, so one
 * class can serve several buttons. Mode 0 checks location settings first: on success it requests
 * location permission, and on failure LocationPermissionCallback in mode 2 turns the error into a
 * resolution dialog or a toast. Modes 1 to 3 call the fragment directly, and any other mode closes
 * the activity.
 */
package app.location

import android.view.View
import com.bravatix.utils.AppUtils

/**
 * OnClickListener for the child views of the fragment.
 * It handles the click events for the buttons in the layout.
 */
class LocationClickListener(
    val fragment: LocationMapFragment2,
    val mode: Int
) : View.OnClickListener {

    override fun onClick(v: View?) {
        when (mode) {
            1 -> {
                fragment.playVideo()
            }
            2 -> {
                fragment.refreshLocationData()
            }
            3 -> {
                fragment.playIntroVideo()
            }
            0 -> {
                AppUtils.onViewClick(v)
                fragment.settingsClient.checkLocationSettings(fragment.locationSettingsRequest)
                    .addOnSuccessListener {
                        fragment.requestLocationPermission()
                    }
                    .addOnFailureListener(
                        LocationPermissionCallback(fragment, 2)
                    )
            }
            else -> {
                fragment.closeActivity()
            }
        }
    }
}
