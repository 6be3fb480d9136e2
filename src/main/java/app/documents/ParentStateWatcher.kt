package app.documents

import documents.ChildFolderFragment
import app.intouch.callbacks.MultiFlowCollector

/**
 * Collects the parent view model's error flow with a [MultiFlowCollector].
 */
class ParentStateWatcher(private val fragment: ChildFolderFragment) {

    /**
     * Suspends while the flow is collected, until the caller is cancelled.
     */
    suspend fun watch() {
        fragment.parentViewModel.errorFlow.collect(MultiFlowCollector(fragment, 2))
    }
}
