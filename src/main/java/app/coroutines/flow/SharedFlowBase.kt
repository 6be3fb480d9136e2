/*
 * Keeps a growable array of slots behind this object's lock, counts those in use, and can publish
 * that count through a SharedCounter. allocateSlot reserves a slot and freeSlot releases one, so
 * each allocation needs exactly one matching free for size to stay correct. Subclasses supply the
 * initial array and the slot objects. The search treats isSatisfied returning true as taking a
 * slot, and createResumers yields the continuations to wake when a slot is released. Counter
 * updates and resumes both run after the lock is released.
 */
package app.coroutines.flow

import kotlinx.coroutines.channels.BufferOverflow
import kotlin.coroutines.resume

abstract class SharedFlowBase {
    // total number of allocated slots (under this lock)
    @JvmField
    var size = 0

    // allocated slots array (under this lock)
    @JvmField
    var slots: Array<ResumeStrategy?>? = null

    // next index hint to optimize slot search (under this lock)
    @JvmField
    var nextSlotIndex = 0

    // flow of the allocated slot count, created on first request (under this lock)
    @JvmField
    var subscriptionCount: SharedCounter? = null

    fun getSubscriptionCount(): SharedCounter = synchronized(this) {
        // Created on first request and seeded with the current size. Replay 1 keeps only the
        // latest count.
        subscriptionCount ?: SharedCounter(1, Int.MAX_VALUE, BufferOverflow.DROP_OLDEST).also {
            it.b(size)
            subscriptionCount = it
        }
    }

    abstract fun createSlot(): ResumeStrategy

    abstract fun createSlots(): Array<ResumeStrategy?>

    fun allocateSlot(): ResumeStrategy {
        val snapshot: SharedCounter?
        val slot: ResumeStrategy = synchronized(this) {
            val curSlots = slots
            val slots: Array<ResumeStrategy?> = when {
                curSlots == null -> createSlots().also { slots = it }
                // A full array doubles. For example, with length 2 and size 2 it becomes length 4,
                // and the new entries stay null until createSlot fills them.
                size >= curSlots.size -> curSlots.copyOf(2 * curSlots.size).also { slots = it }
                else -> curSlots
            }

            var index = nextSlotIndex
            var slot: ResumeStrategy
            // Searches round-robin from the hint, wrapping to 0 at the end. It stops only at a
            // slot whose isSatisfied returns true, and the hint is then left just past that slot.
            while (true) {
                slot = slots[index] ?: createSlot().also { slots[index] = it }
                index++
                if (index >= slots.size) index = 0
                if (slot.isSatisfied(this)) break
            }

            nextSlotIndex = index
            size++
            snapshot = subscriptionCount
            slot
        }
        // Runs outside this lock, so the counter's own lock is never taken while this one is held.
        snapshot?.adjustValue(1)
        return slot
    }

    fun freeSlot(slot: ResumeStrategy) {
        val wasCount: SharedCounter?
        val emitters = synchronized(this) {
            size--
            wasCount = subscriptionCount
            if (size == 0) nextSlotIndex = 0
            // Continuations are gathered under the lock but resumed after it, and null entries are
            // skipped.
            slot.createResumers(this)
        }
        for (continuation in emitters) {
            continuation?.resume(Unit)
        }
        wasCount?.adjustValue(-1)
    }
}
