/*
 * Wraps an r_2 as a P_2 and prints the wrapper class name and the value.
 */
package app.meta

import B8.P_2
import H8.r_2

class JavaElementWrapper(
    val javaElement: r_2
) : P_2 {
    override fun toString(): String {
        return JavaElementWrapper::class.java.name + ": " + javaElement
    }
}
