package app.support2;

import kotlin.jvm.functions.Function2;
import kotlin.reflect.KProperty;

/**
 * Callable with two arguments; the getter type p_2 matches that arity.
 */
public interface q extends KProperty, Function2 {
    p_2 getGetter();
}
