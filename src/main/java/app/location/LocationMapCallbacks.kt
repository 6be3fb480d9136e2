/*
 * Bundles LocationFragment's callbacks for settings failures, task completion, activity results,
 * map long-press, marker clicks and camera idle into one class. The constructor's mode picks the
 * branch for failures and activity results. A location-settings Task started by
 * LocationViewClickListener reports failure here: the compass is hidden, and a resolvable error
 * either shows the rationale dialog or stores the resolution on the fragment. The Task's
 * completion rechecks permission in every mode. Activity results carry the flow on by requesting
 * permissions, redrawing and zooming markers, or starting a pending share. The map listeners
 * change fragment state such as lastLocation, lastIuid and locationSubscription, then call
 * refreshMarkers so the map shows it.
 */
package app.location

import com.google.android.gms.common.api.Status
import com.google.android.gms.common.api.ResolvableApiException
import android.Manifest
import android.app.Activity
import android.graphics.Point
import android.os.Bundle
import android.os.RemoteException
import android.text.Html
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import app.attachment.DialogDismissListener
import app.videocompression.ErrorLogger
import app.deeplink.DeepLinkFunction
import app.location.ui2.LocationBottomSheet
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.internal.maps.zzc
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.Task
import com.bravatix.R
import com.bravatix.models.ILocationResponse
import com.bravatix.utils.AppLogger
import com.bravatix.utils.AppUtils
import com.bravatix.utils.GsonProvider
import kotlinx.coroutines.flow.update

/**
 * Handles map related stuff for the fragment.
 */
