package app.result

/**
 * What the share screen shows: Loading, the cards to share (Success), or an error.
 */
sealed class ShareState {
    object Loading : ShareState()
}
