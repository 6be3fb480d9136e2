/*
 * Handles a failed location settings check by marking GPS unavailable and re-reading the location
 * permission. Kind 0 then stores either the resolution intent the UI can launch or a formatted
 * error message, and other kinds only log the failure.
 */
package app.location.ui

import com.google.android.gms.common.api.ApiException
import com.google.android.gms.common.api.ResolvableApiException
import com.google.android.gms.location.LocationSettingsStatusCodes
import com.google.android.gms.tasks.OnFailureListener
import com.bravatix.utils.AppLogger
import com.bravatix.utils.AppUtils2
import kotlinx.coroutines.flow.update
import net.BravaTix.BravaTix
import net.BravaTix.R

class LocationSettingsFailureListener(val viewModel: LocationPickerViewModel, val kind: Int) : OnFailureListener {
    override fun onFailure(exception: Exception) {
        // Both branches expect an ApiException, and they make three separate state updates, so
        // observers can see the permission flags change before the intent or message arrives.
        when (kind) {
            // RESOLUTION_REQUIRED: the settings can be fixed through the resolution intent
            0 -> { val hasPermission=AppUtils2.hasLocationPermission(BravaTix.instance); viewModel.setGpsPermissionGranted(false); viewModel.setLocationPermissionGranted(hasPermission); val apiException=exception as ApiException; viewModel.mutableUiState.update { if (apiException.statusCode==LocationSettingsStatusCodes.RESOLUTION_REQUIRED) it.copy(requestGpsPermission=(apiException as ResolvableApiException).resolution) else it.copy(userMessage=viewModel.resources.getString(R.string.loc_settings_error, apiException.statusCode.toString())) } }
            else -> { val hasPermission=AppUtils2.hasLocationPermission(BravaTix.instance); viewModel.setGpsPermissionGranted(false); viewModel.setLocationPermissionGranted(hasPermission); val apiException=exception as ApiException; AppLogger.log(viewModel.LOG_TAG, "checkLocationSettings exception: ${exception.message}"+", code: ${apiException.statusCode}") }
        }
    }
}
