/*
 * Runs one LocationFragment action per click, picked by the mode given at construction. Mode 5 and
 * the default mode both run a location-settings check first. Success starts sharing or requests
 * the last location. Failure goes to LocationMapCallbacks mode 5 or 12, and completion to mode 6
 * or 13. Mode 0 asks for a data reload by posting an event on RxEventBus instead of calling the
 * fragment.
 */
package app.location

import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import app.chat.observers.MqttEventPayload
import app.chat.observers.RxEventBus
import app.location.sharing.ShareLocationUtils
import com.google.android.gms.tasks.Task
import com.bravatix.R
import com.bravatix.utils.AppUtils

/**
 * handle click events of views
 */
class LocationViewClickListener(val fragment: LocationFragment, val mode: Int): View.OnClickListener {
    override fun onClick(v: View?) {

        when (mode) {
            1 -> {
                // lastLocation is cleared before refreshMarkers, so the redraw leaves out the
                // selected location.
                fragment.lastLocation = null
                fragment.refreshMarkers()
                fragment.hideBottomContainer()
            }
            2 -> {
                fragment.openInMaps()
            }
            3 -> {
                fragment.lastLocation = null
                fragment.refreshMarkers()
                fragment.hideBottomContainer()
            }
            4 -> {
                ShareLocationUtils.startLocationService(fragment.requireContext())
            }
            5 -> {
                AppUtils.onViewClick(v)
                @Suppress("UNCHECKED_CAST")
                val task = fragment.settingsClient.checkLocationSettings(fragment.locationSettingsRequest) as Task<Any>
                task.addOnSuccessListener {
                    fragment.startSharingLocation()
                }
                    .addOnFailureListener(LocationMapCallbacks(fragment, 5))
                    .addOnCompleteListener(LocationMapCallbacks(fragment, 6))
            }
            6 -> {
                AppUtils.onViewClick(v)
                // contact may be null, and then a null user_iuid is passed to stopSharingLocation.
                LocationFragment.stopSharingLocation(fragment, fragment.contact?.user_iuid)
            }
            0 -> {
               // Disabling the button first stops further taps from posting more refresh events
               // while the rotation runs.
               fragment.btnRefresh.isClickable = false
               val rotateAnimation: Animation = AnimationUtils.loadAnimation(fragment.requireContext(), R.anim.rotate_complete)
               fragment.btnRefresh.startAnimation(rotateAnimation)
               val mqttEventPayload = MqttEventPayload("location_view_fragment_v2")
               mqttEventPayload.valueMap["refresh"] = "refresh_data"
               mqttEventPayload.valueMap["is_hard_refetch"] = true
               mqttEventPayload.valueMap["fetch_silently"] = false
               RxEventBus.postEvent(mqttEventPayload)
            }
            else -> {
                AppUtils.onViewClick(v)
                // autoZoomEnabled is set before the settings check, so it already holds when
                // requestLastLocation runs on success.
                fragment.autoZoomEnabled = true
                @Suppress("UNCHECKED_CAST")
                val task = fragment.settingsClient.checkLocationSettings(fragment.locationSettingsRequest) as Task<Any>
                task.addOnSuccessListener {
                    fragment.requestLastLocation()
                }
                    .addOnFailureListener(LocationMapCallbacks(fragment, 12))
                    .addOnCompleteListener(LocationMapCallbacks(fragment, 13))
            }
        }
    }
}
