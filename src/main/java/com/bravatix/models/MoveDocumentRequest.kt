/*
 * Holds the list of iuid strings sent as a move request.
 */
package com.bravatix.models

import androidx.annotation.Keep

@Keep
data class MoveDocumentRequest(
    val iuids: List<String>
)
