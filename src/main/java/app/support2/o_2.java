package app.support2;

import kotlin.jvm.functions.Function1;
import kotlin.reflect.KProperty;

/**
 * get and getDelegate both take the same single receiver that Function1 invocation supplies.
 */
public interface o_2 extends KProperty, Function1 {
    Object get(Object receiver);

    Object getDelegate(Object receiver);

    n_2 getGetter();
}
