/*
 * Lock subclass whose a() always reports true and whose b() does nothing.
 */
package app.index.store;

import org.apache.lucene.store.Lock;

public final class NoopLock extends Lock {
    @Override
    public final boolean a() {
        return true;
    }

    @Override
    public final void b() {
    }

    @Override
    public final String toString() {
        return "NoLock";
    }
}
