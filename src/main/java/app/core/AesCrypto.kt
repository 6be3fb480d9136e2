package app.core

/**
 * The app's AES helper for values it keeps hidden. The key is not part of these sources, so
 * nothing is encrypted or decoded here: both calls answer null, and callers leave the value out.
 */
object AesCrypto {

    @JvmStatic
    fun encrypt(value: String): String? = null

    @JvmStatic
    fun decrypt(value: String): String? = null
}
