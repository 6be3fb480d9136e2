package app.support2;

import kotlin.jvm.functions.Function0;

/**
 * Zero-argument form, returned by m_2.getGetter.
 */
public interface l_2 extends k_2, Function0 {
}
