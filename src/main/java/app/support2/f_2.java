package app.support2;

import kotlin.jvm.functions.Function2;

/**
 * Joins e with two-argument Function2.
 */
public interface f_2 extends e, Function2 {
}
