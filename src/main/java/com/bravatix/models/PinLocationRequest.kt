/*
 * Request body carrying the ILocationResponse values to pin.
 */
package com.bravatix.models

data class PinLocationRequest(
    val locations: List<ILocationResponse>
)
