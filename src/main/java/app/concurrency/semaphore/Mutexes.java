/*
 * Provides a shared NO_OWNER marker and createMutex, which builds a new DocumentPresenter passing
 * false.
 */
package app.concurrency.semaphore;

import util.heap.LoadContactTask;

public abstract class Mutexes {

    public static final LoadContactTask noOwner = new LoadContactTask("NO_OWNER");

    /**
     * Creates a new [DocumentPresenter] instance.
     */
    public static DocumentPresenter createMutex() {
        return (new DocumentPresenter(false));
    }
}
