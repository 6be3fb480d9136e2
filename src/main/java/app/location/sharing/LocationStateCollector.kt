package app.location.sharing

import app.location.ui.LocationFlows
import com.bravatix.location.service.ShareLocationService
import kotlinx.coroutines.flow.collectLatest

class LocationStateCollector(val locationService: ShareLocationService) {

    /**
     * collectLatest cancels the handler for the previous state when a new one arrives. This
     * suspends until the flow ends or the caller is cancelled.
     */
    suspend fun collect() = LocationFlows.isSharingFlow.collectLatest(locationCollector(locationService))
}

/**
 * The service's notification follows the sharing state: it is built again, expanded while the
 * device shares, and the state is kept as the last expanded flag for later rebuilds.
 */
fun locationCollector(service: ShareLocationService): suspend (Boolean) -> Unit = { sharing ->
    LocationFlows.LAST_NOTIFY_EXPANDED.value = sharing
    service.startForegroundNotification(sharing)
}
