package app.documents

import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.drop

class DocumentListCollector(
    private val viewModel: DocumentFolderViewModel
) {

    /**
     * combine waits until both flows have emitted. drop(1) then skips that first pairing, so only
     * later changes reach the transform.
     */
    suspend fun collect() {
        // Each later change of the search query or the sort order reloads the folder.
        val documentFlow = combine(
            viewModel.searchQuery,
            viewModel.sortOrder,
            { query, sortQuery -> query to sortQuery }
        ).drop(1)
        documentFlow
            .collectLatest { viewModel.reload(loading = true, refresh = false, clear = false, showAll = false) }
    }
}
