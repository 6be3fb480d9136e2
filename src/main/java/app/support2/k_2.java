package app.support2;

import kotlin.reflect.KFunction;

/**
 * Common base for l_2, n_2 and p_2, which add zero, one and two arguments respectively.
 */
public interface k_2 extends KFunction {
}
