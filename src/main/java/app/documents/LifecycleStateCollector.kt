/*
 * Runs three concurrent collectors while the fragment is at least CREATED; repeatOnLifecycle
 * cancels them below that state and relaunches them later.
 */
package app.documents

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import kotlinx.coroutines.launch

internal suspend fun FolderFragment.collectLifecycleState() {
    repeatOnLifecycle(Lifecycle.State.CREATED) {
        launch { CollectFlowCoroutine(this@collectLifecycleState).invokeSuspend() }
        launch { collectViewModelState() }
        launch { UiStateCollector(this@collectLifecycleState).collect() }
    }
}
