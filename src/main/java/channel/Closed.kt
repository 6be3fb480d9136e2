/*
 * Marks a closed channel with an optional cause; equality and hashing use only that cause.
 */
package channel

internal class Closed(
    @JvmField
    val cause: Throwable?
) : Marker() {
    override fun equals(other: Any?): Boolean = other is Closed && cause == other.cause
    override fun hashCode(): Int = cause.hashCode()
    override fun toString(): String = "Closed($cause)"
}
