package app.location

import com.bravatix.models.ILocationResponse

/**
 * LocationEvent that carries a location response as it arrived.
 */
data class LocationReceived(val location: ILocationResponse) : LocationEvent()
