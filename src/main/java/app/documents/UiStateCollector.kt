/*
 * Renders the move bar from every emission of the view model's moveState, null included.
 */
package app.documents

import kotlinx.coroutines.flow.collectLatest

class UiStateCollector(private val fragment: FolderFragment) {

    suspend fun collect() {
        fragment.viewModel
            .let { viewModel ->
                viewModel.moveState.collectLatest { state ->
                    MoveBarRenderer(state, fragment).render()
                }
            }
    }

}
