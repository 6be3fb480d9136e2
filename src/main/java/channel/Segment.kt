/*
 * Holds a fixed block of channel slots as a linked heap segment, keeping each slot's element and
 * atomic state side by side in one array. Cancellation comes through cancelSlot, whose index also
 * encodes which side was cancelled. The state is swapped to an interrupted marker by
 * compare-and-set, then the element is cleared and the slot released. For a cancelled sender, the
 * lost element also goes to the channel's undelivered-element handler.
 */
package channel

import kotlin.coroutines.CoroutineContext
import java.util.concurrent.atomic.AtomicReferenceArray
import kotlinx.coroutines.z0_2
import util.HeapSegment
import util.StateSymbol
import util.callUndeliveredElement

internal class Segment(
    id: Long,
    prev: Segment?,
    @JvmField
    val channel: Channel?,
    pointers: Int
) : HeapSegment<Segment>(id, prev, pointers) {
    override val maxSegmentSize: Int = SEGMENT_SIZE

    // Each slot takes two cells: the element, then its state
    @JvmField
    val slots: AtomicReferenceArray<Any?> = AtomicReferenceArray(SEGMENT_SIZE * 2)

    override fun cancelSlot(index: Int, context: CoroutineContext) {
        // Indices at or above SEGMENT_SIZE mean a sender was cancelled; if SEGMENT_SIZE were 32,
        // index 35 would be a sender on slot 3.
        val isSender: Boolean = index >= SEGMENT_SIZE
        val index2: Int = if (isSender) index - SEGMENT_SIZE else index
        // The element is read before the state loop, so the handler still gets it after the cell
        // is cleared.
        val element = getElement(index2)
        while (true) {
            // Only a lost compare-and-set or a resume in progress makes the loop repeat; every
            // other state returns or throws.
            return when (val state = getState(index2)) {
                is z0_2 -> {
                    // Compare-and-set lets a concurrent resumer that changed the state first win;
                    // on failure the state is read again.
                    if (casState(index2, state, if (isSender) INTERRUPTED_SEND else INTERRUPTED_RCV)) {
                        setElement(index2, null)
                        // Passing !isSender means only a receiver's cancellation reports the slot
                        // to the channel before the segment counts it released.
                        releaseSlot(index2, !isSender)
                        if (isSender) channel!!.onUndeliveredElement?.let { callUndeliveredElement(it, element, context) }
                        return
                    } else continue // re-read the state
                }
                is Waiter -> {
                    if (casState(index2, state, if (isSender) INTERRUPTED_SEND else INTERRUPTED_RCV)) {
                        setElement(index2, null)
                        releaseSlot(index2, !isSender)
                        if (isSender) channel!!.onUndeliveredElement?.let { callUndeliveredElement(it, element, context) }
                        return
                    } else continue // re-read the state
                }
                // The slot was already interrupted, so it is not released again; only the element
                // is cleared and, for a sender, handed on.
                INTERRUPTED_SEND, INTERRUPTED_RCV -> {
                    setElement(index2, null)
                    if (isSender) channel!!.onUndeliveredElement?.let { callUndeliveredElement(it, element, context) }
                    return
                }
                // Another party is moving this slot's state, so spin until it settles.
                RESUMING_BY_RCV, RESUMING_BY_EB -> continue
                POISONED, DONE_RCV -> return
                CHANNEL_CLOSED -> return // this segment has been removed, ignore
                else -> throw IllegalStateException("unexpected state: $state")
            }
        }
    }

    private fun getElement(i: Int): Any? = slots[i * 2]
    fun setElement(i: Int, value: Any?) { slots[i * 2] = value }
    fun getState(i: Int): Any? = slots[i * 2 + 1]
    fun setState(i: Int, value: StateSymbol?) {
        slots[i * 2 + 1] = value
    }

    fun casState(i: Int, from: Any?, to: Any?): Boolean = slots.compareAndSet(i * 2 + 1, from, to)

    /**
     * The channel gets the global cell number id * SEGMENT_SIZE + index; with a size of 32,
     * segment 2 slot 5 gives 69.
     */
    fun releaseSlot(index: Int, removeSegmentIfAllSlotsReleased: Boolean) {
        if (removeSegmentIfAllSlotsReleased) {
            channel!!.onReceiveSlotReleased(id * SEGMENT_SIZE + index)
        }
        onSlotReleased()
    }
}
