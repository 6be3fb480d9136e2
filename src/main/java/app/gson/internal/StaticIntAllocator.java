package app.gson.internal;

import com.google.gson.internal.UnsafeAllocator;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Invokes a static method with a null receiver, passing the class and typeTag as its two
 * arguments.
 */
public final class StaticIntAllocator extends UnsafeAllocator {
    public final Method method;
    public final int typeTag;

    public StaticIntAllocator(Method method, int typeTag) {
        this.method = method;
        this.typeTag = typeTag;
    }

    @Override
    public final Object newInstance(Class cls) throws IllegalAccessException, InvocationTargetException {
        UnsafeAllocator.assertInstantiable(cls);
        return method.invoke(null, cls, typeTag);
    }
}
