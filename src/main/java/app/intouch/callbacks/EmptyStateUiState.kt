package app.intouch.callbacks

/** What the home list's empty view shows: nothing to show yet, or a list that lags behind. */
sealed class EmptyStateUiState

object EmptyStateVisibleState : EmptyStateUiState()

object EmptyStateHiddenState : EmptyStateUiState()