class LocationMapCallbacks(val fragment: LocationFragment, val mode: Int): ActivityResultCallback<Any>,
    OnFailureListener, OnCompleteListener<Any>, GoogleMap.OnMapLongClickListener, GoogleMap.OnMarkerClickListener,
    GoogleMap.OnCameraIdleListener {

    /**
     * Every branch first hides the compass through compassVisibleFlow. Mode 5 is the failure
     * listener of the share-location tap and mode 7 only logs. Any other mode, such as 12 from the
     * locate-me tap, takes the else branch.
     */
    override fun onFailure(e: Exception) {
        // Handle various failure conditions based on the mode.
        when (mode) {
            5 -> {
                fragment.compassVisibleFlow.update { false }
                try {
                    // A non-ApiException exception makes this cast throw, and the catch turns it into the
                    // generic error toast.
                    val exception = e as ApiException
                    // The status code picks the reaction, and codes without a branch fall back to
                    // the app_status_error text with the number filled in. For example, code 17
                    // shows that string with "17".
                    when (val statusCode = exception.statusCode) {
                        6 -> {
                            // Resolution required, show permission rationale dialog. The sharing
                            // the tap asked for waits for location (and its permission).
                            fragment.isPermissionPending = true
                            // The Status is built with code 6 and the exception's resolution. If
                            // the exception is not a ResolvableApiException, that resolution is
                            // null, and the rationale is still shown with a Status holding no
                            // resolution.
                            fragment.showLocationRationale(DeepLinkFunction(4, Status(6, null, (exception as? ResolvableApiException)?.resolution), fragment))
                        }
                        8502 -> {
                            AppUtils.showToast("Location settings are inadequate and cannot be fixed here, please navigate to settings and enable location there.")
                        }
                        15 -> {
                            AppUtils.showToast("Timeout")
                        }
                        21 -> {
                            AppUtils.showToast("Reconnection timed out during update")
                        }
                        22 -> {
                            AppUtils.showToast("Reconnection timed out")
                        }
                        else -> {
                            AppUtils.showToast(fragment.getString(R.string.app_status_error, statusCode.toString()))
                        }
                    }
                } catch (t: Exception) {
                    // Handle exceptions gracefully
                    AppLogger.error("error while processing onFailureListener of permission container onClick, error: ${t.message}")
                    AppUtils.showToast(fragment.getString(R.string.something_went_wrong))
                }
            }
            7 -> {
                fragment.compassVisibleFlow.update { false }
                // In mode 7 the user sees nothing; the exception only goes to ErrorLogger with a
                // prefix.
                ErrorLogger.log(e, "location settings exception: ")
            }
            else -> {
                fragment.compassVisibleFlow.update { false }
                try {
                    val exception = e as ApiException
                    when (val statusCode = exception.statusCode) {
                        6 -> {
                            (exception as? ResolvableApiException)?.resolution?.let {
                                // This runs only when the exception is resolvable, so a plain
                                // code-6 ApiException ends silently with no toast. The resolution
                                // is stored on fragment.pendingIntent before the rationale dialog
                                // is shown.
                                fragment.pendingIntent = it
                                fragment.showLocationRationale(DeepLinkFunction(5, fragment, it))
                            }
                        }
                        8502 -> {
                            AppUtils.showToast("Location settings are inadequate and cannot be fixed here, please navigate to settings and enable location there.")
                        }
                        15 -> {
                            AppUtils.showToast("Timeout")
                        }
                        21 -> {
                            AppUtils.showToast("Reconnection timed out during update")
                        }
                        22 -> {
                            AppUtils.showToast("Reconnection timed out")
                        }
                        else -> {
                            AppUtils.showToast(fragment.getString(R.string.app_status_error, statusCode.toString()))
                        }
                    }
                } catch (t: Exception) {
                    // Handle exceptions gracefully
                    AppLogger.error("error while process settingclient's onFailureListener, error: ${t.message}")
                    AppUtils.showToast(fragment.getString(R.string.something_went_wrong))
                }
            }
        }
    }

    /**
     * Because this is registered with addOnCompleteListener, it runs after the settings Task
     * finishes, whether the Task succeeded or failed and whatever the mode. The Boolean returned
     * by checkLocationPermission is not used.
     */
    override fun onComplete(task: Task<Any>) {
        // Re-check the location permission once the settings check completes.
        fragment.checkLocationPermission()
    }

    override fun onMapLongClick(latLng: LatLng) {
        // Handle map click events. Update marker position if can write and not refreshing.
        if (fragment.canWrite) {
            // Without write access a long-press does nothing. With a selected location and no
            // refresh running, copy keeps every other field and replaces only lat and lon. For
            // example, a long-press at 48.2, 16.4 moves the pin there and shows the move controls.
            // During a refresh the press is ignored.
            fragment.lastLocation?.let { oldValue ->
                if (!fragment.isRefreshing) {
                    fragment.lastLocation = oldValue.copy(
                        lat = latLng.latitude,
                        lon = latLng.longitude
                    )
                    fragment.showMoveLocationControls(true)
                    fragment.refreshMarkers()
                }
            } ?: run {
                // With no selected location there is nothing to move, so the markers are only
                // redrawn and the bottom container is hidden.
                fragment.refreshMarkers()
                fragment.hideBottomContainer()
            }
        }
    }

    /**
     * The cast of result depends on mode. Mode 0 expects the Map<String, Boolean> of permission
     * name to granted, and every other mode expects an ActivityResult. A result of another type
     * throws ClassCastException.
     */
    override fun onActivityResult(result: Any) {
        // Handle activity results based on the mode.
        when (mode) {
            0 -> {
                @Suppress("UNCHECKED_CAST")
                result as Map<String, Boolean>
                LocationFragment.onPermissionResult(fragment, result)
            }
            1 -> {
                result as ActivityResult
                // The result code is not checked here. Markers are refreshed and zoomed only if
                // location permission is already held.
                if (fragment.checkLocationPermission()) {
                    fragment.refreshMarkers()
                    fragment.zoomToMarkers()
                }
            }
            2 -> {
                // On RESULT_OK the compass is shown before permission is checked; any other result
                // code hides it.
                if ((result as ActivityResult).resultCode == Activity.RESULT_OK) {
                    fragment.compassVisibleFlow.update { true }
                    if (!fragment.checkLocationPermission()) {
                        // Coarse and fine location are requested together. Their answer comes back
                        // through requestPermissionsLauncher, so a pending share is not started in
                        // this branch.
                        fragment.requestPermissionsLauncher.launch(
                            arrayOf(
                                Manifest.permission.ACCESS_COARSE_LOCATION,
                                Manifest.permission.ACCESS_FINE_LOCATION
                            )
                        )
                    } else {
                        fragment.refreshMarkers()
                        fragment.zoomToMarkers()
                        // isPermissionPending is set by onFailure in mode 5 when the share tap hit
                        // a resolvable settings error. It is cleared right after
                        // startSharingLocation, so that share starts once.
                        if (fragment.isPermissionPending) {
                            fragment.startSharingLocation()
                            fragment.isPermissionPending = false
                        }
                    }
                } else {
                    fragment.compassVisibleFlow.update { false }
                }
            }
            3 -> {
                // In mode 3, any result other than RESULT_OK is ignored.
                if ((result as ActivityResult).resultCode == Activity.RESULT_OK) {
                    fragment.requestLocationPermission()
                }
            }
            else -> {
                // Permission is rechecked first, whatever the result. On RESULT_OK the compass
                // shows and permission is requested. Otherwise the compass hides and an alert
                // explains why location is needed, and its OK button opens the location settings
                // through launchLocationSettings.
                val activityResult = result as ActivityResult
                fragment.checkLocationPermission()
                if (activityResult.resultCode == Activity.RESULT_OK) {
                    fragment.compassVisibleFlow.update { true }
                    fragment.requestLocationPermission()
                } else {
                    fragment.compassVisibleFlow.update { false }
                    AppUtils.showAlertDialog(
                        fragment.requireContext(),
                        fragment.getString(R.string.location_required),
                        Html.fromHtml(fragment.getString(R.string.rationale_for_location_permission)),
                        fragment.getString(R.string.ok_text),
                        { dialog, _ -> LocationFragment.launchLocationSettings(fragment, dialog) },
                        fragment.getString(R.string.cancel),
                        DialogDismissListener(28),
                        true,
                        null,
                        true
                    )
                }
            }
        }
    }

    override fun onMarkerClick(marker: Marker): Boolean {
        // Handle marker click. Highlight marker and show bottom sheet if necessary.
        if (fragment.lastLocation == null && fragment.locationSubscription?.isVisible != true) {
            // A click is acted on only when lastLocation is null and no location sheet is visible.
            // In every other case it is swallowed, because the method still returns true.
            when (val obj = marker.tag) {
                is ILocationResponse -> {
                    // The clicked location's iuid is stored before refreshMarkers, so the redraw
                    // already sees the new selection.
                    fragment.lastIuid = LocationMarkers.getLocationIuid(obj)
                    fragment.refreshMarkers()
                    fragment.mapController?.let { mapController ->
                        // The map's projection converts between map positions and screen points.
                        val projection = mapController.projection
                        // Convert the marker position to a screen point.
                        val point = projection.toScreenLocation(marker.position)

                        // Get the screen dimensions
                        val displayMetrics = fragment.resources.displayMetrics
                        val screenWidth = displayMetrics.widthPixels
                        val screenHeight = displayMetrics.heightPixels

                        // Calculate the central quadrant of the screen
                        val minX = 0.25 * screenWidth
                        // The central region is the middle half of each axis. On a 1080 x 2000 px
                        // screen, x must lie in 270..810 and y in 500..1500. A marker at (100,
                        // 900) falls outside, so the camera moves.
                        val maxX = 0.75 * screenWidth
                        val minY = 0.25 * screenHeight
                        val maxY = 0.75 * screenHeight

                        // Check if the marker point is not in the central quadrant
                        if (point.x.toDouble() !in minX..maxX || point.y.toDouble() !in minY..maxY) {
                            // Only y shifts, by 64 dp converted to pixels. The camera then centers
                            // on a point below the marker, so the marker ends up horizontally
                            // centered and 64 dp above the screen center.
                            point.y += AppUtils.dpToPx(64, fragment.requireContext())
                            // Convert the shifted screen point back to a map position.
                            val newLatLng = projection.fromScreenLocation(point)
                            // newLatLng pans with an animation and keeps the current zoom.
                            mapController.animateCamera(CameraUpdateFactory.newLatLng(newLatLng))
                        }
                    }
                    var isSheetVisible = false
                    if (fragment.locationSubscription?.isVisible == true) {
                        isSheetVisible = true
                    }
                    if (!isSheetVisible) {
                        // Action buttons are allowed when the location's entity was created by the
                        // current user or the fragment can write. A null entity counts as not by
                        // the current user.
                        val canShowActionButtons = obj.entity?.isByCurrentUser() == true || fragment.canWrite
                        val locationBottomSheet = LocationBottomSheet()
                        val args = Bundle().apply {
                            // The sheet gets the whole location as Gson JSON in its arguments
                            // Bundle, not as an object reference.
                            putString("key_location_json", GsonProvider.gson.toJson(obj))
                            putBoolean("key_can_write", canShowActionButtons)
                            putBoolean("key_show_address", true)
                        }
                        locationBottomSheet.arguments = args
                        locationBottomSheet.show(fragment.childFragmentManager, "location_bottom_sheet")
                        // Storing the sheet in locationSubscription makes later marker clicks see
                        // a visible sheet and skip this whole branch while it is showing.
                        fragment.locationSubscription = locationBottomSheet
                    }
                }
                else -> {
                    // Handle cases when ILocationResponse is not found in the marker's tag.
                    AppLogger.error("highlightMarkerAndShowBottomSheet: ILocationResponse not found in marker tag")
                }
            }
        }
        // The click is handled here, so the map does not also move to the marker.
        return true
    }

    /**
     * Mode 11: the map came to rest. While a pin is being moved, its save and discard controls
     * show.
     */
    override fun onCameraIdle() {
        if (fragment.isMovingPin) {
            fragment.showMoveLocationControls(true)
        }
    }
}
