/*
 * An event carrying the location whose pin is to be moved. Data class equality compares by that
 * location.
 */
package app.location

import com.bravatix.models.ILocationResponse

data class OnMovePin(val location: ILocationResponse) : LocationEvent()
