package app.webview

/**
 * data is untyped. Callers cast it, for example to File or DocumentDb.
 */
data class Success(
    val data: Any?,
    val isFromRemote: Boolean=false
): FileResult()
