/*
 * Creates pool threads with sequential names built from a fixed prefix, the factory's name and a
 * per-factory counter. Each thread is a DispatchThread given this factory, the task and that name.
 * The handler is always ThrowableStrategy.DEFAULT, and the daemon flag is stored as given.
 */
package app.worker;

import java.util.concurrent.ThreadFactory;

public final class NamedThreadFactory implements ThreadFactory {

    public final String name;
    public final ThrowableStrategy exceptionHandler;
    public final boolean daemon;

    /**
     * Counts threads made so far; it is only read and advanced inside the synchronized newThread,
     * so two threads never get the same number.
     */
    public int threadCount;

    public NamedThreadFactory(String name, boolean daemon) {
        ThrowableStrategy strategy = ThrowableStrategy.DEFAULT;
        this.name = name;
        this.exceptionHandler = strategy;
        this.daemon = daemon;
    }

    @Override
    public final synchronized Thread newThread(Runnable r) {
        // Numbering starts at 0, so the first thread's name ends in "-thread-0".
        String threadCountSuffix = "-thread-" + threadCount;
        String newThreadName = "glide-" + name + threadCountSuffix;
        Thread result = new DispatchThread(this, r, newThreadName);
        threadCount++;
        return result;
    }

}
