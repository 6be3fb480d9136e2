/*
 * A BaseClientListener segment holding segmentSize atomic slots. Cancelling a slot overwrites it
 * with the shared CANCELLED marker and then calls onSlotCancelled.
 */
package app.concurrency.semaphore;

import context.ContextHolder;

import util.heap.BaseClientListener;
import util.heap.LoadContactTask;

import java.util.concurrent.atomic.AtomicReferenceArray;

public final class SemaphoreSegment extends BaseClientListener {
    
    public final AtomicReferenceArray slots = new AtomicReferenceArray<>(SemaphoreConstants.segmentSize);
    
    @Override
    public final int getSegmentSize() {
        return SemaphoreConstants.segmentSize;
    }
    
    @Override
    public final void markCancelled(int index, ContextHolder context) {
        LoadContactTask task = SemaphoreConstants.cancelled;
        
        // A plain set, not a compare-and-set, so whatever the slot held is replaced.
        this.slots.set(index, task);

        // Called only after the marker is stored, so the slot already reads CANCELLED at that
        // point.
        this.onSlotCancelled();
    }
    
    @Override
    public final String toString() {

        return "SemaphoreSegment[id=" + this.id + ", hashCode=" + this.hashCode() + ']';
    }
    
    public SemaphoreSegment(long id, SemaphoreSegment prev, int pointers) {

        super(id, prev, pointers);
    }
    
}
