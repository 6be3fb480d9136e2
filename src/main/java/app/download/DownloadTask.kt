package app.download

import com.bravatix.models.Document
import okhttp3.OkHttpClient
import okhttp3.Request
import java.io.File
import java.io.IOException

/**
 * Fetches a document's original file into the app's document folder and reports to the
 * listener on the thread it runs on. A file already there is reported at once as cached.
 */
class DownloadTask(val type: Int, val listener: DocumentDownloadListener, val document: Document) : Runnable {

    @Volatile
    var cancelled = false

    override fun run() {
        val target = DocumentDownloader.fileFor(document)
        if (target.exists() && target.length() > 0) {
            listener.onComplete(target, true)
            return
        }
        val url = document.orig?.url
        if (url == null) {
            listener.onError("Error: Remote url not found")
            return
        }
        listener.onStart()
        try {
            client.newCall(Request.Builder().url(url).build()).execute().use { response ->
                val body = response.body
                if (!response.isSuccessful || body == null) {
                    listener.onError("Error: ${response.code}")
                    return
                }
                val total = body.contentLength()
                target.parentFile?.mkdirs()
                if (total > 0 && (target.parentFile?.usableSpace ?: 0) < total) {
                    listener.onStorageError()
                    return
                }
                val part = File(target.path + ".part")
                body.byteStream().use { input ->
                    part.outputStream().use { output ->
                        val buffer = ByteArray(8192)
                        var done = 0L
                        var lastProgress = -1
                        while (true) {
                            if (cancelled) {
                                output.close()
                                part.delete()
                                listener.onCancelled()
                                return
                            }
                            val read = input.read(buffer)
                            if (read < 0) break
                            output.write(buffer, 0, read)
                            done += read
                            if (total > 0 && (done * 100 / total).toInt() != lastProgress) {
                                lastProgress = (done * 100 / total).toInt()
                                listener.onProgress(lastProgress)
                            }
                        }
                    }
                }
                part.renameTo(target)
                listener.onComplete(target, false)
            }
        } catch (e: IOException) {
            listener.onError(e.message ?: e.toString())
        }
    }

    companion object {
        private val client by lazy { OkHttpClient() }
    }
}
