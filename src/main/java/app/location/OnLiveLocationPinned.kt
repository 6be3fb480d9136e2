/*
 * An event carrying the location reported as live-pinned. Data class equality compares by that
 * location.
 */
package app.location

import com.bravatix.models.ILocationResponse

data class OnLiveLocationPinned(val location: ILocationResponse) : LocationEvent()
