/*
 * Copies a GIF's bytes into a new file and stores it as gifFile for rotateGif. Any failure,
 * including a detached fragment, is only logged.
 */
package app.fullscreen

import com.bumptech.glide.load.resource.gif.GifDrawable
import com.bravatix.utils.AppConstants
import com.bravatix.utils.AppUtils2
import java.io.FileOutputStream
import java.nio.ByteBuffer

suspend fun FullScreenImageFragment.saveGif(gifSource: GifDrawable) {
    try {
        val readOnlyGifBuffer = gifSource.buffer.asReadOnlyBuffer()
        // throws if the fragment is no longer attached
        requireContext()
        val file = AppUtils2.createFile(AppConstants.FILE_LOCATION, "gif")
        val stream = FileOutputStream(file)
        val bytes = ByteArray(readOnlyGifBuffer.capacity())
        (readOnlyGifBuffer.duplicate().clear() as ByteBuffer).get(bytes)
        stream.use { it.write(bytes, 0, bytes.size) }
        gifFile = file
    } catch (e: Exception) {
        com.bravatix.utils.AppLogger.logError("Error while saving GIF bytes to a file: " + e.message)
    }
}
