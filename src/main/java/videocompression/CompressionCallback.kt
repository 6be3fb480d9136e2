package videocompression

import java.io.File

/** Events of one video compression, from start to its single end (success, error or cancel). */
interface CompressionCallback {
    fun onStart()
    fun onProgress(progress: Float)
    fun onSuccess(outputFile: File)
    fun onError(ex: Exception)
    fun onTimeEstimated(timeRemaining: Int)
    fun onCancelled()
}
