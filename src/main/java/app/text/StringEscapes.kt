/*
 * Quotes strings in JSON style. ESCAPE_STRINGS gives the escape sequence for each character code
 * below 93, or null when none is needed. appendQuoted wraps the value in double quotes, copies
 * unescaped runs in bulk, and substitutes any character that has an entry. ESCAPE_CODES flags the
 * same characters, storing 1 for control characters and the letter written after the backslash for
 * the named escapes.
 */
package app.text

val ESCAPE_STRINGS: Array<String?> =
    arrayOfNulls<String>(93).apply {
        for (c in 0..0x1f) {
            val c1 = c.toChar().hexDigit()
            val c2 = (c ushr 4).toChar().hexDigit()
            val c3 = (c ushr 8).toChar().hexDigit()
            val c4 = (c ushr 12).toChar().hexDigit()
            this[c] = "\\u$c4$c3$c2$c1"
        }
        this['"'.code] = "\\\""
        this['\\'.code] = "\\\\"
        this['\t'.code] = "\\t"
        this['\b'.code] = "\\b"
        this['\n'.code] = "\\n"
        this['\r'.code] = "\\r"
        this[12] = "\\f"
    }

val ESCAPE_CODES: ByteArray = ByteArray(93).apply {
    for (c in 0..0x1f) this[c] = 1
    this['"'.code] = '"'.code.toByte()
    this['\\'.code] = '\\'.code.toByte()
    this['\t'.code] = 't'.code.toByte()
    this['\b'.code] = 'b'.code.toByte()
    this['\n'.code] = 'n'.code.toByte()
    this['\r'.code] = 'r'.code.toByte()
    this[12] = 'f'.code.toByte()
}

fun StringBuilder.appendQuoted(value: String) {
    append('"')
    var lastPosition = 0
    for (currentPosition in value.indices) {
        val escape =
            if (value[currentPosition].code < ESCAPE_STRINGS.size) {
                ESCAPE_STRINGS[value[currentPosition].code]
            } else null

        if (escape != null) {
            // Flush the segment we've accumulated without escaping
            append(value, lastPosition, currentPosition)
            append(escape) // Append escaped sequence
            lastPosition = currentPosition + 1
        }
    }
    // Check if we need to do a final flush and avoid it if we don't
    if (lastPosition != 0) {
        append(value, lastPosition, value.length)
    } else append(value)
    append('"')
}

private fun Char.hexDigit(): Char {
    val digit = this.toInt() and 0xf
    // Digits 10 to 15 map to the lowercase letters a to f.
    val digitChar = if (digit < 10) '0'.code + digit else 'a'.code + digit - 0xa
    return digitChar.toChar()
}
