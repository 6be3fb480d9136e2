/*
 * Moves documents into a folder by sending them to the V3 move endpoint in chunks of up to 100,
 * one request after another. The documents returned by each response are collected, and the loop
 * stops at the first unsuccessful response, null body or exception. If any chunk has already
 * moved, it reports that partial progress as a Success that carries the error message and the
 * unsent documents; otherwise it returns a Failure. Cancellation is rethrown rather than reported.
 */
package app.documents

import app.network.ApiClientManager
import com.bravatix.models.ApiError
import com.bravatix.models.Document
import com.bravatix.models.MoveDocumentRequest
import com.bravatix.utils.AppLogger
import kotlin.coroutines.cancellation.CancellationException

class MoveDocumentsBatchLoader(
    private val docs: List<Document>,
    private val folderId: String
) {

    suspend operator fun invoke(): FetchResult {
        // Shrinks by one chunk after each successful response, so on an early exit it holds the
        // failed chunk plus all unsent ones.
        var remainingDocs = docs
        // Holds the docs the server reports back, which can differ from those sent because results
        // without a doc are skipped.
        val successfulDocs = mutableListOf<Document>()
        try {
            // An empty input returns an immediate Success with no error and empty lists, and makes
            // no network call.
            if (remainingDocs.isEmpty()) {
                return Success(
                        data = MoveDocumentStatus(
                                errorMsg = null,
                                successfulDocuments = successfulDocs,
                                remainingDocumentIuids = remainingDocs
                        ),
                        isFromRemote = true
                )
            }
            val documentIds = remainingDocs.take(MAX_DOCS_PER_REQUEST)
            val request = MoveDocumentRequest(documentIds)
            var response = ApiClientManager.getDefaultInstance().apiClientV3
                    .moveDocumentsTo(request, folderId)
            // Each pass checks the latest response, and the next request is sent only at the
            // bottom of the loop, so requests run strictly one after another.
            while (true) {
                if (!response.isSuccessful) {
                    val apiError = ApiError(response)
                    val errorMsg = apiError.message
                    AppLogger.logError("moveDocumentsTo response unsuccessful: $errorMsg, code: ${apiError.errorCode}, remainingDocs: ${remainingDocs.size}")
                    // Partial success wins over failure: once any chunk has moved, callers get the
                    // moved documents and the documents that remain.
                    return if (successfulDocs.isNotEmpty()) {
                        Success(
                            data = MoveDocumentStatus(
                                errorMsg = errorMsg,
                                successfulDocuments = successfulDocs,
                                remainingDocumentIuids = remainingDocs
                            ),
                            isFromRemote = true
                        )
                    } else {
                        Failure(errorMsg = errorMsg)
                    }
                }

                val body = response.body()
                if (body == null) {
                    val apiError = ApiError(response)
                    val errorMsg = apiError.message
                    AppLogger.logError("moveDocumentsTo: API error: response body is null")
                    return if (successfulDocs.isNotEmpty()) {
                        Success(
                            data = MoveDocumentStatus(
                                errorMsg = errorMsg,
                                successfulDocuments = successfulDocs,
                                remainingDocumentIuids = remainingDocs
                            ),
                            isFromRemote = true
                        )
                    } else {
                        Failure(errorMsg = errorMsg)
                    }
                }

                successfulDocs.addAll(
                        body.results?.mapNotNull { it.doc } ?: emptyList<Document>()
                )

                // Example: 250 docs leave 150 after the first response and 50 after the second.
                // The third response leaves none and returns Success.
                remainingDocs = remainingDocs.drop(MAX_DOCS_PER_REQUEST)

                if (remainingDocs.isEmpty()) {
                    return Success(
                        data = MoveDocumentStatus(
                            errorMsg = null,
                            successfulDocuments = successfulDocs,
                            remainingDocumentIuids = remainingDocs
                        ),
                        isFromRemote = true
                    )
                }

                val nextDocumentIds = remainingDocs.take(MAX_DOCS_PER_REQUEST)
                val nextRequest = MoveDocumentRequest(nextDocumentIds)
                response = ApiClientManager.getDefaultInstance().apiClientV3
                        .moveDocumentsTo(nextRequest, folderId)
            }
        } catch (e: Exception) {
            // Rethrown so that coroutine cancellation propagates instead of turning into a
            // Failure.
            if (e is CancellationException) throw e
            val apiError = ApiError(e)
            val errorMsg = apiError.message
            AppLogger.logError("moveDocumentsTo: Exception: $errorMsg, exception: $e")
            return if (successfulDocs.isNotEmpty()) {
                Success(
                    data = MoveDocumentStatus(
                        errorMsg = errorMsg,
                        successfulDocuments = successfulDocs,
                        remainingDocumentIuids = remainingDocs
                    ),
                    isFromRemote = true
                )
            } else {
                Failure(errorMsg = errorMsg)
            }
        }
    }

    private companion object {
        const val MAX_DOCS_PER_REQUEST = 100
    }
}
