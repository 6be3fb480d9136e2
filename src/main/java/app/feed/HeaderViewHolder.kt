/*
 * Flow-builder block that emits the list it was given as one value.
 */
package app.feed

import kotlinx.coroutines.flow.FlowCollector

class HeaderViewHolder(private val list: List<Any?>) : suspend (FlowCollector<Any?>) -> Unit {
    override suspend fun invoke(flowCollector: FlowCollector<Any?>) {
        flowCollector.emit(list)
    }
}
