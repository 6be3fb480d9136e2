package app.tour


/**
 * Told when a coach mark is dismissed; byUser is true when the user tapped it away.
 */
fun interface CoachMarkListener {
    fun onHidden(overlay: HighlightOverlay, byUser: Boolean)
}
