/*
 * Reply with a status, session id, count and list of number strings; any field is null when
 * missing from the JSON.
 */
package com.bravatix.models

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class ContactFromTextResponseModel(
    val status: String?,
    @SerializedName("session_id") val sessionId: String?,
    val count: Int?,
    val numbers: List<String>?
)
