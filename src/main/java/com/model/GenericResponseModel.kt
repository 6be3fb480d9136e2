/*
 * Holds a status and message parsed by Gson, and reports success only when status equals exactly
 * "success".
 */
package com.model

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

@Keep
data class GenericResponseModel(
    @SerializedName("status") val status: String?,
    @SerializedName("message") val message: String?
) {

    fun isSuccess(): Boolean {
        return status == "success"
    }
}
