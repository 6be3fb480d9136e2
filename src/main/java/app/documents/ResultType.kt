package app.documents

/**
 * The outcome of a folder fetch as the folder view model handles it: the data, the error text, or
 * Loading when the fetch was cancelled before it had an answer.
 */
sealed class ResultType<out T> {
    data class Success<out T>(val data: T) : ResultType<T>()
    data class Failure(val errorMsg: String) : ResultType<Nothing>()
    object Loading : ResultType<Nothing>()
}
