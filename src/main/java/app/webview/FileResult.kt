package app.webview

/**
 * Result of one file step of the web-card file bridge.
 */
sealed class FileResult {
    /**
     * data is untyped. Callers cast it, for example to File or DocumentDb.
     */
    data class Success(
        val data: Any?,
        val isFromRemote: Boolean=false
    ): FileResult()

    /**
     * A failed step. errorMsg is copied into the emitted error message.
     */
    data class Failure(
        val errorMsg: String,
        val errorCode: String? = null
    ): FileResult()
}
