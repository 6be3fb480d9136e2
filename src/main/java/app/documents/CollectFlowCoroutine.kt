/*
 * Collects the fragment's view-model event flow into a MultiFlowCollector, suspending until that
 * flow ends or is cancelled.
 */
package app.documents

import app.intouch.callbacks.MultiFlowCollector

public class CollectFlowCoroutine(
    val fragment: FolderFragment
) {
    suspend fun invokeSuspend() {
        val viewModel1 = fragment.viewModel
        viewModel1.eventFlow.collect(MultiFlowCollector(fragment, 3))
    }
}
