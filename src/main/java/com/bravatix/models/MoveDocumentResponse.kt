/*
 * Holds the move reply: per-item results plus the count and count_error totals. Every field is
 * nullable, so callers must handle absent values.
 */
package com.bravatix.models

import androidx.annotation.Keep

@Keep
data class MoveDocumentResponse(
    val results: List<MoveDocumentResult>?,
    val count: Int?,
    val count_error: Int?) {

    data class MoveDocumentResult(
        val iuid: String?,
        val status: String?,
        val doc: Document?,
        val error_code: String?,
        val message: String?)
}
