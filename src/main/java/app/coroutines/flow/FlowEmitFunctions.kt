/*
 * Recasts the emit reference to the JVM shape of a suspend function: collector, value, then the
 * Continuation. The Any? result follows the suspend calling convention rather than always being
 * Unit.
 */
package app.coroutines.flow

import kotlinx.coroutines.flow.FlowCollector
import kotlin.coroutines.Continuation

object FlowEmitFunctions {
    @Suppress("UNCHECKED_CAST")
    val emitFunction: Function3<FlowCollector<Any?>, Any?, Continuation<Unit>, Any?> =
        EmitFunctionReference.reference as Function3<FlowCollector<Any?>, Any?, Continuation<Unit>, Any?>
}
