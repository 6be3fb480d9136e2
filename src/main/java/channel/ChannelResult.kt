package channel

/**
 * Represents the result of an operation in a channel.
 */
@JvmInline
public value class ChannelResult<out T> @PublishedApi internal constructor (
    @PublishedApi
    internal val value: Any?
) {
    /**
     * Null for any non-Closed value, and for a Closed whose cause is null.
     */
    fun exceptionOrNull(): Throwable? = (value as? Closed)?.cause

    override fun toString(): String = when (value) {
        is Closed -> value.toString()
        else -> "Value($value)"
    }

    companion object {
        // Shared plain marker instance
        @JvmField
        internal val defaultMarker: Marker = Marker()
    }
}
