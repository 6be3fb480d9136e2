package app.core

/**
 * Last read times by chat or topic id, kept in memory so that a later lookup does not read the
 * database again.
 */
object StaticCache {
    @JvmField
    val cache = HashMap<String, Any?>()
}
