/*
 * Dismisses the snack bar on every snackbar event, cancelling earlier handling still running.
 */
package app.feed

import kotlinx.coroutines.flow.collectLatest

internal suspend fun HomeFragment.showSnackbarFromViewModel() {
    mViewModel.snackbarEvents.collectLatest { dismissSnackbar() }
}
