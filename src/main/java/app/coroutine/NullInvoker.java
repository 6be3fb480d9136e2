package app.coroutine;

import functions.SuspendFunction3;

/** Ignores its arguments and always returns null. */
public final class NullInvoker implements SuspendFunction3 {

    /**
     * Stateless, so this one shared instance serves every caller.
     */
    public static final NullInvoker INSTANCE = new NullInvoker();

    @Override
    public final Object invoke(Object coroutine, Object payload, Object cause) {
        return null;
    }
}
