/*
 * An event carrying a location and its current pin label. Equality compares both fields.
 */
package app.location

import com.bravatix.models.ILocationResponse

data class OnEditPin(
    val location: ILocationResponse,
    val currentLabel: String,
) : LocationEvent()
