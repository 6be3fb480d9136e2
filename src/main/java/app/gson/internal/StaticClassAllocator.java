/*
 * Creates instances by invoking a stored static method with the target class and Object.class as
 * its two arguments. Interfaces and abstract classes are rejected first with
 * UnsupportedOperationException.
 */
package app.gson.internal;

import com.google.gson.internal.UnsafeAllocator;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

public final class StaticClassAllocator extends UnsafeAllocator {
    public final Method method;

    public StaticClassAllocator(Method method) {
        this.method = method;
    }

    @Override
    public final Object newInstance(Class cls) throws IllegalAccessException, InvocationTargetException {
        // Interfaces and abstract classes have no instances.
        if (Modifier.isInterface(cls.getModifiers()) || Modifier.isAbstract(cls.getModifiers())) {
            throw new UnsupportedOperationException("Cannot allocate " + cls);
        }
        // The receiver is null because the method is invoked as a static one.
        return method.invoke(null, cls, Object.class);
    }
}
