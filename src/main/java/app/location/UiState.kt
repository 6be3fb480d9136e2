/*
 * Immutable screen state. The defaults describe a screen that is not loading and has no location
 * data yet.
 */
package app.location

import app.location.ui.LocationUiData

data class UiState(
    val isLoading: Boolean = false,
    val locationData: LocationUiData? = null,
)
