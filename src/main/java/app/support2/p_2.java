package app.support2;

import kotlin.jvm.functions.Function2;

/**
 * Two-argument form, returned by q.getGetter.
 */
public interface p_2 extends k_2, Function2 {
}
