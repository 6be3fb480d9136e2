/*
 * An event carrying the location whose pin is to be deleted. As a data class, two events with
 * equal locations are equal.
 */
package app.location

import com.bravatix.models.ILocationResponse

data class OnDeletePin(val location: ILocationResponse) : LocationEvent()
