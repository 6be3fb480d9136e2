/*
 * Result type for a fetch that ended with an error message.
 */
package app.documents

data class Failure(val errorMsg: String) : FetchResult()
