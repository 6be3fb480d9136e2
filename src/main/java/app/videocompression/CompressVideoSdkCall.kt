/*
 * Wraps one call to runVideoCompression. It passes the scope's shared compression state and a
 * CallbackHandler built around the observer, and returns the compressionCheck result to the
 * caller.
 */
package app.videocompression

import android.content.Context
import android.net.Uri
import app.location.CallbackHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class CompressVideoSdkCall(
    private val compressionScope: CompressionScope,
    private val context: Context,
    private val data: Uri,
    private val sourcePath: String?,
    private val outputPath: String?,
    private val document: DocumentRef,
    private val performCompression: LiveDataObserver
) {

    suspend fun run(): compressionCheck {

        val compressionState = compressionScope.compressionState

        val callbackHandler = CallbackHandler(
            performCompression,
            19
        )

        // The work runs on the Default dispatcher, off the caller's thread, and run suspends until
        // the result comes back.
        return withContext(Dispatchers.Default) {

            runVideoCompression(
                context = context,
                data = data,
                document = document,
                compressionState = compressionState,
                sourcePath = sourcePath,
                outputPath = outputPath,
                callbackHandler = callbackHandler
            )
        }
    }
}
