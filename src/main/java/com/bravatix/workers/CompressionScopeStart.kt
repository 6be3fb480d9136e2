package com.bravatix.workers

import android.content.Context
import android.net.Uri
import app.videocompression.CompressionScope
import java.io.File
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import videocompression.CompressionCallback
import videoconfig.StorageConfiguration
import videoconfig.VideoConfiguration

/**
 * Runs the compression of the video at [uri] as the scope's job: the output goes to the storage
 * folder under the configuration's name; cancelling the job or clearing the scope's state ends it
 * with onCancelled. No video encoder ships with the app, so the video is written unchanged.
 */
fun CompressionScope.start(
    context: Context,
    storage: StorageConfiguration,
    isStreamable: Boolean,
    configuration: VideoConfiguration,
    callback: CompressionCallback,
    uri: Uri
) {
    job = launch(Dispatchers.IO) {
        callback.onStart()
        val folder = File(context.filesDir, storage.subFolderName ?: "").apply { mkdirs() }
        var output = File(folder, configuration.videoName)
        if (uri.path == output.path) {
            output = File(folder, "comp_" + configuration.videoName)
        }
        try {
            val total = runCatching {
                context.contentResolver.openAssetFileDescriptor(uri, "r")?.use { it.length }
            }.getOrNull() ?: 0L
            context.contentResolver.openInputStream(uri)!!.use { input ->
                output.outputStream().use { out ->
                    val buffer = ByteArray(64 * 1024)
                    var copied = 0L
                    while (true) {
                        if (!compressionState.active || !isActive) {
                            throw CancellationException("compression stopped")
                        }
                        val read = input.read(buffer)
                        if (read < 0) break
                        out.write(buffer, 0, read)
                        copied += read
                        if (total > 0) callback.onProgress(copied * 100f / total)
                    }
                }
            }
            callback.onSuccess(output)
        } catch (e: CancellationException) {
            output.delete()
            callback.onCancelled()
        } catch (e: Exception) {
            output.delete()
            callback.onError(e)
        }
    }
}
