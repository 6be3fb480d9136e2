package common

/**
 * A key with the value that goes with it.
 */
data class KeyValuePair<K, V>(val key: K, val value: V)
