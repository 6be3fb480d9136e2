package app.background.work

/**
 * The video compression picked for a document; value is what its compress_type stores.
 */
enum class CompressLevel(val value: Int) {
    BEST(4),
    HIGH(3),
    MEDIUM(2),
    LOW(1)
}
