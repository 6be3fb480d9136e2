/*
 * Drives a map location picker: it checks device location settings on creation, reads the last
 * known location once both permission flags allow it, and resolves a chosen point into location
 * data off the main thread. State lives in two StateFlows exposed as LiveData: a UiState and a
 * separate selected point that the map reads to place its marker. Callback and listener classes
 * hold this view model and write back into these flows, and onCleared cancels the pending lookup
 * and unregisters the update callback.
 */
package app.location.ui

import android.annotation.SuppressLint
import android.content.res.Resources
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import app.location.sharing.ShareLocationUtils
import app.identity.sync.LocationResolver
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationSettingsRequest
import com.google.android.gms.location.SettingsClient
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.maps.model.LatLng
import com.bravatix.utils.AppLogger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class LocationPickerViewModel(val fusedLocationProviderClient: FusedLocationProviderClient, val settingsClient: SettingsClient, val resources: Resources, val locationRepository: LocationResolver) : ViewModel() {
    val LOG_TAG="LocationPickerLogs"
    val locationSettingsRequest = LocationSettingsRequest.Builder().addAllLocationRequests(mutableListOf<LocationRequest>().apply { add(ShareLocationUtils.createDefaultRequest()) }).setAlwaysShow(true).setNeedBle(false).build()
    val locationCallback = LocationUpdateCallback(this, 0)
    var locationJob: Job?=null
    var hasCenteredCamera=false
    /**
     * Both permission flags start true, so the UI treats location as available until a settings
     * failure or a setter clears them.
     */
    val mutableUiState=kotlinx.coroutines.flow.MutableStateFlow(UiState(null,true,true,null,null,null,null))
    val uiState: LiveData<UiState> = mutableUiState.asLiveData()
    val mutableAnimateCameraTo=kotlinx.coroutines.flow.MutableStateFlow<LatLng?>(null)
    val animateCameraTo: LiveData<LatLng?> = mutableAnimateCameraTo.asLiveData()
    var canFetchLastLocation=true
    init { checkLocationSettings() }
    /**
     * Each call cancels the previous lookup, so only the newest point's result reaches
     * selectedLocationData; the marker point is published before the lookup starts.
     */
    fun selectLocation(latLng: LatLng) { mutableAnimateCameraTo.value = latLng; locationJob?.cancel(null); locationJob=viewModelScope.launch(Dispatchers.IO) { val locationData=locationRepository.getLocation(latLng, true); mutableUiState.update { it.copy(selectedLocationData=locationData) } } }
    fun setCameraTarget(latitude: Double, longitude: Double) { mutableUiState.update { it.copy(animateCameraTo=LatLng(latitude, longitude)) } }
    @SuppressLint("MissingPermission")
    fun fetchLastLocation() {
        if (mutableUiState.value.locationPermissionGranted && mutableUiState.value.gpsPermissionGranted) {
            // One-shot guard: the flag is cleared before the request is made, so later calls
            // return early unless something sets it back to true, even when the request threw.
            if (!canFetchLastLocation) {
                return
            }
            canFetchLastLocation = false
            try {
                fusedLocationProviderClient.lastLocation.addOnSuccessListener(LocationCallback(this, 0))
            } catch (e: Exception) {
                AppLogger.log(LOG_TAG, "exception while getting last location: $e")
            }
        }
    }
    /**
     * Runs from init; success goes to a LocationCallback built with kind 1, and failure goes to
     * the settings failure listener, which can store a resolution intent in the UI state.
     */
    fun checkLocationSettings() { settingsClient.checkLocationSettings(locationSettingsRequest).addOnSuccessListener(LocationCallback(this, 1)).addOnFailureListener(LocationSettingsFailureListener(this, 0)) }
    fun setGpsPermissionGranted(granted: Boolean) { mutableUiState.update { it.copy(gpsPermissionGranted=granted) } }
    fun setLocationPermissionGranted(granted: Boolean) { mutableUiState.update { it.copy(locationPermissionGranted=granted) } }
    /**
     * Unregisters the kind 0 callback, which otherwise removes itself only after its first result.
     */
    override fun onCleared() { super.onCleared(); locationJob?.cancel(null); fusedLocationProviderClient.removeLocationUpdates(locationCallback) }
}
