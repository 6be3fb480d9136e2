package app.webview

/**
 * A failed step. errorMsg is copied into the emitted error message.
 */
data class Failure(
    val errorMsg: String,
    val errorCode: String?
): FileResult()
