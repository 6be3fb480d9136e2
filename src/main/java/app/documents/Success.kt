/*
 * Result type for a fetch that produced data, flagged remote or local.
 */
package app.documents

data class Success(val data: Any?, val isFromRemote: Boolean) : FetchResult()
