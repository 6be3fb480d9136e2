/*
 * Provides a main-thread coroutine scope for one video compression and holds a shared
 * CompressionStateHolder that is marked active from creation. It also builds output file paths
 * inside the app's private files directory. createOutputFile creates only the parent folders, not
 * the file itself.
 */
package app.videocompression

import android.content.Context
import android.net.Uri
import java.io.File
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope

class CompressionScope(data: Uri) : CoroutineScope {
    /**
     * The scope's coroutineContext is taken from this MainScope, so coroutines launched here run
     * on the main dispatcher.
     */
    private val coroutineScope: CoroutineScope = MainScope()

    var job: Job? = null

    override val coroutineContext: CoroutineContext
        get() = coroutineScope.coroutineContext

    public val compressionState: CompressionStateHolder = CompressionStateHolder().apply {
        active = true
    }

    public fun createOutputFile(
        context: Context,
        inputPath: String?,
        outputOptions: OutputOptions?,
        requireCompressAndSave: Boolean?,
        fileName: String
    ): File {

        val inputFile = if (inputPath != null) File(inputPath) else null

        var finalFileName = fileName

        if (requireCompressAndSave == true) {
            val tempFileName =
                finalFileName + "_temp"
            finalFileName = tempFileName
        }

        // Only the suffix mp4 is checked, so a name like clipmp4 gets no extension added.
        if (!finalFileName.endsWith("mp4")) {
            finalFileName += ".mp4"
        }

        // For example, fileName clip with requireCompressAndSave true and folder videos gives
        // videos/clip_temp.mp4. The !! throws if outputOptions is null.
        finalFileName =
            if (outputOptions!!.folder != null) outputOptions.folder + "/$finalFileName" else finalFileName

        if (File(context.filesDir.toString() + "/" + finalFileName).exists() != true) {
            File(context.filesDir.toString() + "/" + finalFileName).parentFile?.mkdirs()
        }

        return File(context.filesDir, finalFileName)
    }

}
