/*
 * Holds FlowCollector.emit as a suspend function value that takes the collector first, then the
 * value.
 */
package app.coroutines.flow

import kotlinx.coroutines.flow.FlowCollector

object EmitFunctionReference {
    // Unbound reference to FlowCollector.emit
    val reference: suspend (FlowCollector<Any?>, Any?) -> Unit = FlowCollector<Any?>::emit
}
