/*
 * Creates an instance of a class by reflectively calling a stored method on a stored receiver
 * object, with the class as the only argument. Interface and abstract types are rejected first
 * with UnsupportedOperationException.
 */
package app.gson.internal;

import com.google.gson.internal.UnsafeAllocator;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

public final class MethodInstanceAllocator extends UnsafeAllocator {
    public final Method method;
    public final Object instance;

    public MethodInstanceAllocator(Method method, Object instance) {
        this.method = method;
        this.instance = instance;
    }

    @Override
    public final Object newInstance(Class cls) throws IllegalAccessException, InvocationTargetException {
        // Interfaces and abstract classes have no instances.
        if (Modifier.isInterface(cls.getModifiers()) || Modifier.isAbstract(cls.getModifiers())) {
            throw new UnsupportedOperationException("Cannot allocate " + cls);
        }
        // An exception thrown by the invoked method reaches the caller wrapped in
        // InvocationTargetException.
        return method.invoke(instance, cls);
    }
}
