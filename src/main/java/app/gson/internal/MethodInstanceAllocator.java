package app.gson.internal;

import com.google.gson.internal.UnsafeAllocator;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Creates objects by invoking method on instance with the class as its only argument. Reflection
 * exceptions propagate to the caller.
 */
public final class MethodInstanceAllocator extends UnsafeAllocator {
    public final Method method;
    public final Object instance;

    public MethodInstanceAllocator(Method method, Object instance) {
        this.method = method;
        this.instance = instance;
    }

    @Override
    public final Object newInstance(Class cls) throws IllegalAccessException, InvocationTargetException {
        UnsafeAllocator.assertInstantiable(cls);
        return method.invoke(instance, cls);
    }
}
