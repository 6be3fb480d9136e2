/*
 * Callable that returns null on every call, for places that need a task with a Void result.
 */
package vision.internal;

import com.google.android.gms.common.internal.n_2;

import java.util.concurrent.Callable;

public final class NullResultCallable implements Callable<Void> {

    public static final NullResultCallable instance = new NullResultCallable();

    @Override
    public final Void call() {
        n_2 logger = DetectorWrapper.logger;
        return null;
    }
}
