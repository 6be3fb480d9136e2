/*
 * Re-renders the folder header with a new FolderStackRenderer on every folder stack emission.
 */
package app.documents

import kotlinx.coroutines.flow.collectLatest

class FolderStackLauncher(private val fragment: FolderFragment) {

    suspend fun launch() {
        fragment.viewModel.folderStackFlow.collectLatest { stack ->
            FolderStackRenderer(fragment).render(stack)
        }
    }
}
