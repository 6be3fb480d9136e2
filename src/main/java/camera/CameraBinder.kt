package camera

/**
 * A camera binding step that takes the timestamp of a capture.
 */
fun interface CameraBinder {
    fun accept(value: Long)
}
