package router

import java.net.URI
import java.net.URLDecoder

/**
 * A deep link split into scheme, host, path and query. Unlike android.net.Uri it parses without
 * the Android framework, for any scheme.
 */
class Uri2 private constructor(
    @JvmField val scheme: String,
    @JvmField val host: String,
    @JvmField val path: String,
    /** Query names and values, alternating: "a=1&b=2" gives [a, 1, b, 2]; null without a query. */
    @JvmField val queries: List<String?>?,
    private val text: String
) {
    override fun toString(): String = text

    companion object {
        /**
         * Null when the text is not an absolute uri.
         */
        @JvmStatic
        fun parse(uri: String): Uri2? {
            val parsed = try {
                URI(uri)
            } catch (e: Exception) {
                return null
            }
            val scheme = parsed.scheme ?: return null
            val queries = parsed.rawQuery?.split('&')?.filter { it.isNotEmpty() }?.flatMap {
                val separator = it.indexOf('=')
                if (separator < 0) listOf(decode(it), null)
                else listOf(decode(it.substring(0, separator)), decode(it.substring(separator + 1)))
            }
            return Uri2(scheme, parsed.host ?: parsed.rawAuthority ?: "", parsed.rawPath ?: "", queries, uri)
        }

        private fun decode(text: String): String = URLDecoder.decode(text, "UTF-8")
    }
}
