/*
 * Holds settings and marker objects for the semaphore code: two integers obtained through
 * LiveDataObserver.intProperty from named properties when the class loads, and four
 * LoadContactTask markers created once in the static block.
 */
package app.concurrency.semaphore;

import util.heap.LiveDataObserver;
import util.heap.LoadContactTask;

public abstract class SemaphoreConstants {
    
    /**
     * Capacity of every SemaphoreSegment's slot array and the value its getSegmentSize returns;
     * fixed once read.
     */
    public static final int segmentSize = LiveDataObserver.intProperty
            (
                    "kotlinx.coroutines.semaphore.segmentSize",
                    16,
                    0,
                    0,
                    12
            );
    
    public static final int maxSpinCycles = LiveDataObserver
                                                    .intProperty
                                                            (
                                                                    "kotlinx.coroutines.semaphore.maxSpinCycles",
                                                                    100,
                                                                    0,
                                                                    0,
                                                                    12
                                                            );
    
    public static final LoadContactTask permit;
    public static final LoadContactTask taken;
    public static final LoadContactTask broken;
    public static final LoadContactTask cancelled;
    
    static {
        permit = new LoadContactTask("PERMIT");
        taken = new LoadContactTask("TAKEN");
        broken = new LoadContactTask("BROKEN");
        cancelled = new LoadContactTask("CANCELLED");
    }
    
}
