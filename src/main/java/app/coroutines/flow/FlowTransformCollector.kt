/*
 * Puts three collector behaviours in one class, selected by kind, and the untyped fields hold
 * different objects for each kind. Kind 0 passes every value, with the stored objects and a
 * CollectSuspendLambda, to BaseChatViewHolder.withContextUndispatched. Kind 1 lets a value through
 * only when its key differs from the last one passed. Any other kind drops values until a
 * predicate first returns false. Kinds 1 and above keep their state in the Ref objects passed in,
 * not in this instance.
 */
package app.coroutines.flow

import c8.h_2
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.flow.FlowCollector

class FlowTransformCollector(
    initialSource: Any?,
    onCompletion: Any?,
    error: Any?,
    kind: Int
) : FlowCollector<Any?> {
    /**
     * Roles by kind. For 0: source is the h_2, previous is I9.a_2.m of it, and downstream is the
     * lambda. For 1: source holds key selector b and equivalence c, previous is the last key, and
     * downstream is the collector. Otherwise: source is the flag, previous is the collector, and
     * downstream is the predicate.
     */
    val source: Any?
    val previous: Any?
    val downstream: Any?
    val kind: Int

    /**
     * Always builds kind 0, with g1 wrapped so each value ends up in g1.emit.
     */
    constructor(g1: FlowCollector<Any?>, b: h_2) : this(
        b,
        I9.a_2.m(b),
        CollectSuspendLambda(g1),
        0
    )

    init {
        this.kind = kind
        this.source = initialSource
        this.previous = onCompletion
        this.downstream = error
    }

    @Suppress("UNCHECKED_CAST")
    override suspend fun emit(value: Any?) {
        when (kind) {
            // emit within the stored context
            0 -> {
                val c = source as h_2
                val d = downstream as CollectSuspendLambda
                BaseChatViewHolder.withContextUndispatched(c, value, previous, d)
            }
            // pass the value on only when its key differs from the previous key
            1 -> {
                source as kotlinx.coroutines.flow.e<*>
                val invoke = (source.b as Function1<Any?, Any?>).invoke(value)
                val ref = previous as Ref.ObjectRef<Any?>
                // NO_VALUE means no key has been seen yet, so the first value always passes. For
                // example, keys 1, 1, 2 emit the first and third values.
                if (ref.element === BaseChatViewHolder.NO_VALUE) {
                    ref.element = invoke
                } else {
                    // An equal key returns without emitting, and the stored key stays the same.
                    val equals = (source.c as Function2<Any?, Any?, Any?>).invoke(ref.element, invoke) as Boolean
                    if (!equals) {
                        ref.element = invoke
                    } else return
                }
                (downstream as FlowCollector<Any?>).emit(value)
            }
            // skip values while the predicate holds, then pass everything on
            else -> {
                val matched = source as Ref.BooleanRef
                // Once the flag is set, the predicate is never called again. For example, with x <
                // 3 on 1, 2, 5, 1, the values 5 and 1 are emitted.
                if (matched.element) {
                    (previous as FlowCollector<Any?>).emit(value)
                } else if (!(downstream as suspend (Any?) -> Boolean).invoke(value)) {
                    matched.element = true
                    (previous as FlowCollector<Any?>).emit(value)
                }
            }
        }
    }
}
