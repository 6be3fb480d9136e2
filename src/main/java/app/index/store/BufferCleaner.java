/*
 * Reflectively calls the buffer's public "cleaner" method, then calls "clean" on whatever that
 * returns. As a PrivilegedExceptionAction it can be passed to AccessController.doPrivileged, and
 * run always returns null.
 */
package app.index.store;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.ByteBuffer;
import java.security.PrivilegedExceptionAction;

public final class BufferCleaner implements PrivilegedExceptionAction {
    public final ByteBuffer buffer;

    public BufferCleaner(final ByteBuffer _buffer) {
        buffer = _buffer;
    }

    @Override
    public final Object run() throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        final Method             method   = buffer.getClass().getMethod("cleaner");
        method.setAccessible(true);        
        final Object             cleaner  = method.invoke(buffer);
        
        // A null cleaner is skipped, so such buffers pass through without error.
        if (cleaner != null) {
            cleaner.getClass().getMethod("clean").invoke(cleaner);
        }
        return null;
    }
}
