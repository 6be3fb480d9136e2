package app.support2;

import kotlin.reflect.KProperty;

/**
 * Setter is typed only as e; g narrows it to f_2.
 */
public interface h_2 extends KProperty {
    e getSetter();
}
