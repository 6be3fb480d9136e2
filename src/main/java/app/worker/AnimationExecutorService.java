/*
 * Builds an executor for animation work and exposes it as an ExecutorService that passes every
 * call straight to a wrapped ThreadPoolExecutor. The static create method picks the thread limit
 * from the shared poolSize, then wires a priority queue and a NamedThreadFactory for daemon
 * threads named with "animation" into a pool with zero core threads. Every other method forwards
 * to the wrapped executor, so shutdown, submission and termination behave exactly as that pool's
 * do.
 */
package app.worker;

import java.util.Collection;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public final class AnimationExecutorService implements ExecutorService {
    /**
     * Ten seconds, so 10000 ms; because the core size is 0, this applies to every pool thread, and
     * a thread idle this long ends.
     */
    public static final long keepAliveMillis = TimeUnit.SECONDS.toMillis(10);

    public final ExecutorService executor;

    public AnimationExecutorService(ThreadPoolExecutor executor) {
        this.executor = executor;
    }

    /**
     * Shared by every call to create; 0 means not yet set, so the first create fills it in, and a
     * nonzero value set before that is kept as is.
     */
    public static volatile int poolSize;

    public static AnimationExecutorService create() {
        if (poolSize == 0) {
            // Capped at 4: a device reporting 8 processors gets 4, one reporting 2 gets 2.
            poolSize = Math.min(4, Runtime.getRuntime().availableProcessors());
        }
        // The pool's thread limit is taken from poolSize: 4 gives 2 threads, and 2 or 3 give 1.
        int maximumPoolSize = poolSize >= 4 ? 2 : 1;
        TimeUnit milliseconds = TimeUnit.MILLISECONDS;
        // The queue is unbounded and orders waiting tasks by priority rather than by arrival.
        PriorityBlockingQueue<Runnable> priorityBlockingQueue = new PriorityBlockingQueue<>();
        NamedThreadFactory namedThreadFactory = new NamedThreadFactory("animation", true);
        long keepAlive = keepAliveMillis;
        ThreadPoolExecutor threadPoolExecutor =
                new ThreadPoolExecutor(0, maximumPoolSize, keepAlive, milliseconds, priorityBlockingQueue, namedThreadFactory);
        return new AnimationExecutorService(threadPoolExecutor);
    }

    /**
     * Every override below passes its arguments unchanged to the wrapped executor and returns its
     * result.
     */
    @Override
    public boolean awaitTermination(long timeout, TimeUnit timeUnit) throws InterruptedException {
        return executor.awaitTermination(timeout, timeUnit);
    }

    @Override
    public void execute(Runnable command) { executor.execute(command); }

    @Override
    public List invokeAll(Collection tasks) throws InterruptedException {
        return executor.invokeAll(tasks);
    }

    @Override
    public Object invokeAny(Collection tasks) throws InterruptedException, ExecutionException {
        return executor.invokeAny(tasks);
    }

    @Override
    public boolean isShutdown() { return executor.isShutdown(); }

    @Override
    public boolean isTerminated() { return executor.isTerminated(); }

    @Override
    public void shutdown() { executor.shutdown(); }

    @Override
    public List shutdownNow() { return executor.shutdownNow(); }

    @Override
    public Future submit(Runnable task) { return executor.submit(task); }

    @Override
    public String toString() { return executor.toString(); }

    @Override
    public List invokeAll(Collection tasks, long timeout, TimeUnit unit) throws InterruptedException{
        return executor.invokeAll(tasks, timeout, unit);
    }

    @Override
    public Object invokeAny(Collection tasks, long timeout, TimeUnit unit) throws InterruptedException,
            ExecutionException, TimeoutException {
        return executor.invokeAny(tasks, timeout, unit);
    }

    @Override
    public Future submit(Runnable runnable, Object obj) { return executor.submit(runnable, obj); }

    @Override
    public Future submit(Callable task) { return executor.submit(task); }

}
