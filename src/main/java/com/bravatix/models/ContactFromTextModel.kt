/*
 * Request body sending text with its session id, optional sequence number and source labels; Gson
 * maps the property names to the snake_case keys.
 */
package com.bravatix.models

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class ContactFromTextModel(
    @SerializedName("session_id") val sessionId: String,
    @SerializedName("text") val text: String,
    @SerializedName("seq_no") val sequenceNumber: Int?,
    @SerializedName("source") val source: String?,
    @SerializedName("sub_source") val subSource: String?
)
