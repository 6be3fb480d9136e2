/*
 * Failure state set on the location flow, holding the cause.
 */
package app.camera

data class ErrorResult(val throwable: Throwable?): LogFormatter() {
    override fun toString(): String = "Error(throwable=$throwable)"
}
