/*
 * Builds a coroutine block that collects the repository's sessions data flow with a
 * MultiFlowCollector.
 */
package firebase.sessions

import app.intouch.callbacks.MultiFlowCollector
import kotlinx.coroutines.CoroutineScope

internal fun collectSessionsJob(repository: SessionsRepository): suspend CoroutineScope.() -> Unit = {
    repository.sessionsDataFlow.collect(MultiFlowCollector(repository, 9))
}
