/*
 * Gson maps an OTP generation reply onto this class, and success is read from status alone.
 */
package com.bravatix.models

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * Response of OTP generation.
 */
@Keep
data class InTouchGenerateOtpResponse(
    val status: String?,
    val number: String?,
    @SerializedName("request_id")
    val requestId: String?,
    @SerializedName("session_id")
    val sessionId: String?,
    val message: String?,
    @SerializedName("error_code")
    val errorCode: String
) {
    /**
     * The match is exact and case-sensitive, so a status of "Success" or null counts as not
     * successful.
     */
    val isSuccess: Boolean get() = this.status == "success"
}
