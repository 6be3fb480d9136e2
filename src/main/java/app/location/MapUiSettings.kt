package app.location

import com.google.android.gms.maps.GoogleMap

/**
 * The map screens show the map's own zoom controls (they move them into place afterwards) and
 * hide its toolbar.
 */
fun GoogleMap.configureUi() {
    uiSettings.isZoomControlsEnabled = true
    uiSettings.isMapToolbarEnabled = false
}
