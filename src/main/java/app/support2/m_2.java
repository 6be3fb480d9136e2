package app.support2;

import kotlin.jvm.functions.Function0;
import kotlin.reflect.KProperty;

/**
 * Callable with no arguments; its getter, l_2, is zero-argument too.
 */
public interface m_2 extends KProperty, Function0 {
    l_2 getGetter();
}
