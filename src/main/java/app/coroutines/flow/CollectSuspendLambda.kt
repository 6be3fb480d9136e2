/*
 * Wraps a FlowCollector as a suspend function value: invoking it with a value emits that value to
 * the collector.
 */
package app.coroutines.flow

import kotlinx.coroutines.flow.FlowCollector

class CollectSuspendLambda(
    val collector: FlowCollector<Any?>
) : suspend (Any?) -> Unit {
    override suspend fun invoke(value: Any?) {
        collector.emit(value)
    }
}
