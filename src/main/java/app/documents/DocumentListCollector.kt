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
        // Combined updates, skipping the first emission, then transformed and collected.
        val documentFlow = combine(
            viewModel.documentPages,
            viewModel.parentViewModel.eventFlow,
            DocumentPagesCombiner(viewModel, null)
        ).drop(1)
        kotlinx.coroutines.flow.h_2.w(documentFlow, DocumentPagesTransform(1, viewModel, null))
            .collectLatest(FolderFlowCollector(viewModel, null))
    }
}
