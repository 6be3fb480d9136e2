package app.location.sharing

import app.location.ui.LocationFlows
import com.bravatix.location.service.ShareLocationService
import kotlinx.coroutines.flow.collectLatest

class LocationStateCollector(val locationService: ShareLocationService) {

    /**
     * collectLatest cancels the handler for the previous state when a new one arrives. This
     * suspends until the flow ends or the caller is cancelled.
     */
    suspend fun collect() = LocationFlows.locationSharingState.collectLatest(locationCollector(locationService))
}
