package app.gson.internal;

import com.google.gson.internal.UnsafeAllocator;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Invokes a static method with a null receiver, passing the class and Object.class as its two
 * arguments.
 */
public final class StaticClassAllocator extends UnsafeAllocator {
    public final Method method;

    public StaticClassAllocator(Method method) {
        this.method = method;
    }

    @Override
    public final Object newInstance(Class cls) throws IllegalAccessException, InvocationTargetException {
        UnsafeAllocator.assertInstantiable(cls);
        return method.invoke(null, cls, Object.class);
    }
}
