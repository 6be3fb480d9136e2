/*
 * Redraws the owner's UI for each header state, dropping superseded updates.
 */
package app.feed

import kotlinx.coroutines.flow.collectLatest

suspend fun collectState(owner: HomeFragment) {
    owner.mViewModel.headerState.collectLatest {
        owner.setupUIState(it)
    }
}
