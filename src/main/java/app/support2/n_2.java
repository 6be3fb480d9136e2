package app.support2;

import kotlin.jvm.functions.Function1;

/**
 * One-argument form, returned by o_2.getGetter.
 */
public interface n_2 extends k_2, Function1 {
}
