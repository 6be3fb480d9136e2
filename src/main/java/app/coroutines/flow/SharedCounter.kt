package app.coroutines.flow

import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.SharedFlowImpl
import kotlinx.coroutines.flow.StateFlow

/**
 * Shared flow whose current value is an integer counter, adjusted by [adjustValue].
 */
class SharedCounter(replay: Int, bufferCapacity: Int, onBufferOverflow: BufferOverflow) :
    SharedFlowImpl<Int>(replay, bufferCapacity, onBufferOverflow), StateFlow<Int> {

    // latest element of the ring buffer
    override val value: Int
        get() = synchronized(this) {
            // Masking with h.size - 1 wraps correctly only when h.size is a power of two. An index
            // sum of 9 with size 8 gives slot 1.
            val h = this.h!!
            (h[(v + (n() + x - v).toInt() - 1).toInt() and (h.size - 1)] as Number).toInt()
        }

    /**
     * Reading value and passing value + i to b under one lock stops two concurrent adjustments
     * from starting from the same old value.
     */
    fun adjustValue(i: Int) {
        synchronized(this) {
            b(value + i)
        }
    }
}
