/*
 * Holds one pin choice: a drawable id, an optional colour hex string and an optional emoji.
 */
package app.location.ui2

data class SelectedPin(
    val pinIcon: Int,
    val pinColorHexString: String?,
    val emoji: String?
)
