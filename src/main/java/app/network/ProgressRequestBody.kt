package app.network

import app.progress.ProgressCallback
import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody
import okio.BufferedSink
import java.io.File
import java.io.FileInputStream

/**
 * The body of a file upload: streams the file and reports the share sent so far, in percent.
 */
class ProgressRequestBody(
    private val file: File,
    private val mimeType: String,
    private val listener: ProgressCallback
) : RequestBody() {

    override fun contentType(): MediaType? = mimeType.toMediaTypeOrNull()

    override fun contentLength(): Long = file.length()

    override fun writeTo(sink: BufferedSink) {
        val total = file.length()
        val buffer = ByteArray(8192)
        var sent = 0L
        FileInputStream(file).use { input ->
            var read = input.read(buffer)
            while (read != -1) {
                sink.write(buffer, 0, read)
                sent += read
                listener.onProgress(if (total > 0) sent * 100 / total else 100)
                read = input.read(buffer)
            }
        }
    }
}
