/*
 * Snapshot of picker state with read-only fields; the view model replaces it through copy inside
 * its StateFlow.
 */
package app.location.ui

import android.app.PendingIntent
import com.google.android.gms.maps.model.LatLng

data class UiState(val userMessage: String?, val locationPermissionGranted: Boolean, val gpsPermissionGranted: Boolean, val requestGpsPermission: PendingIntent?, val animateCameraTo: LatLng?, val requestLocationPermissions: Array<String>?, val selectedLocationData: LocationUiData?)
