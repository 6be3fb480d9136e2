/*
 * Stand-in for the Facebook SDK's work queue: runs the added tasks one after another on a
 * background thread.
 */
package work;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class WorkQueue {
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    public void addTask(Runnable task) {
        executor.execute(task);
    }
}
