/*
 * An allocator whose newInstance always throws UnsupportedOperationException naming the requested
 * class.
 */
package app.gson.internal;

import com.google.gson.internal.UnsafeAllocator;

public final class UnsupportedAllocator extends UnsafeAllocator {
    @Override
    public final Object newInstance(Class cls) {
        throw new UnsupportedOperationException("Cannot allocate " + cls);
    }
}
