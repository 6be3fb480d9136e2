/*
 * Gson maps an OTP verification reply onto this class, and three computed flags classify it.
 */
package com.bravatix.models

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * Response of OTP verification.
 */
@Keep
data class InTouchVerifyResponse(
    val status: String?,
    val number: String?,
    @SerializedName("session_id")
    val sessionId: String?,
    val message: String?,
    @SerializedName("error_code")
    val errorCode: String
) {
    val isSuccess: Boolean get() = this.status == "success"
    /**
     * A status other than these two, or null, makes both isSuccess and isError false.
     */
    val isError: Boolean get() = this.status == "error"
    /**
     * This reads errorCode, not status, so it can be true together with isError.
     */
    val isAlreadyLoggedIn: Boolean get() = this.errorCode == "logged_in"
}
