package app.support2;

import kotlin.reflect.KDeclarationContainer;

/**
 * e takes any Object, including null, so implementers must accept every value.
 */
public interface c_2 extends KDeclarationContainer, b_2, d {
    String a();

    String b();

    boolean e(Object value);
}
