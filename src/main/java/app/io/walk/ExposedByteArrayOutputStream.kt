/*
 * Byte output stream that hands out its internal buffer without copying.
 */
package app.io.walk

import java.io.ByteArrayOutputStream

class ExposedByteArrayOutputStream(initialSize: Int) : ByteArrayOutputStream(initialSize) {
    fun getBuffer(): ByteArray = buf
}
